/*
 * The sender ids are ignored, and onUnregistered is never called here, unlike the library, which
 * calls it when a registration intent reports an unregistration.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the GCM client library's intent service: it hands REGISTRATION intents to
 * onRegistered or onError, and RECEIVE intents to onMessage.
 */
public abstract class GCMBaseIntentService extends IntentService {

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		if (GCMRegistrar.ACTION_REGISTRATION.equals(intent.getAction())) {
			String id = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
			if (id != null) {
				onRegistered(context, id);
			} else {
				onError(context, intent.getStringExtra(GCMRegistrar.EXTRA_ERROR));
			}
		} else if (GCMRegistrar.ACTION_RECEIVE.equals(intent.getAction())) {
			onMessage(context, intent);
		}
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);
}
