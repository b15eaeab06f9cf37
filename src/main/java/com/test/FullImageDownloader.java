/*
 * Turns downloaded image bytes into a texture and reports the outcome to native code through
 * static state. texture and success hold the latest result, and notifyLoadFinished reads them.
 */
package com.test;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 一枚絵のダウンロード結果 (sender 10001) からテクスチャを作る。
 * LoadTexture runs in the main loop, which is the GL thread.
 */
public class FullImageDownloader {
	public static Texture texture = null;
	public static boolean success = false;

	/** 読み込み完了をゲーム側に通知する */
	private static native void nativeOnLoadFinished(boolean success, int texId, int width, int height);

	public static void LoadTexture(byte[] data) {
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		// decodeByteArray gives null for bytes that are not a decodable image, and the failure is
		// reported at once with zeros.
		if (bitmap == null) {
			Debug.err("FullImageDownloader: デコードに失敗しました");
			texture = null;
			success = false;
			notifyLoadFinished();
		} else {
			// run() is called directly, so the task works on the calling thread rather than a new
			// one.
			new TextureCreateTask(bitmap).run();
		}
	}

	/**
	 * 読み込み完了
	 */
	static void notifyLoadFinished() {
		// When success is true, texture must be non-null, because its id and size are read.
		if (success) {
			nativeOnLoadFinished(true, texture.texId, texture.width, texture.height);
		} else {
			nativeOnLoadFinished(false, 0, 0, 0);
		}
	}
}
