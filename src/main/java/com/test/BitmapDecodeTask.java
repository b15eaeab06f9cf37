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
		// Copies the fields into a new object, so the queued result is separate from the request.
		final AsyncBitmapTask object = new AsyncBitmapTask();
		final Bitmap bitmap = JResourceLoader.loadBitmap(task.path);
		if (bitmap == null) {
			Debug.err("デコードに失敗しました: [%s]", ((Object) (task.path)));
			// On failure nothing is queued; only isDecodeError on the original request marks it.
			task.isDecodeError = true;
		} else {

			object.bitmap = bitmap;
			object.imageId = task.imageId;
			object.loadtype = task.loadtype;
			object.path = task.path;
			object.scale = task.scale;
			object.horo = task.horo;
			object.sender = task.sender;
			AsyncTaskRunner.doneBitmapTaskList.add(object);
		}
	}

	/**
	 * ローカルストレージから画像読み込み情報.
	 */
	final AsyncBitmapTask task;

}
