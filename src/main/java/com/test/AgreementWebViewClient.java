/*
 * Handles navigation inside the agreement page opened by WebViewWrapper.showWebAgreement. A URL
 * beginning with "closeweb" in any letter case marks the agreement on the shared wrapper, shows a
 * short toast and removes the view. Every other URL is loaded in the same view. A finished page
 * hides the loading spinner.
 */
package com.test;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

final class AgreementWebViewClient extends WebViewClient {

	AgreementWebViewClient(WebViewWrapper webViewWrapper, Context context, FrameLayout layout,
			ProgressBar progressBar) {

		wrapper = webViewWrapper;

		this.context = context;
		this.layout = layout;
		this.progressBar = progressBar;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.toLowerCase().startsWith("closeweb")) {
			// The flag stays true until WebViewWrapper.initialize clears it.
			wrapper._Agreement = true;
			Toast.makeText(context, RooneyJActivity.getGameAgree(), Toast.LENGTH_SHORT).show();
			wrapper.webViewDestroy(layout);
			return true;
		}
		// Loads the URL itself and returns true, so the WebView does not load it a second time.
		view.loadUrl(url);

		return true;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		Debug.log("onPageFinished");
		progressBar.setVisibility(View.GONE);
	}

	final WebViewWrapper wrapper;

	final Context context;
	final FrameLayout layout;
	final ProgressBar progressBar;
}
