/*
 * Keeps a URL in a static field and passes each verification result on to the native method,
 * unchanged, after logging its error code.
 */
package com.valvirio.million.billing;

import com.test.Debug;

/**
 * Google 課金: 購入検証の結果 (sender 100001) をゲーム側に渡す。
 */
public class GoogleBilling {
	private static String urlTop = null;

	/** 検証結果をゲーム側に通知する */
	private static native void nativeOnResultVerify(byte[] data, int error);

	public static void setupUrl(String url) {
		urlTop = url;
	}

	public static void onResultVerify(byte[] data, int error) {
		Debug.log("GoogleBilling#onResultVerify error:%d", error);
		nativeOnResultVerify(data, error);
	}
}
