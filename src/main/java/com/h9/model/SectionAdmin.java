/*
 * Links a user to a section by sectionId and userId, and has its own row id. The User and Section
 * fields hold the loaded records and stay null until set. Nothing here keeps those objects in line
 * with the ids.
 */
package com.h9.model;

import com.ninehcom.user.model.User;

public class SectionAdmin extends BaseModel {
	private Long id;
	private Long sectionId;
	private String userId;
	private User user;
	private Section section;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getSectionId() {
		return sectionId;
	}

	public void setSectionId(Long sectionId) {
		this.sectionId = sectionId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Section getSection() {
		return section;
	}

	public void setSection(Section section) {
		this.section = section;
	}

}
