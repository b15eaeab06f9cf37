package com.galtevel.facebook;

import com.facebook.Request;
import com.facebook.Response;

import java.net.HttpURLConnection;

/**
 * Handles every Graph response for this controller and routes it by the controller's current
 * mFacebookType.
 */
class FacebookRequestCallback implements Request.Callback {
    final FacebookController controller;

    FacebookRequestCallback(FacebookController facebookController) {
        controller = facebookController;
    }

    public void onCompleted(Response response) {
        // Stays empty when the response has no graph object, for example on error.
        String result = "";
        try {
            result = response.getGraphObject().getInnerJSONObject().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only HTTP 400 is reported as a failure; any other error falls through to the success
        // callbacks.
        if ((response.getError() != null) && (HttpURLConnection.HTTP_BAD_REQUEST == response.getError().getRequestStatusCode())) {
            controller.onFailFacebookLogin(controller.mFacebookType, result);
        } else switch (controller.mFacebookType) {
            case 98:
                controller.onSuccessFriendInvite(null, null);
                break;
            case 97:
                controller.onSuccessPost(null, null);
                break;
            case 99:
                controller.onSuccessFriendList(result);
                break;
            default:
                break;
        }
    }
}
