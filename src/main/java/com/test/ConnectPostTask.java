package com.test;

import java.util.List;

/**
 * Runs a POST of name-value pairs off the main thread and queues the result as type 2.
 */
final class ConnectPostTask implements Runnable {

	/**
	 * コンストラクタ.
	 * @param Url
	 * @param nameValuePairs
	 * @param secure
	 * @param requestType
	 */
	ConnectPostTask(String Url, List nameValuePairs,
			boolean secure, int requestType) {
		this.Url = Url;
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
		byte[] data = HttpUtil.connectPost(Url, nameValuePairs, secure);
		if (data != null) {
			Debug.logGP(
					"connectPost:FINISHED(data.length:%d) url:[%s]", 
					Integer.valueOf(data.length), Url);
		}
		if (data == null) {
			Debug.logGP("connectPost:ERROR: url:[%s]", Url);
			isError = 1;
			// Null is replaced by one zero byte so consumers never see a null body; isError
			// records the failure.
			data = new byte[] { 0x00 };
		}
		final Task task = new Task(2, Url,
				data, requestType, isError);
		AsyncTaskRunner.doneConnectTasks.add(task);
		// Called after queueing, so anything it triggers already sees the queued result.
		AsyncTaskRunner.finishConnecting();

	}

	final String Url;
	final List  nameValuePairs;
	final boolean secure;
	final int  requestType;
}
