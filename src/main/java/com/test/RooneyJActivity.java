/*
 * Hosts the native game. The static block loads the native library, onCreate builds the layered
 * views and starts push registration and the login check, and the lifecycle callbacks stop and
 * restart the game loop, video and the Facebook hooks. Static fields hold the one activity and its
 * helper views so native code can reach them through static methods, which post UI work with
 * runOnUiThread. Those fields are set in onCreate, so the static entry points need onCreate to
 * have run first. The back key freezes the game and opens a quit dialog.
 */
package com.test;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.galtevel.my.GCMController;
import com.galtevel.my.R;
import com.galtevel.sso.GaltevelSSO;
import com.galtevel.webview.FreeChargingClient;

import java.util.Locale;

/**
 * ゲームのメインアクティビティ
 *
 * The game view fills a FrameLayout root (child 0); the text field, web pages and videos are laid
 * over it. The public static methods that Java does not call are called by the native side.
 */
public class RooneyJActivity extends Activity {
	static {
		// Loading the library in the static initializer binds the native methods below before the
		// class is first used.
		System.loadLibrary("rooneyj");
	}

	/**
	 * The application context rather than the activity, held statically for getAppContext,
	 * getAppResources and isMusicActive.
	 */
	static Context appContext;
	private static RooneyJActivity activity;
	static EditTextWrapper editTextWrapper;
	static VideoViewWrapper videoViewWrapper;
	static WebViewWrapper webViewWrapper;
	/** The login SDK; its toasts show in a RelativeLayout over the game. */
	static GaltevelSSO ssoManager;
	/** The session token of the last login (GaltevelSsoAdapter.onLoginSuccess). */
	static String sessionId;

	private static AlertDialog quitDialog;
	private static ProgressDialog progressDialog;
	private static String videoUrl;
	private static int videoType;
	/** 終了ダイアログを開いたキーの状態 */
	private static boolean keyReplaced = false;

	CustomView gameView;
	private FrameLayout layout;

	/** GCM 登録IDをゲーム側に通知する */
	public static native void nativeDidRegisterForRemoteNotificationsWithDeviceToken(String token);

	/** プッシュ通知の本文をゲーム側に通知する */
	public static native void nativeDidReceiveRemoteNotification(String message);

	/** WebView から指定のシーンへの遷移をゲーム側に通知する */
	static native void webViewSceneTo(int scene, int arg);

	/** 新規登録で得た ID とパスワード (終端 0 付き) をゲーム側に渡す */
	static native void setLoginPassword(byte[] loginId, byte[] password);

	/** WebView を閉じたら true、開いたら false をゲーム側に通知する */
	static native void webViewSetDisable(boolean disable);

	/** ログイン成功とセッションIDをゲーム側に通知する */
	static native void nativeOnLoginSuccess(String sessionId);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = getApplicationContext();
		activity = this;

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		layout = new FrameLayout(this);
		// The game view is sized from the display's pixel width and height at creation.
		gameView = new CustomView(this, metrics.widthPixels, metrics.heightPixels);
		// Added first, so it is child 0 and drawn beneath every later child.
		layout.addView(gameView);

		editTextWrapper = new EditTextWrapper(this);
		editTextWrapper.setOnEditorActionListener(new SoftKeyboardHideListener(editTextWrapper,
				(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)));
		// Stays hidden until showInput.
		editTextWrapper.setVisible(false);
		layout.addView(editTextWrapper, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// A full-screen RelativeLayout added after the text field, so the login SDK's views sit
		// above both the game and the field.
		RelativeLayout ssoLayout = new RelativeLayout(this);
		layout.addView(ssoLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(layout);

		webViewWrapper = new WebViewWrapper();
		videoViewWrapper = new VideoViewWrapper();
		GCMController.init(this);
		ssoManager = new GaltevelSSO(this, new GaltevelSsoAdapter(this), ssoLayout);
		// The login check starts as soon as the SSO object exists; its results come back through
		// GaltevelSsoAdapter.
		ssoManager.checkCertification();
	}

	@Override
	protected void onStart() {
		super.onStart();
		GaltevelSSO.onStartForFacebook();
	}

	@Override
	protected void onStop() {
		super.onStop();
		GaltevelSSO.onStopForFacebook();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		GaltevelSSO.onActivityResultForFacebook(this, requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The game loop stops and the video is suspended here; onResume resumes the video and,
		// when it can, the loop.
		gameView.deactivate();
		videoViewWrapper.suspendVideoView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Video resumes first; below, nothing restarts the game loop while the quit dialog is
		// showing.
		videoViewWrapper.resumeVideoView(this, layout, 0);
		// The loop restarts in surfaceChanged; a surface that stayed (a translucent activity on top)
		// gets no new surfaceChanged, so the loop is restarted here.
		if (!isShowingDialog()) {
			Surface surface = gameView.getHolder().getSurface();
			if (surface != null && surface.isValid()) {
				gameView.activate();
			} else {
				// With no valid surface yet, only sound resumes here.
				SoundManager.resume();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Push unregistration comes before the game view is finished and before super.onDestroy.
		GCMController.unregist(this);
		gameView.finish();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// The loop stops and the video pauses before the dialog appears, so the game is frozen
		// underneath it.
		gameView.deactivate();
		videoViewWrapper.pause();
		keyReplaced = true;
		quitDialog = new AlertDialog.Builder(this)
				.setMessage(R.string.quit_message)
				.setPositiveButton(R.string.yes, new QuitOnClickListener(this))
				.setNegativeButton(R.string.no, new ResumeOnClickListener(this))
				.create();
		// The dismiss listener also runs after either button, because a button click dismisses the
		// dialog.
		quitDialog.setOnDismissListener(new ResumeOnDismissListener(this));
		quitDialog.show();
	}

	/** webviewfull の閉じるボタン */
	public void onCloseWebView(View view) {
		webViewWrapper.webViewDestroy(layout);
	}

	public static Context getAppContext() {
		return appContext;
	}

	public static Resources getAppResources() {
		return appContext.getResources();
	}

	public static boolean isShowingDialog() {
		// Before the first back press quitDialog is null, which gives false.
		return quitDialog != null && quitDialog.isShowing();
	}

	public static void dismissDialog() {
		// Needs a prior onBackPressed; with quitDialog still null this throws
		// NullPointerException.
		quitDialog.dismiss();
	}

	/** A login (GaltevelSsoAdapter.onLoginSuccess): tells the game, with the session id. */
	static void handleLoginSuccess() {
		// sessionId must be set beforehand; otherwise null is passed to the game.
		nativeOnLoginSuccess(sessionId);
	}

	static void clearKeyReplacedKeyStatus() {
		keyReplaced = false;
	}

	public static boolean isAvailableExternalStorage() {
		// When Debug.DEBUG_UNAVAILABLE_EXTERNAL_STORAGE is true, this reports no external storage
		// even if media is mounted.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& !Debug.DEBUG_UNAVAILABLE_EXTERNAL_STORAGE;
	}

	public static boolean isMusicActive() {
		return SoundManager.isMusicActive(appContext);
	}

	/** "ko", "zh" または "en" */
	public static String getLanguage() {
		String language = Locale.getDefault().getLanguage();
		// Any other language falls back to "en", e.g. "ja" gives "en" and "zh" stays "zh".
		return (language.equals("ko") || language.equals("zh")) ? language : "en";
	}

	static String getGameAgree() {
		return appContext.getString(R.string.game_agree);
	}

	static String getVideoUrl() {
		return videoUrl;
	}

	static int getVideoType() {
		return videoType;
	}

	// ---- ネイティブ側から呼ばれる ----

	public static void showInput(int tag, String text, int type, int count) {
		// A null text becomes "" before posting. The work is queued, so when called off the UI
		// thread it runs after this method returns.
		activity.runOnUiThread(new ShowInputRunnable(tag, text == null ? "" : text, type, count));
	}

	public static void hideInput() {
		activity.runOnUiThread(new HideInputRunnable());
	}

	public static WebViewWrapper getWebViewWrapper() {
		return webViewWrapper;
	}

	public static void showWebView(final String url) {
		// The web page is added to the FrameLayout root, over the game view.
		activity.runOnUiThread(() -> webViewWrapper.showWebView(activity, activity.layout, url));
	}

	public static void showWebAgreement(final String url, final String postData) {
		activity.runOnUiThread(() -> webViewWrapper.showWebAgreement(activity, activity.layout, url, postData));
	}

	public static void closeWebView() {
		activity.runOnUiThread(() -> webViewWrapper.webViewDestroy(activity.layout));
	}

	/** 無料チャージ (オファーウォール) を開く。失敗は FreeChargingWebviewListener のトーストになる */
	public static void showFreeCharging(final int publishId, final int platformId, final String userKey, final String userId) {
		activity.runOnUiThread(() -> {
			FreeChargingClient client = new FreeChargingClient(appContext, publishId, platformId, userKey, userId);
			client.setFreechargingListener(new FreeChargingWebviewListener());
			client.showFreeChargingView();
		});
	}

	public static void playVideo(final String url, final int type) {
		// Both values are stored before posting, so getVideoUrl and getVideoType return the new
		// values even before playback starts.
		videoUrl = url;
		videoType = type;
		activity.runOnUiThread(() -> videoViewWrapper.playVideo(activity, activity.layout, 0, url, type));
	}

	/**
	 * "save/..." のフォルダを別スレッドで削除する。結果は FileUtils.nativeOnFileRemove で通知される。
	 */
	public static void removeFolderAsync(final String path) {
		activity.runOnUiThread(() -> {
			// An indeterminate, non-cancelable dialog appears first; the delete then runs on a new
			// thread, so the UI thread is not blocked.
			progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.removing), true, false);
			// The path goes through FileUtils.getFile, so "save/x" resolves inside the save root.
			new Thread(new FileDeleteTask(FileUtils.getFile(path))).start();
		});
	}

	static void closeProgressDialog() {
		activity.runOnUiThread(() -> {
			// The null check turns a second call, or a call with no dialog showing, into a no-op.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		});
	}
}
