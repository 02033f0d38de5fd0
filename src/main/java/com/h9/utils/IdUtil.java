/*
 * Builds numeric ids by appending a counter that cycles from 1 to 999 to the current milliseconds.
 */
package com.h9.utils;

public class IdUtil {

	private static Integer idIndex = 1;

	/**
	 * 生成不重复的ID
	 * 
	 * @return id
	 */
	public static synchronized long nextId() {
        if(idIndex > 999){
            idIndex = 1;
        }
		return Long.parseLong(System.currentTimeMillis() + String.valueOf(idIndex++));
	}
}
