/*
 * Resumes after a dialog button press. If no video is playing the game view is reactivated,
 * otherwise the video restarts. Key status is then cleared.
 */
package com.test;

import android.content.DialogInterface;

final class ResumeOnClickListener implements DialogInterface.OnClickListener {
	final RooneyJActivity activity;

	ResumeOnClickListener(RooneyJActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Debug.log("Dialog#No");
		if (!RooneyJActivity.videoViewWrapper.isPlaying()) {
			activity.gameView.activate();
		} else {
			RooneyJActivity.videoViewWrapper.start();
		}
		RooneyJActivity.clearKeyReplacedKeyStatus();
	}
}
