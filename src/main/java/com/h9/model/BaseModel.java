/*
 * Timestamp pair inherited by most forum models; with underscore-to-camel mapping, created_at and
 * updated_at columns fill these fields.
 */
package com.h9.model;

import java.util.Date;

public class BaseModel {
	private Date createdAt;
	private Date updatedAt;

	public Date getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}

	public Date getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(Date updatedAt) {
		this.updatedAt = updatedAt;
	}

}
