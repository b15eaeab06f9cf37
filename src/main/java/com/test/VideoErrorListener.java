/*
 * On a player error it logs the extra code and hides the video using the layout and index fixed at
 * construction. Returning true marks the error as handled, so MediaPlayer does not call the
 * completion listener.
 */
package com.test;

import android.media.MediaPlayer;
import android.widget.FrameLayout;

final class VideoErrorListener implements MediaPlayer.OnErrorListener {
	final VideoViewWrapper wrapper;
	final FrameLayout layout;
	final int index;

	VideoErrorListener(VideoViewWrapper wrapper, FrameLayout layout,
			int index) {
		this.wrapper = wrapper;
		this.layout = layout;
		this.index = index;
	}

	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra) {
		Debug.log("playVideo \uc5d0\ub7ec : %d", extra);
		wrapper.hideVideoView(layout, index);
		return true;
	}
}
