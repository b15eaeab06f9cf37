package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the GCM client library's registrar (no Google service here): register() makes a
 * registration id, keeps it, and hands it to the app's GCMIntentService as the library would.
 */
public final class GCMRegistrar {
	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_ERROR = "error";

	private GCMRegistrar() {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}

	public static void checkDevice(Context context) {
		if (android.os.Build.VERSION.SDK_INT < 8) {
			throw new UnsupportedOperationException("Device must be at least API Level 8");
		}
	}

	/** The app must declare its intent service, which the registration is handed to. */
	public static void checkManifest(Context context) {
		try {
			context.getPackageManager().getServiceInfo(new android.content.ComponentName(context,
					context.getPackageName() + ".GCMIntentService"), 0);
		} catch (Exception e) {
			throw new IllegalStateException("No GCMIntentService declared for " + context.getPackageName());
		}
	}

	public static String getRegistrationId(Context context) {
		return prefs(context).getString("regId", "");
	}

	public static void register(Context context, String... senderIds) {
		Intent intent = new Intent(ACTION_REGISTRATION);
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		// The library throws IllegalArgumentException for no sender ids; this stub sends a
		// MISSING_SENDER error to onError.
		if (senderIds == null || senderIds.length == 0) {
			intent.putExtra(EXTRA_ERROR, "MISSING_SENDER");
		} else {
			String id = "APA91" + UUID.randomUUID().toString().replace("-", "");
			prefs(context).edit().putString("regId", id).commit();
			intent.putExtra(EXTRA_REGISTRATION_ID, id);
		}
		context.startService(intent);
	}
}
