/*
 * Hashes a string to a 32-character lowercase hex MD5 and fetches a URL's body with a blocking
 * GET. The two helpers share no state.
 */
package com.velderen.jbsg.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class Util {
	/**
	 * 字符串的MD5(32位小写)
	 */
	public static String getMD5Str(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff gives 0..255, so each byte prints as exactly two hex digits:
				// for example, 10 becomes 0a and -1 becomes ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * GET请求url，返回内容(不含换行)，请求失败时抛出异常
	 */
	public static String getWebCon(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			// For a connect failure, a read failure or an HTTP error status, getInputStream throws
			// an IOException, which reaches the caller. The 10 s timeouts bound the connect and
			// each read separately.
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// readLine drops line terminators, so a body of "a\nb" comes back as "ab".
				sb.append(line);
			}
			reader.close();
			return sb.toString();
		} finally {
			// This runs even when reading throws, so the connection is always released.
			conn.disconnect();
		}
	}
}
