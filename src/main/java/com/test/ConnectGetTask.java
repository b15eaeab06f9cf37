package com.test;

/**
 * HTTP接続タスク
 *
 */
final class ConnectGetTask implements Runnable {

	/**
	 * コンストラクタ
	 * @param sender
	 * @param url
	 */
	ConnectGetTask(int sender, String url) {
		// Senders 10000, 10001 and 100001 fetch without the secure option; every other sender uses it.
		secure = !((sender == 10000) || (sender == 10001) || (sender == 100001));
		requestType = sender;
		this.url = url;
	}

	@Override
	public final void run() {
		int isError;
		// レスポンス
		byte[] data = HttpUtil.connectGet(url, secure);
		if (data != null) {
			Debug.logGP("connectGet:CONNECT_GET FINISHED: %s",
					url);
			isError = 0;
		} else {
			Debug.logGP("connectGet:CONNECT_GET ERROR: %s", url);
			isError = 1;
		}
		
		if (data == null) {
			
			// On failure a single zero byte is queued instead of null, and isError carries the
			// failure.
			data = new byte[] { 0x00 };
			
		}
		
		
		// 完了タスクとして登録
		final Task task = new Task(Task.TASK_TYPE_CONNECT_GET, url, data, requestType, isError);
		// The result is only queued here; whoever drains doneConnectTasks handles it.
		AsyncTaskRunner.doneConnectTasks.add(task);
	}

	/**
	 * HTTP通信用URL
	 */
	final String url;
	/**
	 * HTTP接続タイプ
	 */
	final int requestType;
	/**
	 * connectGetに渡すフラグ
	 */
	final boolean secure;
}
