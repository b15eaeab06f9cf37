package com.test;

import android.media.MediaPlayer;
import android.widget.FrameLayout;

final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
	final VideoViewWrapper wrapper;
	final FrameLayout layout;
	final int index;

	VideoCompletionListener(VideoViewWrapper wrapper, FrameLayout layout,
			int index) {
		this.wrapper = wrapper;
		this.layout = layout;
		this.index = index;
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
		Debug.log("playVideo \ub3d9\uc601\uc0c1 \uc7ac\uc0dd\uc774 \uc644\ub8cc\ub418\uc5c8\uc2b5\ub2c8\ub2e4.");
		// When the video finishes, the same teardown as the error path runs with the layout and
		// index given at construction.
		wrapper.hideVideoView(layout, index);
	}
}
