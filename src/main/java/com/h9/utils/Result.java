/*
 * Response wrapper with no setters: only the constructor sets its fields, reached through named
 * factories for success and failure.
 */
package com.h9.utils;

/**
 * 接口统一返回结构: {success, msg, tag}
 */
public class Result {
	private boolean success;
	private String msg;
	private Object tag;

	public Result(boolean success, String msg, Object tag) {
		this.success = success;
		this.msg = msg;
		this.tag = tag;
	}

	public static Result ok() {
		return new Result(true, null, null);
	}

	/**
	 * A lone String argument lands here as tag, not as msg; use ok(msg, tag) or fail(msg) to set a
	 * message.
	 */
	public static Result ok(Object tag) {
		return new Result(true, null, tag);
	}

	public static Result ok(String msg, Object tag) {
		return new Result(true, msg, tag);
	}

	public static Result fail() {
		return new Result(false, null, null);
	}

	public static Result fail(String msg) {
		return new Result(false, msg, null);
	}

	public boolean isSuccess() {
		return success;
	}

	public String getMsg() {
		return msg;
	}

	public Object getTag() {
		return tag;
	}
}
