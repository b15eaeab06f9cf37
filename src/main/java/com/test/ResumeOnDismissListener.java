/*
 * Resumes when a dialog is dismissed in the same way as the button listener: the game view is
 * reactivated unless a video is playing, in which case the video restarts, and key status is
 * cleared.
 */
package com.test;

import android.content.DialogInterface;

final class ResumeOnDismissListener implements DialogInterface.OnDismissListener {
	final RooneyJActivity activity;

	ResumeOnDismissListener(RooneyJActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		Debug.log("Dialog#onDismiss");
		if (!RooneyJActivity.videoViewWrapper.isPlaying()) {
			activity.gameView.activate();
		} else {
			RooneyJActivity.videoViewWrapper.start();
		}
		RooneyJActivity.clearKeyReplacedKeyStatus();
	}
}
