/*
 * Fetches the Google OAuth token off the main thread and reports it on the main thread.
 * doInBackground returns a three-way Boolean: true once a token is stored in the controller, false
 * when the client is not connected or an IllegalStateException occurs, and null on an auth or I/O
 * failure. onPostExecute saves and reports the token on true, reconnects on false and reports
 * SIGN_IN_REQUIRED on null. It dismisses the progress dialog in every case.
 */
package com.galtevel.googleplus;

import android.os.AsyncTask;
import android.util.Log;

import com.galtevel.core.common.CLog;
import com.galtevel.sso.common.AuthCommon;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.plus.Plus;

import java.io.IOException;

class TokenTask extends AsyncTask<Void, Void, Boolean> {
    final GooglePlusController controller;


    TokenTask(GooglePlusController googlePlusController){
        controller = googlePlusController;
    }

    /**
     * Returns false when the client is not connected or an IllegalStateException occurs, and null
     * on any other auth error, so no token is reported.
     */
    @Override
    protected Boolean doInBackground(Void... params) {
        Boolean tokenFetched;
        CLog.e("GOOGLE PLUS", "isConnected " + controller.mGoogleApiClient.isConnected());
        CLog.e("GOOGLE PLUS", "isConnecting" + controller.mGoogleApiClient.isConnecting());

        if(!controller.mGoogleApiClient.isConnected()) {
            tokenFetched = false;
        } else {
            try {
                // The scope string is "oauth2:" followed by the login and profile scope values and
                // the two userinfo scopes, all separated by single spaces.
                controller.mGoogleToken = GoogleAuthUtil.getToken(controller.mActivity,
                        Plus.AccountApi.getAccountName(controller.mGoogleApiClient),
                        "oauth2:" +
                        Plus.SCOPE_PLUS_LOGIN.br() + " " +
                                Plus.SCOPE_PLUS_PROFILE.br() +
                                " https://www.googleapis.com/auth/userinfo.email" +
                                " https://www.googleapis.com/auth/userinfo.profile");

            } catch (UserRecoverableAuthException e) {
                // A recoverable error is not resolved here: its recovery intent is left unused and
                // the login fails.
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } catch (GoogleAuthException e) {
                e.printStackTrace();
                return null;
            } catch(IllegalStateException e) {
                e.printStackTrace();
                return false;
            }

            Log.e("GOOGLE PLUS", "getToken finished");

            tokenFetched = true;
        }
        return tokenFetched;
    }

    protected void onPostExecute(Boolean tokenFetched)
    {
        if(tokenFetched != null)
        {
            if(tokenFetched)
            {
                AuthCommon.saveGoogleToken(controller.mActivity, controller.mGoogleToken);

                // The type is read from the static field at this moment, so a request started in
                // the meantime changes it.
                controller.onSuccessGoogleLogin(GooglePlusController.mGoogleType, controller.mGoogleToken);
            } else
            {
                // Reconnecting leads back to onConnected, which starts another TokenTask while the
                // type is still login.
                controller.mGoogleApiClient.reconnect();
            }
        } else
        {
            // The token fetch failed, so the login fails.
            controller.onFailGoogleLogin(CommonStatusCodes.SIGN_IN_REQUIRED);
        }
        controller.dismissProgressDialog();
    }

    protected void onPreExecute()
    {
    }
}
