package com.h9.utils;

import java.io.IOException;

/**
 * HTTPS 请求工具, HttpURLConnection 按地址的协议处理 https
 */
public class HttpsUtil {

	public static String getAsString(String url, String charset) throws IOException {
		return HttpUtils.getAsString(url, charset, null);
	}
}
