package com.test;

/**
 * HTTP接続タスク
 *
 */
final class ConnectGetTask implements Runnable {

	/**
	 * コンストラクタ
	 * @param flags
	 * @param url
	 */
	ConnectGetTask(int flags, String url) {
		// Flags 10000, 10001 and 100001 fetch without the secure option; every other flag uses it.
		secure = ((flags == 10000) || (flags == 10001) || (flags == 100001)) ? false
				: true;
		requestType = flags;
		arg = url;
	}

	@Override
	public final void run() {
		int isError;
		// レスポンス
		byte[] data = HttpUtil.connectGet(arg, secure);
		if (data != null) {
			Debug.logGP("connectGet:CONNECT_GET FINISHED: %s",
					arg);
			isError = 0;
		} else {
			Debug.logGP("connectGet:CONNECT_GET ERROR: %s", arg);
			isError = 1;
		}
		
		if (data == null) {
			
			// On failure a single zero byte is queued instead of null, and isError carries the
			// failure.
			data = new byte[] { 0x00 };
			
		}
		
		
		// 完了タスクとして登録
		final Task task = new Task(1, arg, data, requestType, isError);
		// The result is only queued here; whoever drains doneConnectTasks handles it.
		AsyncTaskRunner.doneConnectTasks.add(task);
	}

	/**
	 * HTTP通信用URL
	 */
	final String arg;
	/**
	 * HTTP接続タイプ
	 */
	final int requestType;
	/**
	 * connectGetに渡すフラグ
	 */
	final boolean secure;
}
