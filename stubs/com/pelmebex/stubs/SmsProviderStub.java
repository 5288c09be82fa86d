package com.pelmebex.stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the SMS provider's HTTP API. POST /SendSMS (sn, pwd, mobile, content, and stime:
 * empty to send now, or a time as yyyy-MM-dd HH:mm:ss) and POST /Register (sn, pwd) answer an XML
 * document whose root text is "0 成功" when the form is whole, otherwise a negative code and the
 * reason. Every accepted message is printed and kept in sent, as "mobiles:content".
 */
public class SmsProviderStub {

	public final List<String> sent = Collections.synchronizedList(new ArrayList<String>());

	public SmsProviderStub(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/SendSMS", exchange -> answer(exchange, true));
		server.createContext("/Register", exchange -> answer(exchange, false));
		server.start();
	}

	private void answer(HttpExchange exchange, boolean send) throws IOException {
		Map<String, String> form = readForm(exchange);
		String result;
		if (StringUtils.isBlank(form.get("sn")) || StringUtils.isBlank(form.get("pwd"))) {
			result = "-1 sn或pwd为空";
		} else if (send && (form.get("mobile") == null || !form.get("mobile").matches("\\d+(,\\d+)*"))) {
			result = "-2 手机号码格式错误";
		} else if (send && StringUtils.isBlank(form.get("content"))) {
			result = "-3 短信内容为空";
		} else if (send && !StringUtils.defaultString(form.get("stime")).matches("(\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2})?")) {
			result = "-4 定时时间格式错误";
		} else {
			result = "0 成功";
			if (send) {
				sent.add(form.get("mobile") + ":" + form.get("content"));
				System.out.println("SMS to " + form.get("mobile") + ": " + form.get("content"));
			}
		}
		byte[] body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string>" + result + "</string>")
				.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** The form is decoded with the charset its Content-Type names (GB2312 for SendSMS). */
	private Map<String, String> readForm(HttpExchange exchange) throws IOException {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		String charset = type != null && type.contains("charset=") ? type.substring(type.indexOf("charset=") + 8)
				: "ISO-8859-1";
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : IOUtils.toString(exchange.getRequestBody(), "ISO-8859-1").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), charset), URLDecoder.decode(pair.substring(eq + 1), charset));
			}
		}
		return form;
	}
}
