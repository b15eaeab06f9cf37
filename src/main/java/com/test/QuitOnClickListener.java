/*
 * Handles the quit confirmation: it finishes the activity, releases sound, stops tracing, then
 * kills the process.
 */
package com.test;

import android.content.DialogInterface;

final class QuitOnClickListener implements DialogInterface.OnClickListener {
	final RooneyJActivity activity;

	QuitOnClickListener(RooneyJActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Debug.log("Dialog#Yes");
		activity.finish();
		SoundManager.release();
		Debug.stopMethodTracing();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
