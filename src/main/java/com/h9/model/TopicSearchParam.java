/*
 * Filters by section and author only, with no keyword or paging, unlike TopicSearch.
 */
package com.h9.model;

public class TopicSearchParam {
	private Long sectionId;
	private String authorId;

	public Long getSectionId() {
		return sectionId;
	}

	public void setSectionId(Long sectionId) {
		this.sectionId = sectionId;
	}

	public String getAuthorId() {
		return authorId;
	}

	public void setAuthorId(String authorId) {
		this.authorId = authorId;
	}

}
