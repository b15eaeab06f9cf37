/*
 * Keeps one progress dialog for the whole app. showProgressDialog opens the dialog, or, if it is
 * already showing, replaces its message and counts the extra show. Each dismissProgressDialog call
 * uses up one counted show and closes the dialog only when the count is zero. Every show restarts
 * a 100-second timeout. When it expires, timerHandler shows a toast, resets the count and closes
 * the dialog. mContext holds the context from the most recent show, and the toast uses it.
 */
package com.galtevel.core.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.galtevel.core.text.Text;

import java.util.Timer;
import java.util.TimerTask;

public class SingleTon {
	private static SingleTon instance = new SingleTon();
	public static Context sharingActivityContext;

	private ProgressDialog mProgressDialog;
	// For progressDialog retain
	private static int progressCount = 0; 
	
	Context mContext;

	TimerTask timerTask = null;
	Timer timer = null;
	
	public static SingleTon getInstance() {
		return instance;
	}

	private SingleTon() {

	}



	/**
	 * Built with no Looper argument, so it posts to the looper of the thread that loads this
	 * class, because the instance is created in a static initializer.
	 */
	public Handler timerHandler= new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			if(msg.what == 0)
				Toast.makeText(mContext,Text.str34[Text.getLN(mContext)], 
					Toast.LENGTH_SHORT).show();
			
			// The timeout closes the dialog however many shows are still pending.
			initProgressCount();
			dismissProgressDialog();
		}
	};
	
	private void startProgressTimer() {
		// Cancels any pending timeout, so the 100 s window restarts with each show.
		if (timerTask != null) {
			timerTask.cancel();
			timer.cancel();
		}

		timerTask = new TimerTask() {
			public void run() {
				// The timer thread does not touch the UI. It only sends message 0, and the handler
				// acts on it.
				timerHandler.sendEmptyMessage(0);
				timerTask.cancel();
				timerTask = null;
				timer = null;
			}
		};

		timer = new Timer();
		// 1000 * 100 ms is a 100-second timeout.
		timer.schedule(timerTask, 1000 * 100);
	}

	// Progress Dialog
	public void dismissProgressDialog() {

		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			try {
				
				// After two shows the count is 1. The first dismiss lowers it to 0 and returns
				// with the dialog still open, and the second dismiss closes it.
				if (progressCount > 0) {
					progressCount--;
					return;
				}
				else {
					if (progressCount < 0)
						progressCount = 0;

					mProgressDialog.dismiss();
					mProgressDialog = null;
				}

			} catch (Exception e) {
				mProgressDialog.dismiss();
				e.printStackTrace();
			}
		}

		// The timeout is cancelled by the dismiss that closes the dialog (or finds none); one that
		// only decrements the count has returned above.
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
			timer.cancel();
			timer = null;
		}
	}

	public void initProgressCount() {
		progressCount = 0;
	}

	public void showProgressDialog(Context activity, String message) {
		
		mContext = activity; 
		startProgressTimer();

		if (mProgressDialog == null || !mProgressDialog.isShowing()) {
			try {
				// The dialog opens indeterminate and not cancelable, so the user cannot dismiss it
				// by tapping outside or pressing back.
				mProgressDialog = ProgressDialog.show(activity, null, message, true, false);

				mProgressDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else // if already showing
		{
			mProgressDialog.setMessage(message);
			progressCount++;
		}
	}

	

}
