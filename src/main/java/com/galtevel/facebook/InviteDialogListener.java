/*
 * Passes the invite dialog's outcome, its values bundle or its error, straight to the controller
 * held by the DialogRequestCallback that built the dialog.
 */
package com.galtevel.facebook;

import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.widget.WebDialog;

class InviteDialogListener implements WebDialog.OnCompleteListener {
    final DialogRequestCallback dialogCallback;

    InviteDialogListener(DialogRequestCallback dialogCallback) {
        this.dialogCallback = dialogCallback;
    }

    public void onComplete(Bundle values, FacebookException error) {
        dialogCallback.controller.onSuccessFriendInvite(values, error);
    }
}
