/*
 * Runs one GET through HttpUtil.connectGet with a secure flag chosen by the caller. The result is
 * queued as a connect-get Task in AsyncTaskRunner.doneConnectTasks. A null response is replaced by
 * a single zero byte and the error flag 1, so the consumer always gets non-null data. Unlike the
 * POST tasks, it never calls finishConnecting.
 */
package com.test;

/**
 * HTTP接続タスク
 *
 */
final class ConnectGetSecureTask implements Runnable {

	/**
	 * コンストラクタ
	 * @param url
	 * @param secure
	 * @param sender
	 */
	ConnectGetSecureTask(String url,
			boolean secure, int sender) {
		this.url  = url;
		this.secure = secure;
		requestType = sender;
	}

	@Override
	public final void run() {
		int isError = 0;
		byte[] data = HttpUtil.connectGet(url, secure);
		if (data != null) {
			Debug.logGP("connectGet:CONNECT_GET FINISHED: %s",
					url);
		}
		if (data == null) {
			Debug.logGP(
					"connectGet:CONNECT_GET ERROR data == null : %s", url);
			isError = 1;
			data = new byte[] { 0x00 };
		}
		final Task task = new Task(Task.TASK_TYPE_CONNECT_GET,
				url, data, requestType, isError);
		AsyncTaskRunner.doneConnectTasks.add(task);
	
	}
		

	/**
	 * HTTP通信用URL
	 */
	final String url;
	/**
	 * connectGetに渡すフラグ
	 */
	final boolean secure;
	/**
	 * HTTP接続タイプ
	 */
	final int requestType;
}
