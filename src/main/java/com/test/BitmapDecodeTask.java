/*
 * Decodes the image at a request's path with JResourceLoader.loadBitmap. On success it copies the
 * request's fields and the bitmap into a new AsyncBitmapTask and appends it to
 * AsyncTaskRunner.doneBitmapTaskList. On failure nothing is queued; instead isDecodeError is set
 * on the caller's own request object.
 */
package com.test;

import android.graphics.Bitmap;

final class BitmapDecodeTask implements Runnable {

	/**
	 * コンストラクタ.
	 * @param task
	 */
	BitmapDecodeTask(AsyncBitmapTask task) {
		this.task = task;
	}

	/*
	 * bitmapデコードタスク
	 */
	@Override
	public final void run() {
		final AsyncBitmapTask result = new AsyncBitmapTask();
		final Bitmap bitmap = JResourceLoader.loadBitmap(task.path);
		if (bitmap == null) {
			Debug.err("デコードに失敗しました: [%s]", task.path);
			task.isDecodeError = true;
		} else {

			result.bitmap = bitmap;
			result.imageId = task.imageId;
			result.loadtype = task.loadtype;
			result.path = task.path;
			result.scale = task.scale;
			result.horo = task.horo;
			result.sender = task.sender;
			AsyncTaskRunner.doneBitmapTaskList.add(result);
		}
	}

	/**
	 * ローカルストレージから画像読み込み情報.
	 */
	final AsyncBitmapTask task;

}
