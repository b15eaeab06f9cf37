/*
 * Reads files from the app's asset folder as raw bytes or as a decoded Bitmap. Both go through one
 * private opener that logs and raises AssertionError when an asset cannot be opened, and each
 * closes its stream in a finally block, ignoring close errors.
 */
package com.test;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * アセットフォルダのファイルを取得します。
 *
 */
public class AssetLoader {
	/**
	 * アセットフォルダのファイルを取得します。
	 * @param path
	 * @return
	 */
	private static InputStream openAsset(String path) {
		InputStream is = null;
		try {
			is = RooneyJActivity.getAppContext().getResources().getAssets().open(path);
		} catch (IOException e) {
			Debug.err("####DOO AssetLoader#load エラー: path=[" + path + "]");
			// AssertionError is an Error, so a caller catching Exception will not intercept a
			// missing asset.
			throw new AssertionError("");
		}
		return is;
	}

	/**
	 * アセットからbyte配列をロードします。
	 * @param path ファイルパス
	 */
	public static byte[] loadBytes(String path) {
		byte[] bytes = null;
		InputStream is = null;
		try {
			is = openAsset(path);
			bytes = FileUtils.eat(is);
			// An empty result is treated like a failed read, so a returned array always has at
			// least one byte.
			if (bytes == null || bytes.length == 0) {
				Debug.err("####DOO AssetLoader#loadBytes ファイルがおかしい path:[%s]", path);
			    throw new RuntimeException();
			}
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return bytes;
	}

	/**
	 * アセットからImageをロードします。
	 * @param path ファイルパス
	 * @return Bitmap
	 */
	public static Bitmap loadImage(String path) {
		Bitmap img = null;
		InputStream is = null;
        try {
        	is = openAsset(path);
    		// decodeStream returns null when the data is not a decodable image, and that null is
    		// passed back to the caller.
    		img = BitmapFactory.decodeStream(is);
        } finally {
        	if (is != null) {
        		try {
        	    is.close();
        		} catch (IOException e) {
        		}
        	}
        }
		return img;
	}
}
