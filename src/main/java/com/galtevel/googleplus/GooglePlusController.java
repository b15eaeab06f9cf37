/*
 * Handles Google+ sign-in, loading visible people and interactive posts through a GoogleApiClient
 * built by the activity constructor, and reports results to abstract methods. Each request sets
 * the static mGoogleType, then either acts at once if the client is connected or calls connect.
 * onConnected then picks the next step by that type: a token fetch on a background TokenTask, or a
 * people load answered in onResult. When a connection fails and has a resolution, the resolution
 * is launched for a result, so the host activity must forward results to onActivityResult, which
 * reconnects on success. A progress dialog shown for that reconnect is dismissed when a token, a
 * people result, a suspension or a failure arrives.
 */
package com.galtevel.googleplus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.galtevel.core.common.CLog;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.PersonBuffer;

public abstract class GooglePlusController implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, ResultCallback<People.LoadPeopleResult> {
    /**
     * Request code for the sign-in resolution; onActivityResult matches on it.
     */
    private static final int REQUEST_CODE_GOOGLE_LOGIN = 8999;

	Activity mActivity;
	/**
	 * Static, so all instances share one pending request type. Its initial value of -1 matches no
	 * case in onConnected, so a connection made before any request does nothing further.
	 */
	static int mGoogleType = -1;
	/**
	 * Written by TokenTask on its background thread, and later used by clearToken and
	 * RevokeAccessCallback to invalidate the token.
	 */
	String mGoogleToken;

	private static final int REQUEST_TYPE_GOOGLE_PLUS_LOGIN = 1001;
	private static final int REQUEST_TYPE_GOOGLE_PLUS_FRIEND_VISIBLE_LIST = 1002;
	private static final int REQUEST_TYPE_GOOGLE_PLUS_FRIEND_CONNECTED_LIST = 1003;
	/**
	 * Used both as a request type and as the startActivityForResult request code in requestPost.
	 */
	private static final int REQUEST_TYPE_GOOGLE_POST = 1004;
	
    GoogleApiClient mGoogleApiClient;
    private ConnectionResult mConnectionResult;
    /**
     * Set while a resolution activity is pending, so further connection failures are ignored until
     * onActivityResult or a send failure clears it.
     */
    private boolean mIntentInProgress;

    private ProgressDialog mDialog;

    // Used in the OAuth 2.0 handshake with Google Play Services when creating the GoogleApiClient.
    private static final String SCOPE_PROFILE 	= "https://www.googleapis.com/auth/userinfo.profile";
    private static final String SCOPE_EMAIL 	= "https://www.googleapis.com/auth/userinfo.email";

    final void dismissProgressDialog() {
        if (mDialog != null && !mActivity.isFinishing()) {
            CLog.e("","dismissProgressDialog");
            mDialog.dismiss();
        }
    }

	private void getToken() {
        CLog.e("GOOGLE PLUS", "");

        new TokenTask(this).execute();
	}

	private void showProgressDialog() {
		// A new dialog is shown only when none is showing and the activity is not finishing.
		if(mDialog == null || (!mDialog.isShowing() && !mActivity.isFinishing())) {
            CLog.e("","showProgressDialog");
			mDialog = ProgressDialog.show(mActivity, null, "Loading...", true, true);
		}
	}

	/**
	 * Leaves mActivity and mGoogleApiClient unset, and the methods below use both.
	 */
	public GooglePlusController() {
	}

	public GooglePlusController(Activity activity) {
		mActivity = activity;
		initGoogleApiClient();
	}



    public abstract void onSuccessGoogleLogin(int googleType, String token);
    public abstract void onFailGoogleLogin(int status);
	
	public void clearToken() {
        CLog.e("GOOGLE PLUS", mGoogleApiClient.isConnected() + "");
        CLog.e("GOOGLE PLUS ing", mGoogleApiClient.isConnecting() + "");
        try {
            if(mGoogleApiClient.isConnected()) {
                Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
                Plus.AccountApi.revokeAccessAndDisconnect(mGoogleApiClient)
                        .setResultCallback(new RevokeAccessCallback(this));
            }

            // Runs whether or not the client was connected; any exception here or above is caught
            // and printed.
            GoogleAuthUtil.invalidateToken(mActivity, mGoogleToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void connect() {
        mGoogleApiClient.connect();
    }

    public void disconnect() {
        mGoogleApiClient.disconnect();
    }

    public void initGoogleApiClient() {
        CLog.e("GOOGLE PLUS","");
        mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Plus.API, null)
                .addScope(Plus.SCOPE_PLUS_LOGIN)
                .addScope(Plus.SCOPE_PLUS_PROFILE)
                .addScope(new Scope(SCOPE_PROFILE))
                .addScope(new Scope(SCOPE_EMAIL)).build();
    }

	public void onActivityResult(int requestCode, int resultCode){

        CLog.e("GOOGLE PLUS", requestCode + "/" + resultCode);
		
		if(requestCode == REQUEST_CODE_GOOGLE_LOGIN) {
			mIntentInProgress = false;
			
			// Reconnects only after RESULT_OK while the client is idle. Any other outcome,
			// including RESULT_OK while the client is already connected or connecting, reports
			// failure with the raw result code.
			if (resultCode == Activity.RESULT_OK && !mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting()) {
				showProgressDialog();
				mGoogleApiClient.connect();
			} else {
                onFailGoogleLogin(resultCode);
                dismissProgressDialog();
			}
		} else if(requestCode == REQUEST_TYPE_GOOGLE_POST){
			if(resultCode == Activity.RESULT_OK) {
                onSuccessPost();
            }else{
				Toast.makeText(mActivity, "Failed to create interactive post.", Toast.LENGTH_LONG).show();
			}
		}
	}

    @Override
    public void onConnected(Bundle connectionHint) {
        CLog.e("GOOGLE PLUS", connectionHint != null ? connectionHint.toString() : "");

        // Only the login and visible-list types act here; the connected-list type, the post type
        // and -1 leave the connection idle.
        switch(mGoogleType) {
			case REQUEST_TYPE_GOOGLE_PLUS_LOGIN:
                getToken();
				break;
			case REQUEST_TYPE_GOOGLE_PLUS_FRIEND_VISIBLE_LIST:
				Plus.PeopleApi.loadVisible(mGoogleApiClient, null).setResultCallback(this);
				break;
			case REQUEST_TYPE_GOOGLE_PLUS_FRIEND_CONNECTED_LIST:
				break;
		}
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        CLog.e("GOOGLE PLUS","onConnectionFailed" + (result != null ? result.toString() : ""));
        
    	mConnectionResult = result;
	    // While a resolution is in progress, further failures are dropped and no failure is
	    // reported.
	    if (!mIntentInProgress) {
            if (mConnectionResult.hasResolution()) {
	          try {
	        	mIntentInProgress = true;
                Log.e("GOOGLE PLUS", "startIntentSenderForResult");
	            
	            mConnectionResult.startResolutionForResult(mActivity, REQUEST_CODE_GOOGLE_LOGIN);
	          } catch (IntentSender.SendIntentException e) {
	            // The intent was canceled before it was sent.  Return to the default
	            // state and attempt to connect to get an updated ConnectionResult.
                Log.e("GOOGLE PLUS", "SendIntentException");
	            
	        	mIntentInProgress = false;
	            mGoogleApiClient.connect();
	          }
	        } else {
	            // Without a resolution, such as a network error, the login fails here.
	            onFailGoogleLogin(mConnectionResult.getErrorCode());
	            dismissProgressDialog();
	        }
	    }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        CLog.e("GOOGLE PLUS","" + cause);
        dismissProgressDialog();
    }

    public void onResult(People.LoadPeopleResult peopleData) {
        CLog.e("", "code " + peopleData.getStatus().getStatusCode());

        switch (peopleData.getStatus().getStatusCode()) {
            case CommonStatusCodes.SUCCESS:
                onSuccessFriendList(peopleData.getPersonBuffer());
                break;
            // Reconnecting brings onConnected again with the list type still set, so the people
            // load is repeated.
            case CommonStatusCodes.SIGN_IN_REQUIRED:
                mGoogleApiClient.disconnect();
                mGoogleApiClient.connect();
                break;
            default:
                CLog.e("", "Error when listing people: " + peopleData.getStatus());
        }
        // Dismissed after every result, including errors that are only logged.
        dismissProgressDialog();
    }

    public abstract void onSuccessFriendList(PersonBuffer personBuffer);

	public void requestFriendList() {
		mGoogleType = REQUEST_TYPE_GOOGLE_PLUS_FRIEND_VISIBLE_LIST;

        CLog.e("", "");

        if (mGoogleApiClient.isConnected()) {
			Plus.PeopleApi.loadVisible(mGoogleApiClient, null)
					.setResultCallback(this);
		} else {
			mGoogleApiClient.connect();	//connect for friend list will complete at onConnected -> onResult
		}
	}

	public void requestGoogleLogin(int googleType) {

		// Only ConnectionResult.SUCCESS goes on. Any other availability code shows a toast and
		// reports SERVICE_MISSING, whatever the actual code was.
		int checkGooglePlusService = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(mActivity);
        switch (checkGooglePlusService) {
		case ConnectionResult.SUCCESS:
			// The caller's googleType is stored. After a fresh connect, a token is fetched only
			// when it equals REQUEST_TYPE_GOOGLE_PLUS_LOGIN (1001); a client that is already
			// connected fetches a token at once for any value.
			mGoogleType = googleType;
			if (mGoogleApiClient.isConnected()) {
                CLog.e("GOOGLE PLUS", "true");
				getToken();
			} else {
                CLog.e("GOOGLE PLUS", "false");
				mGoogleApiClient.connect();	//connect for token will complete at onConnected -> getToken
			}
			
			break;
		default:
			Toast.makeText(mActivity, "Sign in with Google is not available.",
                    Toast.LENGTH_LONG).show();
            onFailGoogleLogin(ConnectionResult.SERVICE_MISSING);

            break;
		}
	}

    public void requestPost(Intent intent) {
        mGoogleType = REQUEST_TYPE_GOOGLE_POST;

        CLog.e("", "");
        // The result comes back through onActivityResult with request code 1004: RESULT_OK calls
        // onSuccessPost, and anything else shows a toast.
        mActivity.startActivityForResult(intent, REQUEST_TYPE_GOOGLE_POST);
    }

    public abstract void onSuccessPost();
}
