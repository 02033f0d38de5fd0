/*
 * One follow relation between userId and fansId, with its own row id and Integer isFriend and
 * isBlocked flags. The user and fans fields hold the two loaded User records from the user
 * library's model and stay null until set. The setters never check those records against the ids.
 */
package com.h9.model;

import com.ninehcom.user.model.User;

public class UserFollowUser extends BaseModel {
	private Long id;
	private String userId;
	private String fansId;
	private Integer isFriend;
	private Integer isBlocked;
	private User user;
	private User fans;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getFansId() {
		return fansId;
	}

	public void setFansId(String fansId) {
		this.fansId = fansId;
	}

	public Integer getIsFriend() {
		return isFriend;
	}

	public void setIsFriend(Integer isFriend) {
		this.isFriend = isFriend;
	}

	public Integer getIsBlocked() {
		return isBlocked;
	}

	public void setIsBlocked(Integer isBlocked) {
		this.isBlocked = isBlocked;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public User getFans() {
		return fans;
	}

	public void setFans(User fans) {
		this.fans = fans;
	}

}
