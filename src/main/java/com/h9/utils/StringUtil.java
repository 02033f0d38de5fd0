/*
 * String helper; a whitespace-only string such as " " counts as non-empty.
 */
package com.h9.utils;

public class StringUtil {

	/**
	 * null 或空串
	 */
	public static boolean isEmpty(String str) {
		return null == str || str.isEmpty();
	}
}
