/*
 * Handles GCM callbacks delivered by the library's base intent service. A message with a non-empty
 * "message" extra becomes a status-bar notification that opens RooneyJActivity. It also becomes an
 * in-package broadcast that GCMController's receiver forwards to native code. Any other message is
 * handed to GCMUtils. On registration, the token is reported to native code, stored in
 * GCMController and passed to GCMUtils.
 */
package com.galtevel.my;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.galtevel.actozgcm.GCMUtils;
import com.google.android.gcm.GCMBaseIntentService;
import com.test.RooneyJActivity;

public class GCMIntentService extends GCMBaseIntentService {
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	public static final String ACTION_RECEIVE_PUSH = ".RECEIVE_PUSH";

	public GCMIntentService() {
		super(SENDER_ID);
	}

	private void generateNotification(Context context, String message) {

		String title = context.getString(R.string.app_name);
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// This Notification is built only to carry the icon into the builder below, which then
		// replaces it.
		Notification notification = new Notification(R.drawable.icon, message, System.currentTimeMillis());
		Intent notificationIntent = new Intent(context, RooneyJActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
		notification = new Notification.Builder(context).setSmallIcon(notification.icon).setTicker(message).setContentTitle(title).setContentText(message).setContentIntent(contentIntent).build();
		// Plain assignment drops any flags the builder set and keeps only auto-cancel, so tapping
		// the notification dismisses it.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// Wait 1000 ms, vibrate 1000 ms, pause 700 ms, then vibrate 1000 ms.
		long[] pattern = { 1000, 1000, 700, 1000 };
		notification.vibrate = pattern;
		// The fixed id makes each new push replace the previous notification, and it lets
		// GCMController cancel it.
		notificationManager.notify(R.string.app_name, notification);
		Intent receiveIntent = new Intent();
		receiveIntent.putExtra("msg", message);
		receiveIntent.setAction(context.getPackageName() + ACTION_RECEIVE_PUSH);
		// Limiting delivery to this package and to holders of C2D_MESSAGE keeps the message inside
		// the app.
		receiveIntent.setPackage(context.getPackageName());
		context.sendBroadcast(receiveIntent, Manifest.permission.C2D_MESSAGE);
	}

	@Override
	protected void onError(Context context, String errorId) {
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		String message = intent.getStringExtra("message");
		// A null or empty extra sends the intent to GCMUtils instead.
		if (message != null && !message.equals("")) {
			generateNotification(context, message);
		}
		else {
			String packageName = context.getPackageName();
			GCMUtils gcmUtils = new GCMUtils(context, RooneyJActivity.getLanguage(), packageName, "com.test.RooneyJActivity");
			gcmUtils.onMessage(context, intent);
		}
	}

	@Override
	protected void onRegistered(Context context, String pDeviceToken) {
		// Native code is notified before the token is stored in GCMController.
		GCMController.didRegisterForRemoteNotificationsWithDeviceToken(pDeviceToken);
		GCMController.setDeviceToken(pDeviceToken);
		new GCMUtils().onRegistered(context, pDeviceToken);
	}
	 
	@Override
	protected void onUnregistered(Context context, String registrationId) {
	}
}
