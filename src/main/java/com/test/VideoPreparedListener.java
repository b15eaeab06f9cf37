/*
 * Once playback is prepared, a URL-type video has its loading dialog dismissed and released. Other
 * types do nothing.
 */
package com.test;

import android.media.MediaPlayer;

final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
	final VideoViewWrapper wrapper;
	final int type;

	VideoPreparedListener(VideoViewWrapper wrapper, int type) {
		this.wrapper = wrapper;
		this.type = type;
	}

	@Override
	public final void onPrepared(MediaPlayer mp) {
		Debug.log("playVideo \ub3d9\uc601\uc0c1\uc774 \uc900\ube44\ub418\uc5c8\uc2b5\ub2c8\ub2e4.");
		if (type == VideoViewWrapper.VIDEO_TYPE_URL) {
			// The null check skips the dismissal when no progress dialog exists.
			if (wrapper.progressDialog != null) {
				wrapper.progressDialog.dismiss();
				wrapper.releaseProgressDialog();
			}
		}
	}
}
