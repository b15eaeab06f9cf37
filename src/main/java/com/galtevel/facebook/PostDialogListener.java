/*
 * Forwards the feed dialog's completion values or error unchanged to the controller's
 * onSuccessPost, which must check the error itself.
 */
package com.galtevel.facebook;

import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.widget.WebDialog;

class PostDialogListener implements WebDialog.OnCompleteListener {
    final FacebookController controller;

    PostDialogListener(FacebookController facebookController) {
        this.controller = facebookController;
    }

    public void onComplete(Bundle values, FacebookException error) {
        controller.onSuccessPost(values, error);
    }
}
