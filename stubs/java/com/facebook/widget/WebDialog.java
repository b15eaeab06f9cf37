/*
 * Shows a native dialog with a text view and two buttons instead of loading the SDK's web page, so
 * nothing is fetched or posted; the Builder ignores its Session, where the SDK takes the access
 * token from it.
 */
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.Session;

import java.util.UUID;

/**
 * Stand-in for the Facebook SDK 3 web dialogs ("apprequests", "feed"; no Facebook page here): it
 * shows the action and the values it was given with Send and Cancel. Send completes with those
 * values plus a new "request" (or, for a feed, "post_id"); Cancel or Back completes with a
 * FacebookException.
 */
public class WebDialog extends Dialog {
	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	WebDialog(Context context, final String action, final Bundle params, final OnCompleteListener listener) {
		super(context);
		StringBuilder text = new StringBuilder(action);
		for (String key : params.keySet()) {
			text.append('\n').append(key).append(": ").append(params.get(key));
		}
		TextView values = new TextView(context);
		values.setText(text);
		Button send = new Button(context);
		send.setId(android.R.id.button1);
		send.setText("Send");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle result = new Bundle(params);
				result.putString("feed".equals(action) ? "post_id" : "request", UUID.randomUUID().toString());
				dismiss();
				if (listener != null) {
					listener.onComplete(result, null);
				}
			}
		});
		Button cancel = new Button(context);
		cancel.setId(android.R.id.button2);
		cancel.setText("Cancel");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (listener != null) {
					listener.onComplete(null, new FacebookException("User canceled the dialog"));
				}
			}
		});
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(values);
		layout.addView(send);
		layout.addView(cancel);
		setContentView(layout);
	}

	public static class Builder {
		private final Context context;
		private final String action;
		private final Bundle params;
		private OnCompleteListener listener;

		public Builder(Context context, Session session, String action, Bundle params) {
			this.context = context;
			this.action = action;
			this.params = params == null ? new Bundle() : params;
		}

		public Builder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(context, action, params, listener);
		}
	}

	public static class FeedDialogBuilder extends Builder {
		public FeedDialogBuilder(Context context, Session session, Bundle params) {
			super(context, session, "feed", params);
		}
	}
}
