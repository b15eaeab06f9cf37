/*
 * An intent built from an action and a URI that also keeps the GameWebViewClient that created it.
 */
package com.test;

import android.content.Intent;
import android.net.Uri;

class ContentsTopIntent extends Intent {
	final GameWebViewClient client;

	ContentsTopIntent(GameWebViewClient gameWebViewClient, String action,
			Uri uri) {
		super(action, uri);
		this.client = gameWebViewClient;
	}

}
