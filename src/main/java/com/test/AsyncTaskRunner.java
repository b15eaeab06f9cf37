/*
 * Starts background threads for network requests and asset bitmap decoding, and keeps the shared
 * static lists through which those threads and the caller exchange work. GET requests each start a
 * thread at once, while POST requests are serialized by the connecting flag. A POST made while
 * that flag is set is parked in requestQueue, and the caller later drains it with nextConnectPost
 * once finishConnecting has cleared the flag. Bitmap loads are queued with putLoadBitmapAsync and
 * started, one thread each, by startLoadBitmapAsync.
 */
package com.test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 非同期タスクのランナー
 *
 * <pre>
 * 担当範囲
 * ・画像の非同期読み込み
 * ・ネットワーク接続
 * </pre>
 *
 */
public class AsyncTaskRunner {
	/**
	 * 通信接続の管理用
	 */
	static boolean connecting = false;
	/**
	 * Only read by the warning logs that report which URL is in flight when a request is parked.
	 */
	private static String lastUrl = null;
	/**
	 * Parked POST requests in arrival order; the head is what getNextConnectPostSender peeks at
	 * and nextConnectPost removes.
	 */
	private static List<RequestConnectTask> requestQueue = Collections.synchronizedList( new LinkedList<RequestConnectTask>());
	static List<Task> doneConnectTasks = Collections.synchronizedList( new LinkedList<Task>());
    private static List<AsyncBitmapTask> bitmapTaskList = Collections.synchronizedList(new LinkedList<AsyncBitmapTask>());
    static List<AsyncBitmapTask> doneBitmapTaskList = Collections.synchronizedList( new LinkedList<AsyncBitmapTask>());

	/**
	 * GET requests ignore the connecting flag and the queue, so several may run at the same time.
	 */
	public static void connectGet(String url, int sender) {
		Thread thread = new Thread(new ConnectGetTask(sender, url));
		thread.start();
	}

	public static void connectGet(String url, boolean secure, int sender) {
		Thread thread = new Thread(new ConnectGetSecureTask(url, secure, sender));
		thread.start();
	}

	public static void connectPost(String url, String data, int sender) {
		if (connecting) {
			Debug.warning("<> 通信中です。_lastUrl:[%s]", lastUrl);
			Debug.warning("<>   通信予約: url:[%s] param:[%s], sender:%d", url, data, sender);
			RequestConnectTask task = new RequestConnectTask(url, data, sender);
			requestQueue.add(task);
		} else {
			Debug.log("GoogleBilling connectPost:url:%s", url);
			connecting = true;
			lastUrl = url;
			Thread thread = new Thread(new BillingPostTask(url, data, sender));
			thread.start();
		}
	}

	public static void connectPost(String url, List<NameValuePair> params, boolean secure, int sender) {
		if (connecting) {
			RequestConnectTask task = new RequestConnectTask(url, params, secure, sender);
			requestQueue.add(task);
		} else {
			Debug.logGP("####DOO connectPost:url:%s", url);
			connecting = true;
			lastUrl = url;
			Thread thread = new Thread(new ConnectPostTask(url, params, secure, sender));
			thread.start();
		}
	}

	/**
	 * Pairs keys and values by index; value must be at least as long as key, and extra values are
	 * ignored.
	 */
	public static void connectPost(String url, String[] key, String[] value, boolean secure, int sender) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 0; i < key.length ; i++) {
			params.add(new BasicNameValuePair(key[i], value[i]));
		}
		connectPost(url, params, secure, sender);
	}

	public static void connectPost2(String url, List<NameValuePair> params, boolean secure, int sender) {
		if (connecting) {
			Debug.warning("<> 通信中です。_lastUrl:[%s]", lastUrl);
			Debug.warning("<>   通信予約: url:[%s] sender:%d", url, sender);
			RequestConnectTask task = new RequestConnectTask(url, params, secure, sender);
			task.post2 = true;
			requestQueue.add(task);
		} else {
			Debug.logGP("connectPost2:url:%s", url);
			connecting = true;
			lastUrl = url;
			Thread thread = new Thread(new ConnectPost2Task(url, params, secure, sender));
			thread.start();
		}
	}

	public static void connectPost2(String url, String[] key, String[] value, boolean secure, int sender) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 0; i < key.length ; i++) {
			params.add(new BasicNameValuePair(key[i], value[i]));
		}
		connectPost2(url, params, secure, sender);
	}

	public static boolean existsRequestConnectTask() {
		return !requestQueue.isEmpty();
	}

	/**
	 * Returns the shared list itself, so a caller walking it must hold its lock, as
	 * Collections.synchronizedList requires.
	 */
	public static List<AsyncBitmapTask> getBitmapTaskList() {
		return bitmapTaskList;
	}

	public static List<AsyncBitmapTask> getDoneBitmapTaskList() {
		return doneBitmapTaskList;
	}

	public static List<Task> getDoneConnectTaskList() {
		return doneConnectTasks;
	}

	/**
	 * Returns the sender of the next parked POST without removing it; throws RuntimeException when
	 * nothing is parked, so check existsRequestConnectTask first.
	 */
	public static int getNextConnectPostSender() {
		if (requestQueue.isEmpty()) {
            Debug.err("タスクリストが空です");
            throw new RuntimeException();
		}

		RequestConnectTask task = requestQueue.get(0);
		return task.sender;
	}

	public static boolean isConnecting() {
		return connecting;
	}

	/**
	 * POST の結果が積まれた後に呼ばれ、通信中の状態を解く。
	 */
	static void finishConnecting() {
		connecting = false;
	}

	/**
	 * 予約キューから1つ取り出して実行する。
	 * キューが空の場合は例外を投げる。
	 */
	public static void nextConnectPost() {
		if (requestQueue.isEmpty()) {
            Debug.err("通信予約リストが空です。");
            throw new RuntimeException();
		}

		// The task is removed before dispatch, so if connecting is still set at this point the
		// connectPost call below appends it again at the tail; the flag must be cleared first.
		RequestConnectTask task = requestQueue.remove(0);

		// A non-null string body selects the plain connectPost path; otherwise post2, which
		// connectPost2 sets when it parks a request, picks that path over the pair-list one.
		if (task.data != null) {
			connectPost(task.url, task.data, task.sender);
		} else if (task.post2) {
			connectPost2(task.url, task.pairParam, task.secure, task.sender);
		} else {
			connectPost(task.url, task.pairParam, task.secure, task.sender);
		}
	}

    /**
     * 画像の非同期読み込み要求を積む。
     * @param imageId
     * @param loadtype
     * @param path
     * @param scale
     * @param horo
     */
    public static void putLoadBitmapAsync(int imageId, int loadtype, String path, float scale, boolean horo, int sender) {
    	AsyncBitmapTask task = new AsyncBitmapTask();
    	task.imageId = imageId;
    	task.loadtype = loadtype;
    	task.path = path;
    	task.scale = scale;
    	task.horo = horo;
    	task.sender = sender;

    	// Only queues the request; no thread starts until startLoadBitmapAsync is called for this
    	// task.
    	bitmapTaskList.add(task);
    	Debug.logGP("AsyncTaskRunner::putLoadBitmapAsync:%d", imageId);
    }

    public static void startLoadBitmapAsync(AsyncBitmapTask task) {
		if (task == null) {
			Debug.log("AsyncTaskRunner::startLoadBitmapAsync task = null");
		} else if (task.path == null) {
			Debug.log("loadBitmapAsync path:[null], sender:%d", task.sender);
		}

		Thread thread = new Thread(new BitmapDecodeTask(task));
		thread.start();
    }

    public static void unregistBitmapRequest(int imageId, int loadtype) {
    	// 実行待ちタスクをリストから削除
    	for (AsyncBitmapTask task : bitmapTaskList) {
    		// Only a task not yet marked running can be withdrawn, and only the first task
    		// matching both imageId and loadtype is removed.
    		if (!task.running && imageId == task.imageId && loadtype == task.loadtype) {
    			bitmapTaskList.remove(task);
    			// 続いて完了タスクリストから該当画像を削除
    			// Decode threads add to this list, so its lock is held while it is walked.
    			synchronized (doneBitmapTaskList) {
    				for (AsyncBitmapTask doneTask : doneBitmapTaskList) {
    					if (imageId == doneTask.imageId && loadtype == doneTask.loadtype) {
    						doneBitmapTaskList.remove(doneTask);
    						break;
    					}
    				}
    			}
    			// Leaving the loop right after remove keeps the for-each iterator from advancing
    			// over the modified list.
    			break;
    		}
    	}
    }
}
