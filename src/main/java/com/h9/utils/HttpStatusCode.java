/*
 * Holds the HTTP bad-request status as an Integer constant.
 */
package com.h9.utils;

public class HttpStatusCode {
	/**
	 * 错误的请求
	 */
	public final static Integer _400 = 400;
}
