/*
 * Handles the reply to the "me" check before a feed post. An error calls onFailSocial; a success
 * opens the feed dialog with the session and bundle kept from requestPost.
 */
package com.galtevel.facebook;

import android.os.Bundle;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

class PostRequestCallback implements Request.Callback {
    private final Bundle bundle;
    final FacebookController controller;
    private final Session session;

    PostRequestCallback(FacebookController facebookController, Session session, Bundle bundle) {
        controller = facebookController;
        this.session = session;
        this.bundle = bundle;
    }

    public void onCompleted(Response response) {
        if (response.getError() != null) {
            controller.onFailSocial();
        } else {
            controller.showFeedDialog(session, bundle);
        }
    }
}
