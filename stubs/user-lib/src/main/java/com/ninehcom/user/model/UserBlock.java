/*
 * 外部用户库 com.ninehcom.user 的模型的替身 (stand-in): 只含本服务用到的成员。
 */
package com.ninehcom.user.model;

public class UserBlock {
	private String userId;
	private Boolean isBlock;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Boolean getIsBlock() {
		return isBlock;
	}

	public void setIsBlock(Boolean isBlock) {
		this.isBlock = isBlock;
	}
}
