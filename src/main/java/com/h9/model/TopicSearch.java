/*
 * Search criteria for topics: optional section, author and keyword filters, with page-based
 * paging.
 */
package com.h9.model;

public class TopicSearch {
	private Long sectionId;
	private String authorId;
	private String keyword;
	private Integer page;
	private Integer perPageCount;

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

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public Integer getPage() {
		return page;
	}

	public void setPage(Integer page) {
		this.page = page;
	}

	public Integer getPerPageCount() {
		return perPageCount;
	}

	public void setPerPageCount(Integer perPageCount) {
		this.perPageCount = perPageCount;
	}

	/** 分页偏移量, 由 page 与 perPageCount 算出 */
	public Integer getOffset() {
		// page counts from 1, and both fields must be non-null, because unboxing null throws. Page
		// 3 with perPageCount 20 gives (3-1)*20 = 40, and page 1 gives 0.
		return (page - 1) * perPageCount;
	}

}
