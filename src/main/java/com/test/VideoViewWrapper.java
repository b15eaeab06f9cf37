package com.test;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

public class VideoViewWrapper {

	public static final int VIDEO_TYPE_URL 	= 0;			// 動画の種類(URL指定の場合)
	public static final int VIDEO_TYPE_SDCARD = 1;			// 動画の種類(SDCARDの場合)

	VideoView			videoView;
	private MediaController	mediaController;
	int			savedPosition = -1;
	private int					viewIndex = 0;

	ProgressDialog			progressDialog = null;

	/**
	 * ビデオ再生を行う
	 * 
	 * @param context
	 * @param layout
	 * @param index
	 */
	public void playVideo(Context context, FrameLayout layout, int index, String url, int type) {
		// Only one video plays at a time. A call while a view exists is ignored.
		if (videoView != null) {
			return;
		}

		SoundManager.pause();
		
		videoView = new VideoView(context);

		mediaController = new MediaController(context);
		videoView.setMediaController(mediaController);
		
		
		// URLからの読み込みの場合はProgressDialog Show
		if (type == VIDEO_TYPE_URL) {
			// Show Progress Dialog
			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("로딩중입니다...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		else {
			progressDialog = null;
			// For non-URL playback the url argument is replaced by a fixed file under the save
			// folder.
			url = FileUtils.getAbsolutePath("save/download/sound/")+"movie_op"+".mp4";
		}

		Debug.log("playVideo  uri:%s, width = %d, height = %d",url,GLRenderer.getDisplayWidth(),GLRenderer.getDisplayHeight());
		videoView.setVideoURI(Uri.parse(url));
		
		// The view is added on top of the existing children. Its index is kept so hideVideoView
		// can remove it.
		viewIndex = layout.getChildCount();
		
		LinearLayout.LayoutParams v_params = new LinearLayout.LayoutParams(GLRenderer.getDisplayWidth(), GLRenderer.getDisplayHeight());

		videoView.setLayoutParams(v_params);
		layout.addView(videoView,viewIndex);
		videoView.requestFocus();
		videoView.setOnPreparedListener(new VideoPreparedListener(this, type));
    	videoView.setOnCompletionListener(new VideoCompletionListener(this, layout, index));
    	videoView.setOnErrorListener(new VideoErrorListener(this, layout, index));
	    videoView.start();
			        
        // The child at index is hidden while the video plays. hideVideoView makes it visible
        // again.
        layout.getChildAt(index).setVisibility(View.GONE);
	}

	void releaseProgressDialog() {
		progressDialog = null;
	}

	/**
	 * ビデオ再生中か？
	 */
	public boolean isPlayingVideo() {
		if (videoView != null) {
			return true;
		}
		return false;
	}

	/**
	 * ビデオを一時停止する
	 */
	public void pause() {
		if (isPlaying()) {
			videoView.pause();
		}
	}

	/**
	 * ビデオを再生する
	 */
	public void start() {
		if (isPlaying()) {
			videoView.start();
		}
	}

	/**
	 * ビデオ再生中か？
	 */
	public boolean isPlaying() {
		// This reports whether a view exists, not whether playback is running, so a suspended
		// video also counts.
		if (videoView != null) {
			return true;
		}
		return false;
	}

	/**
	 * ビデオビューを非表示にする
	 */
	public void hideVideoView(FrameLayout layout,int index){
		
		if (this.videoView != null) {
			if (this.mediaController != null) {
				this.mediaController.hide();
			}
			
			// A URL video that ends or fails before it is prepared still has its dialog up.
			if (progressDialog != null) {
				progressDialog.dismiss();
				releaseProgressDialog();
			}
			videoView.destroyDrawingCache();
			videoView.setVisibility(View.GONE);
			layout.removeViewAt(viewIndex);
			layout.getChildAt(index).setVisibility(View.VISIBLE);
			savedPosition = -1;
			this.videoView = null;
			this.mediaController = null;
			SoundManager.resume();
		}
	}

	/**
	 * ビデオビューを中断する
	 */
	public void suspendVideoView(){
		if(videoView != null && isPlayingVideo()){
			int position = videoView.getCurrentPosition();
			// A position of 0 or less does not overwrite a position saved earlier.
			if (position > 0) {
				savedPosition = position;
			}
			videoView.suspend();
			videoView.setVisibility(View.GONE);
		}
	}
	/**
	 * ビデオビューを再開する
	 */
	public boolean resumeVideoView(Context context, FrameLayout layout,int index){
		if(videoView != null){
			// The suspended view is removed and the field cleared, so that playVideo's single-view
			// guard lets a new view be built in its place.
			layout.removeView(videoView);
			videoView = null;
			// A dialog still up from before the suspend is closed; playVideo shows a new one.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			playVideo(context, layout, index, RooneyJActivity.getVideoUrl(), RooneyJActivity.getVideoType());
			// This replaces the listener set in playVideo; VideoSeekListener also closes the
			// progress dialog of a URL video.
			videoView.setOnPreparedListener(new VideoSeekListener(this));
			return true;
		}
		return false;
		
	}
   
}
