/*
 * 外部用户库 com.ninehcom.user 的模型的替身 (stand-in): 只含本服务用到的成员。
 */
package com.ninehcom.user.model;

import org.json.JSONArray;

public class User {
	private String userId;
	private String nickName;
	private String signature;
	private String VIPInfo;
	private String avatar;
	private String trueName;
	private Integer level;
	private String lvName;
	private Integer attentionCount;
	private Integer fansCount;
	private Integer topicCount;
	private JSONArray tagList;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getVIPInfo() {
		return VIPInfo;
	}

	public void setVIPInfo(String VIPInfo) {
		this.VIPInfo = VIPInfo;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getTrueName() {
		return trueName;
	}

	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public String getLvName() {
		return lvName;
	}

	public void setLvName(String lvName) {
		this.lvName = lvName;
	}

	public Integer getAttentionCount() {
		return attentionCount;
	}

	public void setAttentionCount(Integer attentionCount) {
		this.attentionCount = attentionCount;
	}

	public Integer getFansCount() {
		return fansCount;
	}

	public void setFansCount(Integer fansCount) {
		this.fansCount = fansCount;
	}

	public Integer getTopicCount() {
		return topicCount;
	}

	public void setTopicCount(Integer topicCount) {
		this.topicCount = topicCount;
	}

	public JSONArray getTagList() {
		return tagList;
	}

	public void setTagList(JSONArray tagList) {
		this.tagList = tagList;
	}
}
