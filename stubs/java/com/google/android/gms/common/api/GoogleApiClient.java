/*
 * The Builder keeps only the connection callbacks; the APIs, scopes and failure listeners it is
 * given are dropped, so no OnConnectionFailedListener is ever called.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play services' GoogleApiClient (no Google services here, nothing reaches a
 * network): connect() succeeds on the main thread and tells the connection callbacks; the
 * stand-in never fails to connect.
 */
public class GoogleApiClient {
	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();

		public Builder(Context context) {
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			this.callbacks.add(callbacks);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			return this;
		}

		public Builder addApi(Api api, Object options) {
			return this;
		}

		public Builder addScope(Scope scope) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(callbacks);
		}
	}

	private final List<ConnectionCallbacks> callbacks;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile boolean connected;
	private volatile boolean connecting;

	GoogleApiClient(List<ConnectionCallbacks> callbacks) {
		this.callbacks = callbacks;
	}

	public void connect() {
		if (connected || connecting) {
			return;
		}
		connecting = true;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (connecting) {
					connecting = false;
					connected = true;
					for (ConnectionCallbacks callback : callbacks) {
						callback.onConnected(null);
					}
				}
			}
		});
	}

	/**
	 * Unlike Play services, disconnecting never calls onConnectionSuspended.
	 */
	public void disconnect() {
		connecting = false;
		connected = false;
	}

	public void reconnect() {
		disconnect();
		connect();
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isConnecting() {
		return connecting;
	}
}
