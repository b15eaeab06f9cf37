/*
 * Holds the GCM registration token in static state and relays push events to native code through
 * RooneyJActivity. init checks the device and manifest, reads any stored registration id, starts
 * registration if there is none, then registers a receiver for this package's push broadcast. The
 * receiver only accepts senders holding the C2D_MESSAGE permission, and unregist must later remove
 * it. GCMIntentService stores the token here once registration finishes.
 */
package com.galtevel.my;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Base64;

import com.google.android.gcm.GCMRegistrar;
import com.test.AsyncTaskRunner;
import com.test.RooneyJActivity;
import com.test.Utils;

public class GCMController {
	private static String _deviceToken; // GCM 푸시 토큰을 저장한다.
	
	private static Activity _activity;
	final static String DISPLAY_MESSAGE_ACTION = "com.galtevel.my.DISPLAY_MESSAGE";
	
	public static void init(Activity act) {
		_deviceToken = "";
		GCMRegistrar.checkDevice(act);
		GCMRegistrar.checkManifest(act);
		_deviceToken = GCMRegistrar.getRegistrationId(act);
		
		_activity = act;
		// GCMRegistrar returns an empty string when no id is stored. Registration then runs
		// asynchronously, and the token arrives later in GCMIntentService.onRegistered.
		if (_deviceToken.equals("")) {
			GCMRegistrar.register(_activity, GCMIntentService.SENDER_ID);
		}
		
		// The action is the package name plus ".RECEIVE_PUSH", for example
		// "com.galtevel.my.RECEIVE_PUSH", which matches the broadcast sent by
		// GCMIntentService.generateNotification.
		act.registerReceiver(_handleMessageReceiver, new IntentFilter(act.getPackageName() + GCMIntentService.ACTION_RECEIVE_PUSH), Manifest.permission.C2D_MESSAGE, null);
	}
	
	public static void unregist(Activity act) {
		// unregisterReceiver throws IllegalArgumentException if this receiver is not registered on
		// act, so call this only after init with the same activity.
		act.unregisterReceiver(_handleMessageReceiver);
	}
	
	public static void postDeviceTokenAsync(final String pushServerURL, final String requestKey, final String deviceToken) {
		// The request body is the key immediately followed by the Base64 form of the token bytes.
		// Base64.DEFAULT appends a trailing newline.
		AsyncTaskRunner.connectPost(pushServerURL, String.format("%s%s", requestKey, Base64.encodeToString(deviceToken.getBytes(), Base64.DEFAULT)), 100000);
	}
	
	public static void onResultPostDeviceToken(byte[] data, int error) {
	}
	
	public static String getDeviceToken() {
		return _deviceToken;
	}
	
	public static void setDeviceToken(String pToken)
	{
		_deviceToken = pToken;
	}
	
	public static void registerForGCM()
	{
		// Relies on init having set the token to a non-null value. An empty token is only re-read
		// from storage, and native code is not told.
		if (_deviceToken.equals("")) {
			_deviceToken = GCMRegistrar.getRegistrationId(RooneyJActivity.getAppContext());
		} else {
			GCMController.didRegisterForRemoteNotificationsWithDeviceToken(_deviceToken);
		}
	}
	
	public static void didRegisterForRemoteNotificationsWithDeviceToken(String pToken)
	{
		RooneyJActivity.nativeDidRegisterForRemoteNotificationsWithDeviceToken(pToken);
	}
	
	public static void didReceiveRemoteNotification(String message)
	{
		RooneyJActivity.nativeDidReceiveRemoteNotification(message);
	}
	
	private static final BroadcastReceiver _handleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			NotificationManager nm = (NotificationManager) context.getSystemService(Activity.NOTIFICATION_SERVICE);
			// Uses the same id that GCMIntentService passes to notify, so the status-bar entry is
			// removed while this receiver is active.
			nm.cancel(R.string.app_name);
			String newMessage = intent.getStringExtra("msg");
			Utils.notificationVibrate();
			didReceiveRemoteNotification(newMessage);
		}	
	};
}
