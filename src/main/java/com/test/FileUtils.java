/*
 * Maps game paths under "save/" to a per-app folder and reads streams into byte arrays. The root
 * is chosen again on every call, so the same path can resolve to a different folder if storage is
 * mounted or unmounted between calls.
 */
package com.test;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

/**
 * 保存フォルダ ("save/...") のパスとファイル読み込み。
 * The save folder is on external storage when it is mounted, else in internal storage.
 */
public class FileUtils {
	private static final String SAVE_PREFIX = "save/";

	/** 非同期削除の実行中 true */
	public static boolean asyncRemoveEnabled = false;

	/** 非同期削除の結果をゲーム側に通知する */
	static native void nativeOnFileRemove(boolean removed);

	/**
	 * ストリームを最後まで読む。失敗した場合は null
	 */
	public static byte[] eat(InputStream is) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			// Reads 4096-byte chunks until read returns -1. Any exception, even midway, drops the
			// partial data and returns null. The stream is left open for the caller.
			while ((len = is.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return out.toByteArray();
		} catch (Exception e) {
			Debug.err("FileUtils#eat %s", e);
			return null;
		}
	}

	private static File getSaveRoot() {
		if (RooneyJActivity.isAvailableExternalStorage()) {
			// The external root is Android/data/<package name> under external storage.
			return new File(Environment.getExternalStorageDirectory(), "Android/data/"
					+ RooneyJActivity.getAppContext().getPackageName());
		}
		return RooneyJActivity.getAppContext().getFilesDir();
	}

	/**
	 * "save/a/b" を保存フォルダの絶対パスにする。末尾の "/" は残る。
	 */
	public static String getAbsolutePath(String path) {
		// Only a leading "save/" is stripped, e.g. "save/a/b/" gives root + "/a/b/", while "img/x"
		// is appended unchanged as root + "/img/x".
		String rest = path.startsWith(SAVE_PREFIX) ? path.substring(SAVE_PREFIX.length()) : path;
		return getSaveRoot().getAbsolutePath() + "/" + rest;
	}

	public static File getFile(String path) {
		return new File(getAbsolutePath(path));
	}
}
