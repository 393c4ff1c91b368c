package com.velderen.jbsg.server;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the game's order server (/kom_payResponse_new/CreatePayOrder), on a loopback
 * port. It checks sign against its own MD5 of "userId,roleId,serverId,amount,key" and answers
 * "success:" with a new game order id, else "fail". Java's http.proxyHost/http.proxyPort point
 * the app's order URL at it, so no request leaves the machine.
 */
public class OrderServer {
	private final String key;
	private final AtomicInteger nextOrderId = new AtomicInteger(1000);
	private HttpServer server;

	public OrderServer(String key) {
		this.key = key;
	}

	/** Starts on a free loopback port and points Java's HTTP proxy settings at it. */
	public void start() throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/kom_payResponse_new/CreatePayOrder", exchange -> {
			Map<String, String> p = new HashMap<>();
			String query = exchange.getRequestURI().getRawQuery();
			for (String pair : (query == null ? "" : query).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					p.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
			String text = p.get("userId") + "," + p.get("roleId") + "," + p.get("serverId") + "," + p.get("amount") + "," + key;
			String answer = md5(text).equals(p.get("sign")) ? "success:" + nextOrderId.getAndIncrement() : "fail";
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.setProperty("http.proxyHost", server.getAddress().getHostString());
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	public void stop() {
		server.stop(0);
	}

	private static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
