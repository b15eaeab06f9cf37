/*
 * Checks the calls the native side makes into the UI, each from an activity started through
 * RooneyJActivityTest.start. These cover in-game pages and their link schemes, the agreement page,
 * the text field, the key handover and login record, background folder removal, vibration and the
 * language check. The static helpers are shared with other tests. open finds the newest page's
 * WebView, showing tells whether that page is still attached, and forgetLogin clears Helper's
 * cached login so the next read comes from storage.
 */
package com.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Vibrator;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.text.InputFilter;
import android.text.InputType;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.galtevel.my.R;
import com.valvirio.million.util.Crypt;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The native side's UI calls, run from the running activity. */
@RunWith(RobolectricTestRunner.class)
public class UiTest {

	static final String TOP = "http://localhost:18080/connect/web/top";

	/** Opens the in-game page as the native side does; returns its WebView. */
	static WebView open(RooneyJActivity activity, String url) {
		RooneyJActivity.showWebView(url);
		FrameLayout root = (FrameLayout) activity.gameView.getParent();
		// The page is the root layout's last child, so this finds the page opened just now even if
		// older ones remain.
		return (WebView) root.getChildAt(root.getChildCount() - 1).findViewById(R.id.webView1);
	}

	/** The activity's layout holds the page while its WebView is attached. */
	static boolean showing(WebView web) {
		// Both levels are checked: the WebView inside its page layout, and that layout still
		// inside the activity's root.
		return web.getParent() != null && ((View) web.getParent()).getParent() != null;
	}

	/** A new process: nothing cached in memory, only the record on storage. */
	static void forgetLogin() {
		// Set to null by reflection, as a fresh process would have them.
		ReflectionHelpers.setStaticField(Helper.class, "loginId", null);
		ReflectionHelpers.setStaticField(Helper.class, "loginPass", null);
	}

	@Test
	public void webPagesOpenFollowLinksAndClose() {
		RooneyJActivity activity = RooneyJActivityTest.start();
		RooneyJActivity.getWebViewWrapper().setOfficialWebUrl("http://localhost:18080/official");
		NativeLog.mark();
		WebView web = open(activity, TOP + "?sid=s123&lang=en");
		// The loaded url drops the query: sid goes into a cookie and lang is not kept.
		assertEquals(TOP, shadowOf(web).getLastLoadedUrl());
		assertEquals("sid=s123", CookieManager.getInstance().getCookie(TOP));
		WebViewClient client = shadowOf(web).getWebViewClient();
		assertTrue(client.shouldOverrideUrlLoading(web, "webto://localhost:18080/news"));
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://localhost:18080/news", browser.getDataString());
		assertTrue(client.shouldOverrideUrlLoading(web, "contents://top"));
		assertEquals("http://localhost:18080/official", shadowOf(activity).getNextStartedActivity().getDataString());
		((View) web.getParent()).findViewById(R.id.button1).performClick();
		assertFalse(showing(web));

		web = open(activity, TOP + "?sid=s123");
		// The two numbers after sceneto are passed to the game, and the page closes.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "sceneto://3,7"));
		assertFalse(showing(web));
		web = open(activity, TOP + "?sid=s123");
		// Scene 150 with a login query closes the page, marks registration finished and hands the
		// id and password to the game.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "sceneto://150?login_id=hero&password=pw99");
		assertFalse(showing(web));
		assertTrue(RooneyJActivity.getWebViewWrapper().isRegistFinish());
		// With frame lines filtered out the log is exact: each open logs webViewSetDisable(false)
		// and each close webViewSetDisable(true), with any scene or login call in between.
		assertEquals(List.of("webViewSetDisable(false)", "webViewSetDisable(true)", "webViewSetDisable(false)",
				"webViewSceneTo(3, 7)", "webViewSetDisable(true)", "webViewSetDisable(false)",
				"setLoginPassword([5] hero\\x00, [5] pw99\\x00)", "webViewSetDisable(true)"),
				NativeLog.read().stream().filter(l -> !l.startsWith("nativeMain")).toList());

		RooneyJActivity.showWebAgreement("http://localhost:18080/agreement", "game=1&ver=2");
		FrameLayout root = (FrameLayout) activity.gameView.getParent();
		web = (WebView) root.getChildAt(root.getChildCount() - 1).findViewById(R.id.webView1);
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "closeweb://agree"));
		assertTrue(RooneyJActivity.getWebViewWrapper()._Agreement);
		assertEquals(activity.getString(R.string.game_agree), ShadowToast.getTextOfLatestToast());
		assertFalse(showing(web));
	}

	@Test
	public void textInputHandsItsTextToTheGame() {
		RooneyJActivity activity = RooneyJActivityTest.start();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		EditTextWrapper field = RooneyJActivity.editTextWrapper;
		// The password type gives the text class with the password variation, and 8 becomes the
		// first filter's maximum length; the text is prefilled and the soft keyboard shows.
		RooneyJActivity.showInput(42, "hero", EditTextWrapper.TYPE_PASSWORD, 8);
		assertEquals(View.VISIBLE, field.getVisibility());
		assertEquals("hero", field.getText().toString());
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, field.getInputType());
		assertEquals(8, ((InputFilter.LengthFilter) field.getFilters()[0]).getMax());
		assertTrue(shadowOf(imm).isSoftInputVisible());

		NativeLog.mark();
		field.setText("knight");
		// Done reports the field id 42 and the typed text to the game, then hides the field and
		// the keyboard.
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertTrue(NativeLog.read().contains("nativeCompleteIme(42, knight)"));
		assertEquals(View.GONE, field.getVisibility());
		assertFalse(shadowOf(imm).isSoftInputVisible());

		// A null text shows as empty; hideInput hides both the field and the keyboard.
		RooneyJActivity.showInput(7, null, EditTextWrapper.TYPE_NUMBER, 0);
		assertEquals("", field.getText().toString());
		RooneyJActivity.hideInput();
		assertEquals(View.GONE, field.getVisibility());
		assertFalse(shadowOf(imm).isSoftInputVisible());
	}

	@Test
	public void loginRecordIsWrittenAndReadBackInANewProcess() throws Exception {
		RooneyJActivityTest.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The four arguments set Helper's key, Crypt's key, the billing top url and the user
		// agent's version suffix.
		Utils.sendK("k1k2k3k4", "abcdefghijklmnop", "http://localhost:18080/billing/", "2.1.0");
		assertEquals("k1k2k3k4", Helper.getKey());
		assertEquals("abcdefghijklmnop", Crypt.getKey());
		assertEquals("http://localhost:18080/billing/",
				ReflectionHelpers.getStaticField(com.valvirio.million.billing.GoogleBilling.class, "urlTop"));
		assertTrue(DeviceInfo.getUserAgent().endsWith("RooneyJ/2.1.0"));

		forgetLogin();
		// With nothing cached, the record is written from these values, and the file never holds
		// the id as plain text.
		Helper.evidence("hero", "secret");
		File record = new File(Environment.getExternalStorageDirectory(), "dtool/dsave1/sq1/com.galtevel.my");
		assertFalse(new String(Files.readAllBytes(record.toPath())).contains("hero"));
		// After forgetting again, the getters can only answer by reading the record back from
		// storage.
		forgetLogin();
		assertArrayEquals("hero".getBytes(), Helper.getLoginId());
		assertArrayEquals("secret".getBytes(), Helper.getLoginPass());
	}

	@Test
	public void foldersAreRemovedInTheBackgroundAndTheGameIsTold() throws Exception {
		RooneyJActivity activity = RooneyJActivityTest.start();
		// Without mounted storage save/ maps to the internal files dir; once storage is mounted it
		// maps to the app's folder on external storage.
		assertEquals(activity.getFilesDir() + "/download/sound/", FileUtils.getAbsolutePath("save/download/sound/"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertEquals(Environment.getExternalStorageDirectory() + "/Android/data/com.galtevel.my/download/sound/",
				FileUtils.getAbsolutePath("save/download/sound/"));

		MediaTest.save("bundle/sound/se_tap.wav", "save/download/sound/movie_op.mp4");
		MediaTest.save("bundle/image/icon.png", "save/download/icon.png");
		NativeLog.mark();
		// Removal shows a dialog while it runs. When done, the game is told true, the folder is
		// gone and the async flag is off; a folder that doesn't exist reports false.
		RooneyJActivity.removeFolderAsync("save/download");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		List<String> lines = MediaTest.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(lines.toString(), lines.contains("nativeOnFileRemove(true)"));
		assertFalse(FileUtils.getFile("save/download").exists());
		assertFalse(FileUtils.asyncRemoveEnabled);

		RooneyJActivity.removeFolderAsync("save/nothing");
		lines = MediaTest.until(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(lines.toString(), lines.contains("nativeOnFileRemove(false)"));
	}

	@Test
	public void vibratesAndTellsTheLanguage() {
		RooneyJActivity activity = RooneyJActivityTest.start();
		// Vibration runs for 400 ms, and the language check follows the locale: English by
		// default, false after switching to ko.
		Utils.vibration();
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(400, shadowOf(vibrator).getMilliseconds());
		assertTrue(Utils.isLanguageEnglish());
		RuntimeEnvironment.setQualifiers("+ko");
		assertFalse(Utils.isLanguageEnglish());
	}
}
