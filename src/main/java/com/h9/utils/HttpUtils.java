/*
 * Sends simple HTTP requests with HttpURLConnection and returns the response body as text. Both
 * public methods go through request. It sets timeouts and headers, writes an optional body, then
 * reads the success or error stream whole using the given charset.
 */
package com.h9.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * HTTP 请求工具
 */
public class HttpUtils {

	public static String getAsString(String url, String charset, Map<String, String> headers) throws IOException {
		return request("GET", url, null, charset, headers);
	}

	/**
	 * 以 JSON 请求体 POST
	 */
	public static String postAsString(String url, String body, String charset, Map<String, String> headers)
			throws IOException {
		return request("POST", url, body, charset, headers);
	}

	private static String request(String method, String url, String body, String charset,
			Map<String, String> headers) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod(method);
		// Connect times out after 5000 ms and each read after 10000 ms, and either surfaces as an
		// IOException.
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(10000);
		// Set before the caller's headers, so a Content-Type entry in headers replaces it; GET
		// requests carry it too.
		connection.setRequestProperty("Content-Type", "application/json;charset=" + charset);
		if (null != headers) {
			for (Map.Entry<String, String> header : headers.entrySet()) {
				connection.setRequestProperty(header.getKey(), header.getValue());
			}
		}
		// A null body sends nothing; otherwise the same charset that decodes the reply encodes the
		// body.
		if (null != body) {
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.getBytes(charset));
			}
		}
		// getResponseCode sends the request. Codes below HttpStatusCode._400 read the input stream
		// and all others read the error stream, so error bodies are returned rather than thrown.
		try (InputStream in = connection.getResponseCode() < HttpStatusCode._400 ? connection.getInputStream()
				: connection.getErrorStream()) {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] bytes = new byte[4096];
			// The error stream may be null, which yields an empty string; read returns -1 at the
			// end of the stream.
			for (int n; null != in && (n = in.read(bytes)) > 0;) {
				buffer.write(bytes, 0, n);
			}
			return buffer.toString(charset);
		} finally {
			connection.disconnect();
		}
	}
}
