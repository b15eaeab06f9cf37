/*
 * Launches the full-screen charging web page from any Context. A caller builds the client with
 * publish, platform, user key and user id, may replace them with setData, then sets a listener and
 * an orientation and calls showFreeChargingView. That call checks four manifest permissions and
 * the network state, reporting failures only through the listener. Otherwise it packs the stored
 * values into an Intent for WebViewActivity, which reads them back under the same extra keys.
 */
package com.galtevel.webview;

import android.content.Context;
import android.content.Intent;

import com.galtevel.core.common.Utils;

public class FreeChargingClient {

        private Context mContext = null;
        private FreeChargingListener chargingListener = null;
        private int publishID = 0;
        private int platformID = 0;
        private String userKey = "";
        private String userID = "";

        /**
         * 0 matches none of the constants below, so WebViewActivity then requests no orientation
         * at all.
         */
        private int orientationType = 0;

        /**
         * These values must match the private constants in WebViewActivity, whose switch handles
         * only 1, 2 and 10.
         */
        public final int ORIENTATION_PORTRAIT = 1;
        public final int ORIENTATION_LANDSCAPE = 2;
        public final int ORIENTATION_AUTO = 10;

        public FreeChargingClient(Context context, int publishid, int platformid, String userkey, String userid) {
                this.mContext = context;
                this.publishID = publishid;
                this.platformID = platformid;
                this.userKey = userkey;
                this.userID = userid;
        }

        public void setData(int publishid, int platformid, String userkey, String userid) {
            this.publishID = publishid;
            this.platformID = platformid;
            this.userKey = userkey;
            this.userID = userid;
    }

        /**
         * May stay null: every failure report below checks for null first, so failures are then
         * silent.
         */
        public void setFreechargingListener(FreeChargingListener freeChargingListener) {
                this.chargingListener = freeChargingListener;
        }

        public void setOrientationType(int orientationType) {
                this.orientationType = orientationType;
        }

        public void showFreeChargingView() {

                // If any of the four checks fails, the chain below reports only the first failing
                // one in this order, each with code 9002; for example, missing both INTERNET and
                // WRITE_EXTERNAL_STORAGE yields just the INTERNET message.
                if (!Utils.getInstance().checkPermission(mContext, "ACCESS_NETWORK_STATE")
                        || !Utils.getInstance().checkPermission(mContext, "INTERNET")
                        || !Utils.getInstance().checkPermission(mContext, "READ_PHONE_STATE")
                        || !Utils.getInstance().checkPermission(mContext, "WRITE_EXTERNAL_STORAGE")) {

                        if (!Utils.getInstance().checkPermission(mContext, "ACCESS_NETWORK_STATE")) {
                                if (chargingListener != null)
                                        chargingListener.onFailedToLoadWebview(9002, "You must have ACCESS_NETWORK_STATE permissions in AndroidManifest.xml");
                        } else if (!Utils.getInstance().checkPermission(mContext, "INTERNET")) {
                                if (chargingListener != null)
                                        chargingListener.onFailedToLoadWebview(9002, "You must have INTERNET permissions in AndroidManifest.xml");
                        } else if (!Utils.getInstance().checkPermission(mContext, "READ_PHONE_STATE")) {
                                if (chargingListener != null)
                                        chargingListener.onFailedToLoadWebview(9002, "You must have READ_PHONE_STATE permissions in AndroidManifest.xml");
                        } else if (!Utils.getInstance().checkPermission(mContext, "WRITE_EXTERNAL_STORAGE")) {
                                if (chargingListener != null) {
                                        chargingListener.onFailedToLoadWebview(9002, "You must have WRITE_EXTERNAL_STORAGE permissions in AndroidManifest.xml"); }
                        }
                } else {
                        // Reached only when all four permissions pass; with no network the
                        // activity is not started and 9001 is reported instead.
                        if (Utils.getInstance().isOnline(mContext) == true) {
                                Intent intent = new Intent(mContext, WebViewActivity.class);
                                // Needed because mContext may be a non-Activity Context, and
                                // starting an activity from one of those requires a new task.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                // The extra keys must match those read in
                                // WebViewActivity.onCreate; userKey and userID are passed exactly
                                // as stored, even if null.
                                intent.putExtra("orientation_type", orientationType);
                                intent.putExtra("publishid", publishID);
                                intent.putExtra("platformid", platformID);
                                intent.putExtra("userkey", userKey);
                                intent.putExtra("userid", userID);

                                mContext.startActivity(intent);
                        } else {
                                if (chargingListener != null)
                                        chargingListener.onFailedToLoadWebview(9001, "disconnected Network");
                        }
                }
        }
}
