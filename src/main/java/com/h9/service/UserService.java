/*
 * Talks to a remote user center over HTTP to read a user's profile and notice count and to add
 * points, and passes topic-count updates to the local UserDao. Each remote call takes its URL from
 * a configured property, substitutes {user_id} where present, sends the request through HttpUtils
 * and parses the reply as JSON. The boolean success field decides the outcome, and the payload
 * sits under tag. Profile fields go through three lenient helpers that log and return null, so a
 * partial reply still yields a User.
 */
package com.h9.service;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.h9.dao.UserDao;
import com.h9.utils.DateUtils;
import com.h9.utils.HttpUtils;
import com.ninehcom.user.model.User;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/*
 * 用户服务
 */
@Component
public class UserService {

    @Autowired
    private UserDao userDao;

    /**
     * Endpoint that receives a JSON body with userid, date, score and experience.
     */
    @Value("${userCenter.addScoreUrl}")
    private String addScoreUrl;

    @Value("${userCenter.getUserByIdUrl}")
    private String getUserByIdUrl;

    @Value("${userCenter.getNoticeCountByIdUrl}")
    private String getNoticeCountByIdUrl;

    final Logger logger = LoggerFactory.getLogger(UserService.class);

    /*
     * 通过用户Id获取用户信息
     */
    public User getUserInfoById(String userId) throws IOException, JSONException {
        logger.debug("getUserByIdUrl: " + getUserByIdUrl);
        // Every occurrence of {user_id} is replaced literally; a null userId makes replace throw
        // NullPointerException.
        String url = getUserByIdUrl.replace("{user_id}", userId);
        logger.debug("url is :" + url);
        // Sent as a POST with an empty body.
        String jsonResultStr = HttpUtils.postAsString(url, "", "utf-8", null);
        logger.info("jsonResultStr: " + jsonResultStr);
        JSONObject jsonResult = new JSONObject(jsonResultStr);
        logger.info("jsonResult: " + jsonResult);
        // getBoolean throws JSONException when success is absent or not convertible to a boolean,
        // so a malformed reply propagates instead of returning null.
        if (!jsonResult.getBoolean("success")) {
            return null;
        }
        // The tag object is required here; if it is missing, JSONException is thrown rather than
        // the lenient helpers being reached.
        JSONObject userJson = jsonResult.getJSONObject("tag");
        User user = new User();
        user.setUserId(getJsonPropertyAsString(userJson, "id"));
        user.setNickName(getJsonPropertyAsString(userJson, "nickName"));
        // 签名、VIP信息
        user.setSignature(getJsonPropertyAsString(userJson, "signature"));
        user.setVIPInfo(getJsonPropertyAsString(userJson, "vipinfo"));
        user.setAvatar(getJsonPropertyAsString(userJson, "portrait"));
        user.setTrueName(getJsonPropertyAsString(userJson, "name"));
        // Integer fields come back null when absent, so callers must not unbox them blindly.
        user.setLevel(getJsonPropertyAsInteger(userJson, "level"));
        user.setLvName(getJsonPropertyAsString(userJson, "title"));
        user.setAttentionCount(getJsonPropertyAsInteger(userJson, "attentionCount"));
        user.setFansCount(getJsonPropertyAsInteger(userJson, "fansCount"));
        user.setTopicCount(getJsonPropertyAsInteger(userJson, "topicCount"));
        user.setTagList(getJsonPropertyAsList(userJson, "tagList"));
        return user;
    }

    private String getJsonPropertyAsString(JSONObject jsonObject, String name) {
        try {
            // getString throws for a missing key; any exception is logged with the field name and
            // turned into null.
            return jsonObject.getString(name);
        } catch (Exception e) {
            logger.warn(e.getMessage() + " get Json property error : " + name);
            return null;
        }
    }

    private Integer getJsonPropertyAsInteger(JSONObject jsonObject, String name) {
        try {
            // getInt also parses numeric strings, so a value of "5" gives 5.
            return jsonObject.getInt(name);
        } catch (Exception e) {
            logger.warn(e.getMessage() + " get Json property error : " + name);
            return null;
        }
    }


    private JSONArray getJsonPropertyAsList(JSONObject jsonObject, String name) {
        try {
            return jsonObject.getJSONArray(name);
        } catch (Exception e) {
            logger.warn(e.getMessage() + " get Json property error : " + name);
            return null;
        }
    }

    /**
     * 添加用户积分
     */
    public Integer addUserPoint(String userId, Integer point) throws Exception {
        logger.info("addScoreUrl: " + addScoreUrl);
        Map paramMap = new HashMap();
        paramMap.put("userid", userId);
        // The day is formatted as yyyy-MM-dd in the JVM default time zone.
        paramMap.put("date", new SimpleDateFormat("yyyy-MM-dd").format(DateUtils.now()));
        paramMap.put("score", point);
        // The same point value is sent as both score and experience.
        paramMap.put("experience", point);
        //调用服务
        ObjectMapper objectMapper = new ObjectMapper();
        // Jackson writes the raw map as a JSON object; a null point becomes JSON null.
        String requestBody = objectMapper.writeValueAsString(paramMap);
        logger.info("requestBody: " + requestBody);
        String jsonResultStr = HttpUtils.postAsString(addScoreUrl, requestBody, "utf-8", null);
        JSONObject jsonResult = new JSONObject(jsonResultStr);
        logger.info("jsonResult: " + jsonResult);
        // Success always yields 0; on failure the service's msg text becomes the exception
        // message, and a missing msg throws JSONException instead.
        if (jsonResult.getBoolean("success")) {
            return 0;
        } else {
            throw new Exception(jsonResult.getString("msg"));
        }
    }

    /**
     * 更新用户主题数
     */
    public void updateUserTopicCount(String userId, Integer topicCount) {
        // Unlike the other methods, this goes to local storage through UserDao, not the user
        // center.
        userDao.updateUserTopicCount(userId, topicCount);
    }

    public Integer getNoticeCountById(String userId) throws IOException, JSONException {
        logger.debug("getNoticeCountByIdUrl: " + getNoticeCountByIdUrl);
        String url = getNoticeCountByIdUrl.replace("{user_id}", userId);
        logger.debug("url is :" + url);
        // Uses GET, unlike the POST of the profile lookup.
        String jsonResultStr = HttpUtils.getAsString(url, "utf-8", null);
        logger.info("jsonResultStr: " + jsonResultStr);
        JSONObject jsonResult = new JSONObject(jsonResultStr);
        logger.info("jsonResult: " + jsonResult);
        if (!jsonResult.getBoolean("success")) {
            return null;
        }
        // The count is read from tag as an int; a missing or non-numeric tag throws JSONException.
        return jsonResult.getInt("tag");
    }
}
