/*
 * Shows a long toast with the code and message when the web view fails to load, using the activity
 * class's static app context.
 */
package com.test;

import android.widget.Toast;

import com.galtevel.webview.FreeChargingListener;

/** リスナー処理 */
final class FreeChargingWebviewListener implements FreeChargingListener {
	@Override
	public void onFailedToLoadWebview(int code, String msg) {
		Toast toast = Toast.makeText(
				RooneyJActivity.getAppContext(),
				"onFailedToLoadWebview()" + "\ncode : " + code + " " + msg,
				Toast.LENGTH_LONG
		);
		toast.show();
	}
}
