/* Stand-in for the game's pay server, on 127.0.0.1:8090: not the real server. It assigns
 * an account id to each open id, answers recharge ways from recharge_way.properties and
 * makes a new order for each Bolo pay. Each exchange is logged under the tag "pay-server". */
package com.zalrilin.qile;

import android.util.Log;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class PayServer {
	private static HttpServer server;
	private static final Map<String, Integer> accounts = new HashMap<>();
	private static final Properties rechargeWays = new Properties();
	private static int orders;

	public static synchronized void start() throws IOException {
		if (server != null)
			return;
		rechargeWays.load(PayServer.class.getResourceAsStream("/recharge_way.properties"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8090), 0);
		server.createContext("/", PayServer::exchange);
		server.start();
	}

	private static void exchange(HttpExchange ex) throws IOException {
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> query = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		String path = ex.getRequestURI().getPath(), answer;
		int status = 200;
		if (path.equals("/service/uc_login"))
			answer = login(query.get("openid"));
		else if (path.equals("/qile/server/recharge_way.php"))
			answer = rechargeWays.getProperty(String.valueOf(query.get("channel_id")), "null");
		else if (path.equals("/service/pay/bolo"))
			answer = order(body);
		else {
			status = 404;
			answer = "";
		}
		Log.i("pay-server", ex.getRequestMethod() + " " + ex.getRequestURI() + " " + body + " -> " + status + " " + answer);
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The open id's account, made on its first sign-in; no open id, no answer. */
	private static synchronized String login(String openId) {
		if (openId == null || openId.isEmpty())
			return "";
		Integer account = accounts.computeIfAbsent(openId, id -> 10001 + accounts.size());
		return "{\"data\":{\"accountId\":\"" + account + "\"}}";
	}

	/** A new order for the open id on the pay channel; no pay channel, no answer. */
	private static synchronized String order(String body) {
		JSONObject order = new JSONObject();
		try {
			JSONObject request = new JSONObject(body);
			String openId = request.optString("openid"), channel = request.optString("channel");
			if (channel.isEmpty())
				return "";
			if (openId.isEmpty())
				return order.put("order_id", "").put("ret", 1).put("msg", "no openid").put("attach", "").toString();
			return order.put("order_id", "BO" + (++orders)).put("ret", 0).put("msg", "ok")
					.put("attach", request.optString("serverid") + "_" + channel + "_" + openId).toString();
		} catch (JSONException e) {
			return "{\"order_id\":\"\",\"ret\":2,\"msg\":\"not json\",\"attach\":\"\"}";
		}
	}
}
