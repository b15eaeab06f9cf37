package com.test;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * "bundle/..." (アセット) と "save/..." (保存フォルダ) の画像を読み込む。
 * Never throws: a missing or broken image gives null, which the callers mark as a decode error.
 */
public class JResourceLoader {
	public static Bitmap loadBitmap(String path) {
		try {
			if (path.startsWith("bundle/")) {
				return AssetLoader.loadImage(path);
			}
			if (path.startsWith("save/")) {
				// A missing or unreadable file makes decodeFile return null.
				return BitmapFactory.decodeFile(FileUtils.getFile(path).getAbsolutePath());
			}
			Debug.err("JResourceLoader#loadBitmap パスがおかしい path:[%s]", path);
		} catch (Throwable e) {
			Debug.err("JResourceLoader#loadBitmap 読み込みエラー path:[%s]", path);
		}
		return null;
	}
}
