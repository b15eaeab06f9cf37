/*
 * Routes the reply to the friend list graph request. Errors go to onFailFacebookLogin. A success
 * is routed by mFacebookType as it stands when the reply arrives, not as it stood when the request
 * was sent.
 */
package com.galtevel.facebook;

import com.facebook.Request;
import com.facebook.Response;

class FacebookRequestCallback implements Request.Callback {
    final FacebookController controller;

    FacebookRequestCallback(FacebookController facebookController) {
        controller = facebookController;
    }

    public void onCompleted(Response response) {
        String result = "";
        try {
            // If reading the body as JSON throws, result stays empty and the error check below
            // still runs.
            result = response.getGraphObject().getInnerJSONObject().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any error, an HTTP 400 or another status or a network error, is reported as a failure.
        if (response.getError() != null) {
            controller.onFailFacebookLogin(controller.mFacebookType, result);
        } else switch (controller.mFacebookType) {
            case FacebookController.FACEBOOK_TYPE_INVITE:
                controller.onSuccessFriendInvite(null, null);
                break;
            case FacebookController.FACEBOOK_TYPE_FEED:
                controller.onSuccessPost(null, null);
                break;
            case FacebookController.FACEBOOK_TYPE_FRIEND_LIST:
                // Only this case passes on the JSON text; the invite and feed cases pass null
                // values.
                controller.onSuccessFriendList(result);
                break;
            default:
                break;
        }
    }
}
