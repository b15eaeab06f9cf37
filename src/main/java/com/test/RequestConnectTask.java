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
	final boolean bind;
	final int sender;
	boolean post2 = false;

	RequestConnectTask(String url, String data, int sender) {
		this.url = url;
		this.data = data;
		this.pairParam = null;
		this.bind = false;
		this.sender = sender;
	}

	RequestConnectTask(String url, List<NameValuePair> pairParam, boolean bind, int sender) {
		this.url = url;
		this.data = null;
		this.pairParam = pairParam;
		this.bind = bind;
		this.sender = sender;
	}
}
