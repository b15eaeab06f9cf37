/*
 * Once the MediaPlayer is prepared, seeks the wrapped video view to its saved position. If a
 * progress dialog exists, it dismisses the dialog and lets the wrapper release it. The null check
 * lets preparation finish when no dialog is showing.
 */
package com.test;

import android.media.MediaPlayer;

/**
 * @class VideoSeekListener
 * MediaPlayer の準備完了コールバック
 */
final class VideoSeekListener implements MediaPlayer.OnPreparedListener {

	/**
	 * コンストラクタ
	 * @param videoViewWrapper
	 */
	VideoSeekListener(VideoViewWrapper videoViewWrapper) {
		this.videoViewWrapper = videoViewWrapper;
	}

	/**
	 * 準備完了時に保存位置へシークする
	 */
	@Override
	public final void onPrepared(MediaPlayer player) {
		videoViewWrapper.videoView.seekTo(videoViewWrapper.savedPosition);
		if (videoViewWrapper.progressDialog != null) {
			videoViewWrapper.progressDialog.dismiss();
			videoViewWrapper.releaseProgressDialog();
		}
	}

	/**
	 * 動画再生ビュー
	 */
	final VideoViewWrapper videoViewWrapper;

}
