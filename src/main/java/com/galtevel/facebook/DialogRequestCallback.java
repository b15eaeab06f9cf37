/*
 * Handles the reply to the "me" check that FacebookController runs before showing a dialog. On
 * error it calls onFailSocial. Otherwise it opens a WebDialog for the stored action and
 * parameters, and InviteDialogListener passes the dialog's completion to onSuccessFriendInvite.
 */
package com.galtevel.facebook;

import android.os.Bundle;
import android.view.WindowManager;

import com.galtevel.core.common.CLog;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.widget.WebDialog;

class DialogRequestCallback implements Request.Callback {
    private final String action;
    final FacebookController controller;
    private final Bundle params;
    private final Session session;

    DialogRequestCallback(FacebookController facebookController, Session session, String action, Bundle params) {
        controller = facebookController;
        this.session = session;
        this.action = action;
        this.params = params;
    }

    public void onCompleted(Response response) {
        CLog.e("","");
        if (response.getError() != null) {
            controller.onFailSocial();
        } else {
            WebDialog dialog = (new WebDialog.Builder(controller.mActivity, session, action, params))
                    .setOnCompleteListener(new InviteDialogListener(this))
                    .build();
            // Full-screen flags are set on the dialog's window before show, so the dialog covers
            // the status bar.
            dialog.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            dialog.show();
        }
    }
}
