/*
 * A forum section with a name, an Integer hidden flag and a topic count held as a field. Topic,
 * Message and SectionAdmin each embed a Section object.
 */
package com.h9.model;

public class Section extends BaseModel {
	private Long sectionId;
	private String name;
	private Integer isHidden;
	private Integer topicCount;

	public Long getSectionId() {
		return sectionId;
	}

	public void setSectionId(Long sectionId) {
		this.sectionId = sectionId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getIsHidden() {
		return isHidden;
	}

	public void setIsHidden(Integer isHidden) {
		this.isHidden = isHidden;
	}

	public Integer getTopicCount() {
		return topicCount;
	}

	public void setTopicCount(Integer topicCount) {
		this.topicCount = topicCount;
	}

}
