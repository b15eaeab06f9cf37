/*
 * Reacts to payment results: a failure is shown to the user as a long toast and also written to
 * the error log, while a success is only logged with its id.
 */
package com.test;

import android.util.Log;
import android.widget.Toast;

import com.galtevel.findapp.ChargeListener;

/** リスナー処理 */
final class ChargeResultListener implements ChargeListener {
	final RooneyJActivity activity;

	ChargeResultListener(RooneyJActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(int code, String msg) {
		// The toast is built from the app-wide context held statically by the activity class, so
		// the code and message appear on two lines.
		Toast toast = Toast.makeText(RooneyJActivity.getAppContext(),
				"Code : " + code + "\nMessage : " + msg,
				Toast.LENGTH_LONG);
		toast.show();
		Log.e("chargeListener", "code : " + code + ",Message : " + msg);
	}

	@Override
	public void onSuccess(String id) {
		/** 決済成功 */
		Log.e("chargeListener", "Success : " + id);
	}
}
