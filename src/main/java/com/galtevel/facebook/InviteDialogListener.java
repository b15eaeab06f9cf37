package com.galtevel.facebook;

import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.widget.WebDialog;

/**
 * Passes the request dialog result, including cancel or error, straight to onSuccessFriendInvite.
 */
class InviteDialogListener implements WebDialog.OnCompleteListener {
    final DialogRequestCallback outer;

    InviteDialogListener(DialogRequestCallback dialogrequestcallback) {
        outer = dialogrequestcallback;
    }

    public void onComplete(Bundle bundle, FacebookException facebookexception) {
        outer.controller.onSuccessFriendInvite(bundle, facebookexception);
    }
}
