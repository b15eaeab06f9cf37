/*
 * Sends a form POST of name-value pairs through HttpUtil.connectPost2 on a worker thread. Each run
 * queues one TASK_TYPE_CONNECT_POST Task in AsyncTaskRunner.doneConnectTasks and then calls
 * finishConnecting, in that order, so the result is already queued when the runner is told the
 * connection ended. A null response becomes one zero byte with the error flag set to 1.
 */
package com.test;

import java.util.List;

import org.apache.http.NameValuePair;

final class ConnectPost2Task implements Runnable {

	/**
	 * コンストラクタ.
	 * @param url
	 * @param nameValuePairs
	 * @param secure
	 * @param requestType
	 */
	ConnectPost2Task(String url, List<NameValuePair> nameValuePairs,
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
		byte[] data = HttpUtil.connectPost2(url, nameValuePairs, secure);
		if (data != null) {
			Debug.logGP(
					"connectPost2:FINISHED(data.length:%d) url:[%s]", 
					data.length, url);
		}
		if (data == null) {
			Debug.logGP("connectPost2:ERROR: url:[%s]", url);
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
