package com.test;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.nio.ByteBuffer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * WebViewリスナー
 *
 */
final class GameWebViewClient extends WebViewClient {

	/**
	 * 	コンストラクタ
	 * @param webViewWrapper
	 * @param button
	 * @param context
	 * @param layout
	 * @param progressBar
	 */
	GameWebViewClient(WebViewWrapper webViewWrapper, Button button,
			Context context, FrameLayout layout, ProgressBar progressBar) {
		this.wrapper = webViewWrapper;
		this.button = button;
		this.context = context;
		this.layout = layout;
		this.progressBar = progressBar;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(final WebView view, String url) {
		
		Debug.log("will load url : [%s]", url);
		// Matches help, newhelp and apphelp pages, captcha pages and a URL ending in regist.
		// find() searches anywhere in the URL, so a host before the path, or a query after help
		// paths, does not prevent a match.
		Pattern pattern = Pattern.compile("/connect/web/(help/.*|newhelp/.*|apphelp/.*|regist_captcha.*|regist$)");
		Matcher matcher = pattern.matcher(url);
		if (matcher.find()) {
			// ヘルプ機能が呼び出されました.
			if(button != null){
				button.setVisibility(View.GONE);
			}
			
		} else {
			// ヘルプではない
			if(button != null){
				button.setVisibility(View.VISIBLE);
			}
			
		}
		
		boolean fullRet = false;
		if (url.startsWith("webto")) { 
			// 新規で別ウィンドウでブラウザを起動させる
			url = url.replaceFirst("webto://", "http://");
			Debug.log("外部ブラウザ起動 : [%s]", url);
			final ExternalBrowserIntent intent = new ExternalBrowserIntent(this,
					Intent.ACTION_VIEW, Uri.parse(url));
			context.startActivity(intent);
			fullRet = true;
		} else if (url.startsWith("sceneto")) {
			// 指定のシーンへ遷移
			String scene = url.replaceFirst("sceneto://", "");
			
			// Every sceneto link first clears earlier credentials, so only the scene 150 branch
			// leaves them filled.
			wrapper.loginId = "";
			wrapper.password = "";
			
			// Without a query the scene is "x" or "x,y". For example, "12,3" gives x 12 and y 3,
			// and "7" gives x 7 and y 0. The game is then told the scene and the web view is
			// removed.
			if (!scene.contains("?")) {
				int x = 0;
				int y = 0;
				if( scene.contains(",")){
					x = scene.indexOf(",", 0);
					y = Integer.valueOf(scene.substring(x + 1));
					x = Integer.valueOf(scene.substring(0,x));
				}else{
					x = Integer.valueOf(scene);
				}
				RooneyJActivity.webViewSceneTo(x, y);
				wrapper.webViewDestroy(layout);
				fullRet = true;
			} else {
				// With a query, only scene 150 is handled; any other number leaves fullRet false,
				// so the URL is loaded normally.
				int sceneNumber = Integer.valueOf(scene.substring(0, scene.indexOf("?",
						0)));

				if (sceneNumber == 150) {
					Debug.log("新規登録WebView終了、チュートリアルへ引数受け渡し[%s]",scene);
					
					// The first item keeps the scene prefix, as in "150?login_id=a", and its key
					// still contains login_id. Items that do not split into exactly two parts on
					// "=" are skipped, including values that contain "=".
					String []urlData = scene.split("&");
					
					for(int i=0; i<urlData.length; i++){
						String[] pair =  urlData[i].split("=");
						if(pair.length == 2){
							
							Debug.log("入力引数列挙[%s]=[%s]",pair[0],
									pair[0].contains("password") ? "****" : pair[1]);
							if(pair[0].contains("login_id")){
								wrapper.loginId= pair[1];
								Debug.log("ログインID登録[%s]",wrapper.loginId);
							}
							
							if(pair[0].contains("password")){
								wrapper.password= pair[1];
								Debug.log("パスワード登録");
							}
						}
					}
					// One extra zero byte is left at the end of each buffer, apparently as a
					// terminator; it is sized by the encoded byte count, so multibyte text fits.
					ByteBuffer bb1 = ByteBuffer.allocate(wrapper.loginId.getBytes().length + 1);
					bb1.put(wrapper.loginId.getBytes());
					final byte[] buf1 = bb1.array();
					
					ByteBuffer bb2 = ByteBuffer.allocate(wrapper.password.getBytes().length + 1);
					bb2.put(wrapper.password.getBytes());
					final byte[] buf2 = bb2.array();
					// registFinish stays true until WebViewWrapper.initialize clears it.
					wrapper.registFinish = true;
					RooneyJActivity.setLoginPassword(buf1, buf2);
					wrapper.webViewDestroy(layout);
					fullRet = true;
				}
			}
		} else if (url.equals("contents://top")) {
			
			String weburl = wrapper.officialWebUrl;

			Debug.log("外部ブラウザ起動 : [%s]", weburl);
			final ContentsTopIntent intent = new ContentsTopIntent(this,
				Intent.ACTION_VIEW, Uri.parse(weburl));
			context.startActivity(intent);
			fullRet = true;
		}
		// The base WebViewClient returns false here, which lets the WebView load the URL itself.
		if (!fullRet) {
			// ロード中画面を表示する.
			progressBar.setVisibility(View.VISIBLE);
			fullRet = super.shouldOverrideUrlLoading(view, url);
		}
		return fullRet;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		Debug.log("onPageFinished");
		progressBar.setVisibility(View.GONE);
		Pattern pattern = Pattern.compile("/connect/web/(help/.*|newhelp/.*|apphelp/.*|regist_captcha.*|regist$)");
		Matcher matcher = pattern.matcher(url);
		if (matcher.find()) {
			// ヘルプ機能が呼び出されました.
			if(button != null){
				button.setVisibility(View.GONE);
			}
		} else {
			// ヘルプではない
			if(button != null){
				button.setVisibility(View.VISIBLE);
			}
		}
		// Reapplies, for each finished page's URL, the session cookie that showWebView stored in
		// the shared static sessionId.
		CookieManager.getInstance().setCookie(url, WebViewWrapper.sessionId);
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
	}

	@Override
	public final void onReceivedHttpAuthRequest (WebView view, HttpAuthHandler handler, String host, String realm) {
		// Answers an HTTP auth challenge with the fixed basic credentials only for the host of the
		// page the game opened; any other host gets the default handling, which cancels.
		if (host.equals(Uri.parse(wrapper.getLatestUrl()).getHost())) {
			handler.proceed(HttpUtil.getBasicUser(),
					HttpUtil.getBasicPass());
		} else {
			super.onReceivedHttpAuthRequest(view, handler, host, realm);
		}
		
	}

	/**
	 * WebViewWrapper
	 */
	final WebViewWrapper wrapper;

	/**
	 * ヘルプ画面では非表示にするボタン.
	 */
	final Button button;

	/**
	 * コンテキスト
	 */
	final Context context;
	/**
	 * レイアウトフレーム
	 */
	final FrameLayout layout;

	/**
	 * ロード中表示
	 */
	final ProgressBar progressBar;

}
