/*
 * Completes clearToken's revoke: on a failed status it disconnects first, and in every case it
 * then reconnects the client and invalidates the stored token.
 */
package com.galtevel.googleplus;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

class RevokeAccessCallback implements ResultCallback<Status> {
    final GooglePlusController controller;

    RevokeAccessCallback(GooglePlusController googlePlusController) {
        controller = googlePlusController;
    }

    public void onResult(Status status) {
        if (!status.isSuccess()) {
            controller.mGoogleApiClient.disconnect();
        }

        controller.mGoogleApiClient.connect();
        GoogleAuthUtil.invalidateToken(controller.mActivity, controller.mGoogleToken);
    }
}
