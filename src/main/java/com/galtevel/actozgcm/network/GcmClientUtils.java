package com.galtevel.actozgcm.network;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;

/**
 * Registers a device's push id with the push server.
 */
public class GcmClientUtils {
	/** The push server's address (a setting). */
	public static final String PUSH_URL = "http://localhost:18080/push";

	/**
	 * Ten seconds each for connecting and for waiting on data.
	 */
	private static final int TIMEOUT = 10000;

	/**
	 * Posts gid, push type and push id to the push server as a form. Blocks, so it runs on a worker
	 * thread (GCMIntentService's).
	 */
	public void registerPushId(String gid, String pushType, String pnsId) {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), TIMEOUT);
		HttpConnectionParams.setSoTimeout(client.getParams(), TIMEOUT);
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("gid", gid));
			params.add(new BasicNameValuePair("push_type", pushType));
			params.add(new BasicNameValuePair("pns_id", pnsId));
			HttpPost post = new HttpPost(PUSH_URL + "/register");
			// Form values are sent UTF-8 encoded.
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = client.execute(post);
			// The status is only logged, so a non-200 reply is not reported to the caller.
			Log.d("GCM", "registerPushId status:" + response.getStatusLine().getStatusCode());
		} catch (Exception e) {
			Log.e("GCM", "registerPushId failed: " + e);
		} finally {
			// A fresh client serves each call, so its connections are released here whether or not
			// the post succeeded.
			client.getConnectionManager().shutdown();
		}
	}
}
