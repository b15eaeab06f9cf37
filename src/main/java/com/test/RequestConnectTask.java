package com.test;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 通信中に積まれた POST の予約。
 * data is set only for a string post; post2 marks a connectPost2 request.
 */
final class RequestConnectTask {
	final String url;
	final String data;
	final List<NameValuePair> pairParam;
	final boolean secure;
	final int sender;
	/**
	 * Not final: set after construction for connectPost2 requests.
	 */
	boolean post2 = false;

	RequestConnectTask(String url, String data, int sender) {
		this.url = url;
		this.data = data;
		this.pairParam = null;
		// A string post is never secure.
		this.secure = false;
		this.sender = sender;
	}

	RequestConnectTask(String url, List<NameValuePair> pairParam, boolean secure, int sender) {
		this.url = url;
		this.data = null;
		this.pairParam = pairParam;
		this.secure = secure;
		this.sender = sender;
	}
}
