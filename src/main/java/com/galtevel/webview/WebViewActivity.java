/*
 * Hosts the charging page full screen. It reads the launch values FreeChargingClient put in the
 * Intent, applies the requested orientation, adds a FreeChargingWebview, starts its load and shows
 * a cancelable progress dialog. Listener callbacks dismiss that dialog when a page finishes or
 * fails, and finish the activity on back, close or the page's CloseWeb call. Cancelling the dialog
 * steps back in page history if it can, or else finishes.
 */
package com.galtevel.webview;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class WebViewActivity extends Activity {
        FreeChargingWebview webView = null;

        ProgressDialog progressDialog = null;

        /**
         * Mirror FreeChargingClient's public constants; a value other than 1, 2 or 10 matches no
         * case and leaves orientation unset.
         */
        private final int ORIENTATION_PORTRAIT = 1;
        private final int ORIENTATION_LANDSCAPE = 2;
        private final int ORIENTATION_AUTO = 10;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                // Must come before any content view is added, since a window feature cannot be
                // requested after that.
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);

                Intent intent = getIntent();
                // The default 1 applies only when the extra is absent; FreeChargingClient always
                // puts it, so its initial 0 arrives here and no case below matches.
                int orientationtype = intent.getIntExtra("orientation_type", ORIENTATION_PORTRAIT);
                int publishid = intent.getIntExtra("publishid", 0);
                int platformid = intent.getIntExtra("platformid", 0);
                // getStringExtra returns null for a missing key, and those nulls pass straight
                // into the webview's JSON, where put drops the key.
                String userkey = intent.getStringExtra("userkey");
                String userid = intent.getStringExtra("userid");

                switch (orientationtype) {
                case ORIENTATION_PORTRAIT:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                case ORIENTATION_LANDSCAPE:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                case ORIENTATION_AUTO:
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        break;
                }

                RelativeLayout container = new RelativeLayout(getApplicationContext());
                addContentView(container, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

                // Built with this activity rather than the application context, because a dialog
                // window needs an activity's token.
                progressDialog = new ProgressDialog(this);
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.setMessage("Loading...");
                progressDialog.setCancelable(true);
                // Back cancels the dialog; the first cancel goes back one page if history allows,
                // otherwise it ends the activity.
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                                if(webView.canGoBack()) {
                                        webView.goBack();
                                } else {
                                        finish();
                                }
                        }
                });

                webView = new FreeChargingWebview(getApplicationContext(), publishid, platformid, userkey, userid);
                container.addView(webView);
                // Page callbacks arrive later on the main thread, after onCreate returns, so the
                // listener attached below is in place before they fire.
                webView.loadFreeCharging();

                if(progressDialog != null) {
                        progressDialog.show();
                }

                // Close and back behave the same: dismiss the dialog, then finish.
                webView.setOnWebviewListener(new FreeChargingWebview.OnWebviewListener() {
                        @Override
                        public void onCloseClick() {
                                // Dismissing before finish keeps the dialog from outliving the
                                // activity's window.
                                if(progressDialog != null)
                                        progressDialog.dismiss();
                                finish();
                        }

                        @Override
                        public void onPageFinished() {
                                if(progressDialog != null)
                                        progressDialog.dismiss();
                        }

                        @Override
                        public void onBackClick() {
                                if(progressDialog != null)
                                        progressDialog.dismiss();
                                finish();
                        }

                        @Override
                        public void onReceivedError() {
                                if(progressDialog != null)
                                        progressDialog.dismiss();
                        }

                        // Reloading posts fresh parameters and shows the dialog again until the
                        // next finish or error callback.
                        @Override
                        public void onReloadClick() {
                                webView.loadFreeCharging();

                                if(progressDialog != null)
                                        progressDialog.show();
                        }
                });
        }

}
