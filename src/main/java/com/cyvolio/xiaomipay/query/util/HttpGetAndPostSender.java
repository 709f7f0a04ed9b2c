/*
 * Sends a form-encoded POST whose body is the UTF-8 bytes of param, and returns the whole response
 * body decoded as UTF-8.
 */
package com.cyvolio.xiaomipay.query.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpGetAndPostSender {

	/**
	 * POST查询,param为k=v&k=v串,返回应答体(UTF-8)
	 */
	public static String sendPost(String url, String param) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
		// The output stream is closed before the response is read, so the request body has been
		// fully written by that point.
		try (OutputStream out = conn.getOutputStream()) {
			out.write(param.getBytes(StandardCharsets.UTF_8));
		}
		// For an HTTP error status, getInputStream throws IOException instead of giving a body;
		// the finally block still disconnects.
		try (InputStream in = conn.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} finally {
			conn.disconnect();
		}
	}
}
