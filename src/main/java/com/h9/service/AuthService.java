/*
 * Permission checks for editing topics, replies and comments, plus a check for blocked accounts. A
 * user is identified by calling the user-center URL with the token filled in and reading
 * unionuserid from the JSON reply. A nonzero code in that reply becomes a NoAuthException that
 * carries the remote code and msg. Each checkModifyAuth passes at once when the admin header
 * matches. Otherwise it resolves the user and loads the stored record by id. It then accepts the
 * record's author, the owning topic's author (for replies), or an admin of the topic's section,
 * and throws if none of these match.
 */
package com.h9.service;

import com.h9.dao.CommentDao;
import com.h9.dao.ReplyDao;
import com.h9.dao.SectionAdminDao;
import com.h9.dao.TopicDao;
import com.h9.dao.UserBlockDao;
import com.h9.exception.NoAuthException;
import com.h9.model.Comment;
import com.h9.model.Reply;
import com.h9.model.SectionAdmin;
import com.h9.model.Topic;
import com.h9.utils.HttpsUtil;
import com.h9.utils.StringUtil;
import com.ninehcom.user.model.UserBlock;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

/***
 * 权限判断
 */
@Component
@EnableConfigurationProperties(AuthService.class)
@ConfigurationProperties(prefix = "userCenter")
public class AuthService {
	@Autowired
	private StringRedisTemplate stringRedisTemplate;
	@Autowired
	private SectionAdminDao sectionAdminDao;
	@Autowired
	private TopicDao topicDao;
	@Autowired
	private ReplyDao replyDao;
	@Autowired
	private CommentDao commentDao;

	// 注入屏蔽dao
	@Autowired
	private UserBlockDao userBlockDao;

	/**
	 * Must contain the literal {token}; getAuthUserId replaces it with the encoded token, so a
	 * template without the placeholder sends the same URL for every user.
	 */
	private String getUserByTokenUrl;

	// 后台管理员标记, 请求头 X-CSL-Admin 须与之相同
	@Value("${server.adminToken}")
	private String serverAdminToken;

	public void setGetUserByTokenUrl(String getUserByTokenUrl) {
		this.getUserByTokenUrl = getUserByTokenUrl;
	}

	private static Logger logger = LoggerFactory.getLogger(AuthService.class);

	/**
	 * The checks run cheapest first: the admin header needs no remote call, while the author check
	 * needs both the user-center call and a topic lookup. Only the argument's topic id is used;
	 * the author and section are read from the stored row.
	 */
	public void checkModifyAuth(Topic topic, String token, String adminToken) throws NoAuthException, Exception {
		if (isAdmin(adminToken)) {
			logger.info("adminToken is present");
			return;
		}
		logger.info("token is " + (null == token ? "null" : "present"));
		String userId = getAuthUserId(token);
		logger.info("checkModifyAuth user_id is : " + userId);
		Topic dbTopic = topicDao.getTopic(topic.getTopicId());
		logger.info("topic authorId: " + dbTopic.getAuthorId());
		logger.info("topic sectionId: " + dbTopic.getSectionId());
		// 是贴主
		if (userId.equals(dbTopic.getAuthorId())) {
			logger.info("user is the author ");
			return;
		}
		// 是版主
		Boolean isSectionAdmin = isSectionAdmin(dbTopic.getSectionId(), userId);
		if (isSectionAdmin) {
			logger.info("user is section admin ");
			return;
		}
		throw new NoAuthException("没有权限");
	}
	public boolean isAdmin(String adminToken) {
		// A null or empty header is rejected before the comparison, so it can never match even if
		// the configured admin token is empty.
		return !StringUtil.isEmpty(adminToken) && adminToken.equals(serverAdminToken);
	}

	public boolean isSectionAdmin(Long sectionId,String userId){
		// Any SectionAdmin row for this section and user grants section-admin rights.
		SectionAdmin sectionAdmin = sectionAdminDao.getSectionAdmin(sectionId, userId);
		if (null == sectionAdmin) {
			return false;
		}
		return true;
	}

	/**
	 * Only a null token fails before the network call; an empty string is still sent to the user
	 * center.
	 */
	public String getAuthUserId(String token) throws NoAuthException, Exception {
		if (null == token) {
			logger.info("token is null");
			throw new NoAuthException("没有权限: 没有接收到token");
		}
		// The token is URL-encoded as UTF-8 so characters like + or & cannot break the query; for
		// example, a+b is sent as a%2Bb.
		String url = getUserByTokenUrl.replace("{token}", URLEncoder.encode(token, "utf-8"));
		logger.info("getUserByTokenUrl is : " + getUserByTokenUrl);
		String jsonResultStr = HttpsUtil.getAsString(url, "utf-8");
		logger.info("jsonResultStr is : " + jsonResultStr);
		JSONObject jsonResult = new JSONObject(jsonResultStr);
		// getInt throws JSONException if code is missing or not numeric. A reply of
		// {"code":0,"unionuserid":"u1"} yields the user id u1.
		if (jsonResult.getInt("code") != 0) {
			logger.info("can not get  userId from url:" + getUserByTokenUrl);
			throw new NoAuthException(jsonResult.getString("code"), jsonResult.getString("msg"));
		}
		return jsonResult.getString("unionuserid");
	}

	public void checkModifyAuth(Reply reply, String token, String adminToken) throws NoAuthException, Exception {
		if (isAdmin(adminToken)) {
			logger.info("adminToken is present");
			return;
		}
		String userId = getAuthUserId(token);

		// The reply author is checked before the topic is loaded, so the reply's own author passes
		// without a second lookup.
		Reply dbReply = replyDao.getReply(reply.getReplyId());
		// 回复作者
		if (userId.equals(dbReply.getAuthorId())) {
			logger.info("token user is the reply author");
			return;
		}
		Topic dbTopic = topicDao.getTopic(dbReply.getTopicId());
		// 贴主
		if (userId.equals(dbTopic.getAuthorId())) {
			logger.info("token user is the topic author");
			return;
		}
		// 版主
		Boolean isSectionAdmin = isSectionAdmin(dbTopic.getSectionId(), userId);
		if (isSectionAdmin) {
			return;
		}
		throw new NoAuthException("没有权限");
	}

	public void checkModifyAuth(Comment comment, String token, String adminToken) throws NoAuthException, Exception {
		if (isAdmin(adminToken)) {
			logger.info("adminToken is present");
			return;
		}
		String userId = getAuthUserId(token);

		// Comments have no topic-author rule. After the comment's author, only an admin of the
		// section reached through the comment's reply and then its topic qualifies.
		Comment dbComment = commentDao.getComment(comment.getCommentId());
		if (userId.equals(dbComment.getAuthorId())) {
			return;
		}
		Reply dbReply = replyDao.getReply(dbComment.getReplyId());
		Topic dbTopic = topicDao.getTopic(dbReply.getTopicId());
		// 版主
		Boolean isSectionAdmin = isSectionAdmin(dbTopic.getSectionId(), userId);
		if (isSectionAdmin) {
			return;
		}
		throw new NoAuthException("没有权限");
	}

	/**
	 * Delegates straight to the DAO with no token check.
	 */
	public List<Long> adminSectionIdList(Long userId){
		return sectionAdminDao.adminSectionIdList(userId);
	}

	/**
	 * The token is resolved first, so a bad token fails before the block table is read; a missing
	 * UserBlock row means the account is not blocked.
	 */
	public void checkUserBlock(String token) throws NoAuthException, Exception {
		String userId = getAuthUserId(token);
		UserBlock userBlock = userBlockDao.getUserBlock(userId);
		if(null!=userBlock && userBlock.getIsBlock())
		throw new NoAuthException("您的账户已被封闭");
	}
}
