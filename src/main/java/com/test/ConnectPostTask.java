/*
 * Sends a form POST of name-value pairs through HttpUtil.connectPost, with the given secure flag,
 * on a worker thread. Each run adds exactly one TASK_TYPE_CONNECT_POST Task to
 * AsyncTaskRunner.doneConnectTasks before calling finishConnecting. A failed request arrives as a
 * single zero byte with the error flag 1 rather than as null.
 */
package com.test;

import java.util.List;

import org.apache.http.NameValuePair;

final class ConnectPostTask implements Runnable {

	/**
	 * コンストラクタ.
	 * @param url
	 * @param nameValuePairs
	 * @param secure
	 * @param requestType
	 */
	ConnectPostTask(String url, List<NameValuePair> nameValuePairs,
			boolean secure, int requestType) {
		this.url = url;
		this.nameValuePairs = nameValuePairs;
		this.secure = secure;
		this.requestType = requestType;
	}

	/**
	 * タスク処理
	 */
	@Override
	public final void run() {
		int isError = 0;
		byte[] data = HttpUtil.connectPost(url, nameValuePairs, secure);
		if (data != null) {
			Debug.logGP(
					"connectPost:FINISHED(data.length:%d) url:[%s]", 
					data.length, url);
		}
		if (data == null) {
			Debug.logGP("connectPost:ERROR: url:[%s]", url);
			isError = 1;
			data = new byte[] { 0x00 };
		}
		final Task task = new Task(Task.TASK_TYPE_CONNECT_POST, url,
				data, requestType, isError);
		AsyncTaskRunner.doneConnectTasks.add(task);
		AsyncTaskRunner.finishConnecting();

	}

	final String url;
	final List<NameValuePair> nameValuePairs;
	final boolean secure;
	final int  requestType;
}
