/*
 * Owns one in-game WebView layered over the game's FrameLayout, along with the results its pages
 * return. showWebView and showWebAgreement inflate the same layout, configure the view, attach
 * GameWebViewClient or AgreementWebViewClient and add it on top. Both ignore calls while a view is
 * open. webViewDestroy removes the view and calls RooneyJActivity.webViewSetDisable with true, the
 * reverse of the false passed on opening. The clients write loginId, password, registFinish and
 * _Agreement back here, and initialize clears them.
 */
package com.test;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.galtevel.my.R;

import org.apache.http.util.EncodingUtils;

/*
 * ファイル名  : WebViewWrapper.java
 * 概要        : WebViewクラスのラッピング.
 */

public class WebViewWrapper {
	/**
	 * 最後に指定されたURL
	 */
	private String latestUrl;
	/**
	 * webviewのレイアウト順序.
	 */
	private int layoutIndex;

	/**
	 * Shared by all instances; GameWebViewClient sets it again as a cookie after every finished
	 * page.
	 */
	static String sessionId;
	
	String officialWebUrl;

	/**
	 * webviewインスタンス
	 */
	private WebView webView;
	/**
	 * 開いている場合true
	 */
	private boolean open = false;
	/**
	 * 強制的に閉じる場合true
	 */
	private boolean forceClose = false;
	
	String loginId = "";
	String password = "";
	public boolean _Agreement;
	
	boolean registFinish;
	/**
	 * WebViewを開く
	 * @param context
	 * @param layout
	 * @param url
	 */
	public void showWebView(Context context, FrameLayout layout, String url) {
		Debug.log("webview : [%s]", url);
		// This is set before the open check, so even an ignored call changes the host that
		// GameWebViewClient answers HTTP auth for.
		latestUrl = url;
		if (!open) {
			final View view = ((Activity) context).getLayoutInflater()
					.inflate(R.layout.webviewfull, null);
			Button xbutton=(Button)view.findViewById(R.id.button1);
			if(xbutton==null){
				Debug.log("Xbutton get instance failed");
			}else{
				Debug.log("Xbutton get instance success");
			}
			// Insets the page by the renderer's X offset on the left and right and its Y offset on
			// the top and bottom.
			view.setPadding(GLRenderer.getScreenOffsetX(),
					GLRenderer.getScreenOffsetY(),
					GLRenderer.getScreenOffsetX(), GLRenderer.getScreenOffsetY());
			
			CookieManager.getInstance().setAcceptCookie(true);
			if(url!=null){
				// Only the first "&" separated item of the query string is kept as the session
				// cookie; a URL without a query gives an empty one.
				String []dataArray = url.split("\\?");
				String session[] = (dataArray.length > 1 ? dataArray[1] : "").split("&");
				// The query is dropped from the loaded URL and sent as a cookie instead. For
				// example, ".../top?sid=1&x=2" loads ".../top" with the cookie "sid=1".
				url =dataArray[0];
				Debug.log("param[%s]sessionId[%s]",url,session[0]);
				CookieManager.getInstance().setCookie(url, session[0]);
				sessionId = session[0];
			}
			ProgressBar progressBar = (ProgressBar) view
					.findViewById(R.id.progressBar1);
			progressBar.setIndeterminate(true);
			progressBar.setIndeterminateDrawable(RooneyJActivity.getAppResources().getDrawable(R.drawable.loading_anim));
			webView = (WebView) view.findViewById(R.id.webView1);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			webView.getSettings().setBuiltInZoomControls(false);
			webView.getSettings().setSupportZoom(false);
			webView.getSettings().setUserAgentString(DeviceInfo.getUserAgent());
			webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			webView.setBackgroundColor(Color.BLACK);
			webView.setWebViewClient(new GameWebViewClient(this, xbutton, context, layout, progressBar));

			webView.loadUrl(url);
			webView.requestFocus(View.FOCUS_DOWN);
			// The view goes after every existing child. webViewDestroy removes whatever child sits
			// at this stored index, so the children below it must not change while the view is
			// open.
			layoutIndex = layout.getChildCount();
			layout.addView(view, layoutIndex);
			open = true;
			RooneyJActivity.webViewSetDisable(false);
			Debug.log("showWebView END");
		}

	}
	
	/**
	 * Posts postData to url in a view handled by AgreementWebViewClient. Unlike showWebView, it
	 * neither records latestUrl nor sets a session cookie, and it adds a WebChromeClient.
	 */
	public void showWebAgreement(Context context, FrameLayout layout, String url, String postData) {
		if (!open) {
			final View view = ((Activity) context).getLayoutInflater().inflate(R.layout.webviewfull, null);
			view.setPadding(
					GLRenderer.getScreenOffsetX(),
					GLRenderer.getScreenOffsetY(),
					GLRenderer.getScreenOffsetX(),
					GLRenderer.getScreenOffsetY()
			);
			CookieManager.getInstance().setAcceptCookie(true);
			
			ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
			progressBar.setIndeterminate(true);
			progressBar.setIndeterminateDrawable(RooneyJActivity.getAppResources().getDrawable(R.drawable.loading_anim));
			
			webView = (WebView) view.findViewById(R.id.webView1);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			webView.setWebChromeClient(new WebChromeClient());
			webView.requestFocus(View.FOCUS_DOWN);
			webView.setWebViewClient(new AgreementWebViewClient(this, context, layout, progressBar));
			webView.postUrl(url, EncodingUtils.getBytes(postData, "BASE64"));
			webView.setBackgroundResource(android.R.color.black);
			
			layoutIndex = layout.getChildCount();
			layout.addView(view, layoutIndex);
			open = true;
			RooneyJActivity.webViewSetDisable(false);
		}
	}
	
	public void setOfficialWebUrl(String officeweburl){
		officialWebUrl=officeweburl;
	}

	/**
	 * WebViewを破棄する.
	 * @param layout
	 */
	public void webViewDestroy(FrameLayout layout) {
		// Does nothing when closed, so a repeated call has no effect. Clearing the field after
		// destroy makes isEnable report false.
		if (open) {
			Debug.log("close webview");
			layout.removeViewAt(layoutIndex);
			webView.destroy();
			webView = null;
			open = false;
			RooneyJActivity.webViewSetDisable(true);
		}
	}

	/**
	 * 強制的に閉じる場合設定する.
	 * 
	 * @param forceClose
	 *            強制的に閉じる場合true
	 */
	public void setforceclose(boolean forceClose) {
		this.forceClose = forceClose;
	}

	/**
	 * 強制的に閉じる場合true.
	 * @return 強制的に閉じる場合true
	 */
	public boolean isForceclose() {
		return forceClose;
	}

	/**
	 * WebViewが開かれている場合true
	 * @return true 開いている, false 閉じている.
	 */
	public boolean isOpen() {
		return open;
	}

	/**
	 * WebViewがnullでない場合true.
	 * 
	 * @return webviewがnullでない場合true
	 */
	public boolean isEnable() {
		return (webView != null);
	}
	
	/**
	 * WebViewのタイマーを停止する.
	 */
	public void pauseTimers() {
		// webView is null before any open and after webViewDestroy, so call this and resumeTimers
		// only while isEnable is true.
		webView.pauseTimers();
	}

	/**
	 * WebViewのタイマーを再開する.
	 */
	public void resumeTimers() {
		webView.resumeTimers();
	}

	public String getLatestUrl() {
		return latestUrl;
	}

	/**
	 * Clears only the registration and agreement results; the open state, the view and sessionId
	 * are left as they are.
	 */
	public void initialize() {
		loginId = "";
		password = "";
		registFinish = false;
		_Agreement = false;
	}

	public String getLoginId() {
		Debug.log("[WebViewWrapper.java::get loginID]ABC");
		return loginId;
	}

	public String getPassword() {
		Debug.log("[WebViewWrapper.java::get password]ABC");
		return password;
	}

	public boolean isRegistFinish() {
		Debug.log("WebViewWrapper.java[isRegistFinish]ABC");
		return registFinish;
	}
}
