/*
 * Runs one POST through HttpUtil.connectPost on a worker thread and hands the outcome to
 * AsyncTaskRunner. A null response becomes a one-byte zero array with the error flag 1. Every run,
 * good or failed, adds one Task to doneConnectTasks and then calls finishConnecting.
 */
package com.test;

final class BillingPostTask implements Runnable {

	/**
	 * コンストラクタ.
	 * @param url
	 * @param param
	 * @param requestType
	 */
	BillingPostTask(String url, String param,
			int requestType) {
		this.url = url;
		this.param = param;
		this.requestType = requestType;
	}

	/**
	 * タスク処理
	 */
	@Override
	public final void run() {
		int isError = 0;
		byte[] data = HttpUtil.connectPost(url, param);
		if (data != null) {
			Debug.log("GoogleBilling connectPost:FINISHED(data.length:%d) url:[%s]", Integer.valueOf(data.length), url);
		}
		if (data == null) {
			Debug.log("GoogleBilling connectPost:ERROR: url:[%s]", url);
			isError = 1;
			data = new byte[] { 0x00 };
		}
		final Task task = new Task(2, url, data,
				requestType, isError);
		AsyncTaskRunner.doneConnectTasks.add(task);
		AsyncTaskRunner.finishConnecting();
	}

	final String url;
	final String param;
	final int  requestType;
}
