/*
 * Parameters for listing reports: a status, plus an offset and count given directly, unlike
 * TopicSearch, which derives its offset from a page number.
 */
package com.h9.model;

public class ReportSearchParam {
	private String status;
	private Integer offset;
	private Integer count;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Integer getOffset() {
		return offset;
	}

	public void setOffset(Integer offset) {
		this.offset = offset;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

}
