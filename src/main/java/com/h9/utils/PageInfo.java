/*
 * Computes paging totals once in create, then copies them either into response headers or into a
 * map. The two writers share the same four values under different names.
 */
package com.h9.utils;

import java.util.Map;

import javax.servlet.http.HttpServletResponse;

/**
 * 分页信息: /v1 接口写入响应头, 网关接口写入返回的 map
 */
public class PageInfo {
	private Integer page;
	private Integer count;
	private Integer total;
	private Long totalPage;

	public static PageInfo create(Integer page, Integer count, Integer total) {
		PageInfo pageInfo = new PageInfo();
		pageInfo.page = page;
		pageInfo.count = count;
		pageInfo.total = null == total ? 0 : total;
		// long 运算, count 为 Integer.MAX_VALUE 时不溢出
		pageInfo.totalPage = (pageInfo.total + (long) count - 1) / count;
		return pageInfo;
	}

	public void write(HttpServletResponse response) {
		response.setHeader("X-Page-Num", String.valueOf(page));
		response.setHeader("X-Page-Row", String.valueOf(count));
		response.setHeader("X-Total-Row", String.valueOf(total));
		response.setHeader("X-Total-Page", String.valueOf(totalPage));
	}

	public void writeToGateway(Map<String, Object> map) {
		map.put("page-num", page);
		map.put("page-row", count);
		map.put("total-row", total);
		map.put("total-page", totalPage);
	}
}
