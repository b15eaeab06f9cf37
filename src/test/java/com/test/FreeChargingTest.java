/*
 * Robolectric tests that open the offer wall the way the native side does, through the static
 * RooneyJActivity.showFreeCharging, and then inspect the WebViewActivity it starts. setUp grants
 * four permissions and starts the game activity before any test runs; open() then takes the
 * started intent and builds the activity from it. The tests replay the posted form to the server
 * started by StandInServer and read back what it decoded. They also feed links to the page client
 * to see which activity each one starts, try every close path, answer page dialogs, and check that
 * a missing permission or network shows a coded toast and starts nothing.
 */
package com.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.galtevel.core.common.CoreConstants;
import com.galtevel.webview.WebViewActivity;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.OfferWallHandler;
import standin.StandInServer;

/**
 * The free-charging offer wall, opened by the native side through RooneyJActivity.showFreeCharging
 * in the running game.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeChargingTest {
	/**
	 * Granted in setUp, and granted again in the last test after one of them is denied.
	 */
	private static final String[] PERMISSIONS = { "android.permission.ACCESS_NETWORK_STATE", "android.permission.INTERNET",
			"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE" };

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(PERMISSIONS);
		// Each test needs the game activity that RooneyJActivityTest.start() creates before
		// showFreeCharging is called.
		RooneyJActivityTest.start();
	}

	/** Opens the wall as the native side does and builds the activity it started. */
	private WebViewActivity open() {
		// The four arguments come back in the posted JSON as PublishID, PlatformID, UserKey and
		// UserID, as the first test checks.
		RooneyJActivity.showFreeCharging(7, 3, "key-1", "user-1");
		// This takes the intent off the application's started-activity queue, so each intent is
		// read only once; a later read with nothing started returns null.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
	}

	/**
	 * Depth-first walk that adds the view and every descendant of the given type to found, in
	 * layout order, and returns that same list.
	 */
	private static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			find(((ViewGroup) view).getChildAt(i), type, found);
		}
		return found;
	}

	private static WebView web(WebViewActivity activity) {
		// The first WebView in the tree is taken as the wall's page; the call throws an index
		// error if there is none.
		return find(activity.getWindow().getDecorView(), WebView.class, new ArrayList<>()).get(0);
	}

	@Test
	public void theWallPostsTheEncryptedAccountThatTheServerReadsBack() throws Exception {
		StandInServer.start();
		// Shadow.extract returns the WebView's shadow as a PostingWebView, and the assertions read
		// its postedUrl and postedData fields.
		PostingWebView posted = Shadow.extract(web(open()));
		assertEquals(CoreConstants.BaseURL.OFFER_WALL_URL, posted.postedUrl);

		// The recorded body is sent to the server again as a form post, so the server decodes
		// exactly what the WebView was given.
		HttpURLConnection connection = (HttpURLConnection) new URL(posted.postedUrl).openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(posted.postedData);
		}
		String page = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// The reply page must contain the close link; the page text serves as the failure message.
		assertTrue(page, page.contains("closeweb://"));
		// The server appends what it decrypted to received, so the last entry belongs to this
		// request.
		JSONObject sent = new JSONObject(OfferWallHandler.received.get(OfferWallHandler.received.size() - 1));
		assertEquals(7, sent.getInt("PublishID"));
		assertEquals(3, sent.getInt("PlatformID"));
		assertEquals("key-1", sent.getString("UserKey"));
		assertEquals("user-1", sent.getString("UserID"));
		// The UUID must end with the DeviceID, whatever the device value is.
		assertTrue(sent.toString(), sent.getString("UUID").endsWith(sent.getString("DeviceID")));
	}

	@Test
	public void linksRouteAsTheClientSays() {
		WebViewActivity activity = open();
		WebView web = web(activity);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// Each pair is a link and the data URI of the activity it must start: links in an app
		// scheme pass through unchanged, and web store pages are rewritten into their app schemes.
		String[][] routes = {
				{ "market://details?id=a.b", "market://details?id=a.b" },
				{ "https://play.google.com/store/apps/details?id=c.d", "market://details?id=c.d" },
				{ "ozstore://STORE/PID=0001", "ozstore://STORE/PID=0001" },
				{ "http://nstore.naver.com/app?productNo=42", "appstore://?productNo=42&version=2&action=view" } };
		for (String[] route : routes) {
			assertTrue(client.shouldOverrideUrlLoading(web, route[0]));
			// The link is the failure message, so a broken route names itself.
			assertEquals(route[0], route[1], shadowOf(app).getNextStartedActivity().getDataString());
		}
		// This route carries its target in a byte-array extra instead of the data URI, and the
		// param value 99 becomes PRODUCT_VIEW/99/0.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://m.tstore.co.kr/x?param=99"));
		assertEquals("PRODUCT_VIEW/99/0", new String(shadowOf(app).getNextStartedActivity().getByteArrayExtra("com.skt.skaf.COL.URI")));
		// Here the product id arrives as the P_ID string extra.
		assertTrue(client.shouldOverrideUrlLoading(web, "cstore://?CONTENT_TYPE=A&P_TYPE=c&P_ID=5&N_ID=n"));
		assertEquals("5", shadowOf(app).getNextStartedActivity().getStringExtra("P_ID"));

		// A plain http link stays in the wall: it is loaded into the same WebView, and the
		// activity keeps running.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://localhost/next"));
		assertEquals("http://localhost/next", shadowOf(web).getLastLoadedUrl());
		assertFalse(activity.isFinishing());
		assertTrue(client.shouldOverrideUrlLoading(web, "closeweb://"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backAndCloseFinish() throws Exception {
		// Buttons 0 and 1 are the first two image views in layout order. Each must have a bitmap,
		// and its click must finish its own newly opened activity.
		for (int button = 0; button < 2; button++) {
			WebViewActivity activity = open();
			List<ImageView> buttons = find(activity.getWindow().getDecorView(), ImageView.class, new ArrayList<>());
			assertTrue(((BitmapDrawable) buttons.get(button).getDrawable()).getBitmap() != null);
			buttons.get(button).performClick();
			assertTrue(activity.isFinishing());
		}
		WebViewActivity activity = open();
		// The back key finishes the wall as well.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());

		// the page's galtevel.CloseWeb() comes on the WebView's bridge thread; the close runs on the UI thread
		WebViewActivity paged = open();
		Object bridge = shadowOf(web(paged)).getJavascriptInterface("galtevel");
		// The method is looked up by name and made accessible, so the call works even if the
		// bridge class is not public.
		Method closeWeb = bridge.getClass().getMethod("CloseWeb");
		closeWeb.setAccessible(true);
		// Calling from a new thread stands for the page's bridge thread, and get() waits for that
		// call to return before the checks.
		FutureTask<Object> call = new FutureTask<>(() -> closeWeb.invoke(bridge));
		new Thread(call).start();
		call.get();
		assertFalse(paged.isFinishing());
		// Idling runs the close that the bridge posted.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(paged.isFinishing());
	}

	@Test
	public void pageAlertsAndConfirmsAreAnsweredSoItsScriptGoesOn() {
		WebView web = web(open());
		WebChromeClient chrome = shadowOf(web).getWebChromeClient();
		List<JsResult> confirmed = new ArrayList<>();
		// The receiver records each result when it is answered, so the list shows whether the
		// client answered the alert.
		JsResult alert = new JsResult(confirmed::add);
		assertTrue(chrome.onJsAlert(web, "http://localhost/", "Saved", alert));
		// The alert is answered exactly once.
		assertEquals(List.of(alert), confirmed);
		JsResult confirm = new JsResult(confirmed::add);
		assertTrue(chrome.onJsConfirm(web, "http://localhost/", "Leave?", confirm));
		// A page confirm is answered by cancelling it, so the page's confirm() receives false.
		assertTrue(shadowOf(confirm).wasCancelled());
	}

	@Test
	public void aMissingPermissionOrNoNetworkIsToastedAndOpensNothing() {
		shadowOf(app).denyPermissions("android.permission.READ_PHONE_STATE");
		RooneyJActivity.showFreeCharging(7, 3, "key-1", "user-1");
		// The latest toast text is also the failure message, which shows what was toasted instead.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("code : 9002 You must have READ_PHONE_STATE"));
		assertNull(shadowOf(app).getNextStartedActivity());

		// The permissions are restored so that only the missing network can stop the second call.
		shadowOf(app).grantPermissions(PERMISSIONS);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only the mobile network is reported as disconnected, and that alone leads to the 9001
		// toast below.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, false, NetworkInfo.State.DISCONNECTED));
		RooneyJActivity.showFreeCharging(7, 3, "key-1", "user-1");
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("code : 9001 disconnected Network"));
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
