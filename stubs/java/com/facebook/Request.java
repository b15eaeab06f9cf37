package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK 3 Graph request (no Facebook here, nothing reaches a network): it
 * answers on the main thread from what the stand-in holds. Without an open session the answer is a
 * 400 error. "me/friends" gives {"data":[...]} from FRIENDS, each friend cut to the requested
 * "fields"; any other path gives the node {"id": path}.
 */
public class Request {
	public interface Callback {
		void onCompleted(Response response);
	}

	/** The signed-in user's friends as Graph nodes (id, name, installed, picture...); empty at first. */
	public static final List<JSONObject> FRIENDS = new ArrayList<JSONObject>();

	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final Callback callback;

	/** httpMethod: null means GET, the only method the stand-in answers. */
	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.callback = callback;
	}

	/**
	 * Returns nothing, where the SDK returns the RequestAsyncTask it started.
	 */
	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Response response = answer();
				if (callback != null) {
					callback.onCompleted(response);
				}
			}
		});
	}

	private Response answer() {
		if (session == null || !session.isOpened()) {
			return new Response(null, new FacebookRequestError(HttpURLConnection.HTTP_BAD_REQUEST));
		}
		JSONObject node = new JSONObject();
		try {
			if ("me/friends".equals(graphPath)) {
				String fields = parameters == null ? null : parameters.getString("fields");
				JSONArray data = new JSONArray();
				for (JSONObject friend : FRIENDS) {
					JSONObject cut = new JSONObject();
					Iterator<String> keys = friend.keys();
					while (keys.hasNext()) {
						String key = keys.next();
						if (fields == null || ("," + fields + ",").contains("," + key + ",")) {
							cut.put(key, friend.get(key));
						}
					}
					data.put(cut);
				}
				node.put("data", data);
			} else {
				node.put("id", graphPath);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return new Response(new GraphObject(node), null);
	}
}
