/*
 * Sends GET and POST requests to the game server. Each request uses a fresh DefaultHttpClient with
 * 10-second timeouts, and a response handler chosen per call turns the reply into bytes. Any
 * exception inside execute, including one thrown by the handler, gives null. The class also holds
 * two shared cookie slots, plus basicUser and basicPass, which start empty and are not set here.
 * isGzipEncoded and getSpareItem let handlers inspect reply headers.
 */
package com.test;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

/**
 * ゲームサーバーとの HTTP 通信。
 * Each call blocks, so the tasks run it on their own thread; null means the request failed.
 */
public class HttpUtil {
	/**
	 * Milliseconds, used for both the connection timeout and the socket read timeout.
	 */
	private static final int TIMEOUT = 10000;

	/** 応答の復号方式を知らせるヘッダ */
	static final String SPARE_HEADER = "X-Spare-Item";

	/**
	 * Two slots, indexes 0 and 1; any other index throws ArrayIndexOutOfBoundsException.
	 */
	private static final String[] cookies = new String[2];

	private static String basicUser = "";
	private static String basicPass = "";

	private static byte[] execute(HttpUriRequest request, ResponseHandler<byte[]> handler) {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), TIMEOUT);
		HttpConnectionParams.setSoTimeout(client.getParams(), TIMEOUT);
		// Asks for gzip; a handler can check isGzipEncoded to know whether the body is compressed.
		request.setHeader("Accept-Encoding", "gzip");
		try {
			return client.execute(request, handler);
		} catch (Exception e) {
			Debug.err("HttpUtil: %s %s", request.getURI(), e);
			return null;
		} finally {
			// Shutting down in finally releases each client's connections whether the request
			// succeeded or failed.
			client.getConnectionManager().shutdown();
		}
	}

	private static HttpPost formPost(String url, List<NameValuePair> params) {
		HttpPost post = new HttpPost(url);
		try {
			// If encoding fails, the post is still returned without a body and is sent that way.
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		} catch (Exception e) {
			Debug.err("HttpUtil: %s", e);
		}
		return post;
	}

	public static byte[] connectGet(String url, boolean secure) {
		// A secure GET uses CryptResponseHandler(false); otherwise GzipResponseHandler is used.
		return execute(new HttpGet(url), secure ? new CryptResponseHandler(false) : new GzipResponseHandler());
	}

	public static byte[] connectPost(String url, List<NameValuePair> params, boolean secure) {
		// The handler gets the inverse of secure, e.g. secure=true passes false.
		return execute(formPost(url, params), new CryptResponseHandler(!secure));
	}

	public static byte[] connectPost2(String url, List<NameValuePair> params, boolean secure) {
		return execute(formPost(url, params), new CookieResponseHandler(!secure));
	}

	public static byte[] connectPost(String url, String param) {
		HttpPost post = new HttpPost(url);
		// The raw string is the UTF-8 body and the reply goes through PlainResponseHandler; this
		// overload has no secure flag.
		post.setEntity(new StringEntity(param, "UTF-8"));
		return execute(post, new PlainResponseHandler());
	}

	public static boolean isGzipEncoded(HttpResponse response) {
		Header header = response.getFirstHeader("Content-Encoding");
		// Uses contains, so "gzip" and "x-gzip" both give true; a missing header gives false.
		return header != null && header.getValue().contains("gzip");
	}

	public static String getSpareItem(HttpResponse response) {
		Header header = response.getFirstHeader(SPARE_HEADER);
		// null when the reply lacks the header.
		return header == null ? null : header.getValue();
	}

	public static void setCookie(int index, String value) {
		cookies[index] = value;
	}

	public static String getCookie(int index) {
		return cookies[index];
	}

	public static String getBasicUser() {
		return basicUser;
	}

	public static String getBasicPass() {
		return basicPass;
	}
}
