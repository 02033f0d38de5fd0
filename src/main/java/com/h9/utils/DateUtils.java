/*
 * Thin wrappers that create java.util.Date values, from epoch milliseconds or for the current
 * moment.
 */
package com.h9.utils;

import java.util.Date;

/**
 * 
 * DateUtils<br>
 * 
 * 日期工具类
 */
public class DateUtils {

    /**
     * 
     * getDate(根据时间戳获取日期)<br>
     */
    public static Date getDate(Long timestamp) {
        return new Date(timestamp);
    }

    /**
     * 
     * now(获取当前时间)<br>
     * 
     * @return Date
     */
    public static Date now() {
        return new Date();
    }
}
