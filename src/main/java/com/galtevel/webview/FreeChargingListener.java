/*
 * Callback for launch failures, giving a numeric code and a readable message.
 */
package com.galtevel.webview;

public interface FreeChargingListener {
        public void onFailedToLoadWebview(int errcode, String msg);
}
