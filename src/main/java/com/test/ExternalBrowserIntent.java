/*
 * An intent, built for "webto" links, that opens a page outside the game and keeps a reference to
 * the client that created it.
 */
package com.test;

import android.content.Intent;
import android.net.Uri;

class ExternalBrowserIntent extends Intent {
	final GameWebViewClient client;

	ExternalBrowserIntent(GameWebViewClient gameWebViewClient, String action,
			Uri uri) {
		super(action, uri);
		this.client = gameWebViewClient;
	}

}
