package com.test;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric's WebView shadow, which drops what postUrl sends, keeping the last posted url and
 * data (robolectric.properties names it), so a test can post them itself as the WebView would.
 */
@Implements(WebView.class)
public class PostingWebView extends ShadowWebView {
	String postedUrl;
	byte[] postedData;

	@Implementation
	protected void postUrl(String url, byte[] postData) {
		postedUrl = url;
		postedData = postData;
	}
}
