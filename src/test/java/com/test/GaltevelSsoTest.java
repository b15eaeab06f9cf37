/*
 * Robolectric tests of the GaltevelSSO sign-in flows in the running game, against the local server
 * from StandInServer. start() builds RooneyJActivity step by step. Between create and start, it
 * wraps GaltevelSSO.ssoListener in a proxy that records each call not named onSuccess, together
 * with the newest login toast, and then passes the call on. Server answers arrive in real time
 * while the main looper moves only when told to. runFor and until therefore pump the looper in
 * small steps with short sleeps until the expected call shows. Screens are GaltevelActivity
 * instances rebuilt from started intents, and their fields, buttons and texts are found by walking
 * the view tree.
 */
package com.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtevel.core.common.Utils;
import com.galtevel.sso.GaltevelActivity;
import com.galtevel.sso.GaltevelBridge;
import com.galtevel.sso.GaltevelSSO;
import com.galtevel.sso.LoginToastView;
import com.galtevel.sso.common.AuthCommon;
import com.galtevel.sso.listener.GaltevelBridgeListener;
import com.galtevel.sso.listener.GaltevelSSOListener;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * The SSO SDK in the running game: RooneyJActivity's GaltevelSSO against the stand-in sign-in
 * server (/auth) and membership pages. What the SDK tells the game's listener is recorded as
 * "method[args]" lines (not the social results: a Google+ reconnect repeats the last social
 * request, which an earlier test may have made); what the game is told shows in the native log.
 */
@RunWith(RobolectricTestRunner.class)
public class GaltevelSsoTest {
	/**
	 * Static, so every test instance gets a different suffix even if the clock parts happen to
	 * match.
	 */
	private static int count;

	/**
	 * Recorded listener calls in order; tests clear the list before a step to see only that step's
	 * calls.
	 */
	private final List<String> calls = new ArrayList<>();
	/** The game's newest login toast when the listener was last called (it hides itself after). */
	private String toast;
	/**
	 * A name made from the clock and the counter, so each test signs in with an account name no
	 * other test in the run has used.
	 */
	private final String user = "user" + System.nanoTime() % 1000000 + "x" + ++count;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		NativeLog.mark();
	}

	/**
	 * Starts the game as RooneyJActivityTest.start() does, on a device whose ANDROID_ID is given
	 * (null: the same as before), recording the SSO listener's calls from onCreate on.
	 */
	private RooneyJActivity start(String androidId) {
		if (androidId != null) {
			Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
		}
		org.robolectric.android.controller.ActivityController<RooneyJActivity> controller =
				Robolectric.buildActivity(RooneyJActivity.class).create();
		// The listener the game set in onCreate; the proxy forwards every call to it, so the
		// game's own handling still runs.
		GaltevelSSOListener adapter = GaltevelSSO.ssoListener;
		GaltevelSSO.ssoListener = (GaltevelSSOListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { GaltevelSSOListener.class }, (proxy, method, args) -> {
					// onSuccess callbacks are still forwarded, just not recorded.
					if (!method.getName().startsWith("onSuccess")) {
						calls.add(method.getName() + Arrays.toString(args));
						// The toast is read during the call because it hides itself later.
						toast = loginToast(controller.get());
					}
					// The adapter's return value is passed back, so the SDK sees the same result
					// as without the proxy.
					return method.invoke(adapter, args);
				});
		// The rest of the lifecycle runs only after the proxy is in place, so calls made during
		// start or resume are recorded too.
		RooneyJActivity activity = controller.start().postCreate(null).resume().visible().get();
		CustomView view = activity.gameView;
		// The surface callbacks are called directly, with a 480 by 320 RGBA_8888 surface.
		view.surfaceCreated(view.getHolder());
		view.surfaceChanged(view.getHolder(), PixelFormat.RGBA_8888, 480, 320);
		return activity;
	}

	/** Starts the game on a new device with no account: certification reports no login info. */
	private RooneyJActivity startSignedOut() throws InterruptedException {
		RooneyJActivity game = start("device-" + user);
		awaitCall("onWithoutLoginInfo");
		return game;
	}

	/** Starts the game signed out, then logs in as user with the login view. */
	private RooneyJActivity startLoggedIn() throws InterruptedException {
		RooneyJActivity game = startSignedOut();
		login(game, user, "secret");
		awaitCall("onLoginSuccess");
		return game;
	}

	/** Runs the main loop for millis, waiting a little real time (for the requests) at each step. */
	private static void runFor(int millis) throws InterruptedException {
		// Each step moves the looper clock 100 ms and sleeps 10 ms, so runFor(1000) is 10 steps of
		// about 10 ms real time each, and any value under 100 runs nothing.
		for (int i = 0; i < millis / 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
	}

	/** Runs the main loop until done holds (20 s at most). */
	private static void until(BooleanSupplier done) throws InterruptedException {
		// 200 rounds of runFor(100) give 200 × 100 ms = 20 s of looper time; the final assertion
		// fails the test if done still does not hold.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			runFor(100);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	private boolean called(String prefix) {
		// Matches on the prefix, so a method name alone matches that call whatever its arguments
		// were.
		return calls.stream().anyMatch(c -> c.startsWith(prefix));
	}

	private void awaitCall(String prefix) throws InterruptedException {
		until(() -> called(prefix));
	}

	/** The GaltevelActivity the game (or a screen) started last, built from its intent. */
	private static GaltevelActivity next(Activity from) {
		// Takes the next intent started from that activity off its queue, so each intent is built
		// into a screen once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(GaltevelActivity.class, intent).setup().get();
	}

	private static <T> List<T> views(View view, Class<T> type, List<T> found) {
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			views(((ViewGroup) view).getChildAt(i), type, found);
		}
		return found;
	}

	private static List<String> texts(Activity activity) {
		List<String> texts = new ArrayList<>();
		// Every TextView in the tree is included, also EditTexts and Buttons, which extend
		// TextView.
		for (TextView text : views(activity.getWindow().getDecorView(), TextView.class, new ArrayList<>())) {
			texts.add(text.getText().toString());
		}
		return texts;
	}

	/** The image buttons of a screen in the order they were built. */
	private static List<ImageView> buttons(Activity activity) {
		List<ImageView> buttons = new ArrayList<>();
		for (ImageView image : views(activity.getWindow().getDecorView(), ImageView.class, new ArrayList<>())) {
			// Only clickable images count, so index 0 is the first clickable image in layout
			// order; login() uses it as the send button.
			if (image.hasOnClickListeners()) {
				buttons.add(image);
			}
		}
		return buttons;
	}

	private static void click(View button) {
		button.performClick();
		// 300 ms of looper time lets work posted by the click run, such as starting the next
		// screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	/** Opens the login view from the game and sends id and password with its login button. */
	private static GaltevelActivity login(RooneyJActivity game, String id, String pw) {
		// ssoManager is a static field, so this acts on whatever instance it holds now.
		RooneyJActivity.ssoManager.showLoginView();
		GaltevelActivity login = next(game);
		// The login screen's first EditText takes the id and its second takes the password.
		List<EditText> fields = views(login.getWindow().getDecorView(), EditText.class, new ArrayList<>());
		fields.get(0).setText(id);
		fields.get(1).setText(pw);
		click(buttons(login).get(0));
		return login;
	}

	private static String loginToast(Activity game) {
		List<LoginToastView> toasts = views(game.getWindow().getDecorView(), LoginToastView.class, new ArrayList<>());
		// The newest LoginToastView is the last one in layout order, and its first TextView holds
		// the message. The result is null if there is no toast view or it has no text.
		List<TextView> text = toasts.isEmpty() ? null : views(toasts.get(toasts.size() - 1), TextView.class, new ArrayList<>());
		return text == null || text.isEmpty() ? null : text.get(0).getText().toString();
	}

	/** What a membership page (the URL the web view loads, posted when form is given) links to. */
	private static String link(String url, String form, String scheme) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// With a form, the request becomes a POST of the UTF-8 form bytes; without one it stays a
		// GET.
		if (form != null) {
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		try (InputStream in = connection.getInputStream()) {
			// Returns the first href that starts with scheme. scheme is a regex fragment, so
			// callers escape characters such as ? themselves.
			Matcher link = Pattern.compile("href=\"(" + scheme + "[^\"]*)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			assertTrue(scheme, link.find());
			return link.group(1);
		}
	}

	/** The page link opened in the screen's web view, as the page would. */
	private static void open(GaltevelActivity screen, String link) {
		WebView web = views(screen.getWindow().getDecorView(), WebView.class, new ArrayList<>()).get(0);
		// The link goes to the page client as a followed link would; the return value is not
		// checked.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
	}

	@Test
	public void certificationWithoutTokenReportsWithoutLoginInfo() throws Exception {
		startSignedOut();
		// The list must hold exactly this one call, with 0 and an empty string as its arguments.
		assertEquals("[onWithoutLoginInfo[0, ]]", calls.toString());
		assertTrue(NativeLog.read().stream().noneMatch(l -> l.startsWith("nativeOnLoginSuccess")));
	}

	@Test
	public void emptyIdShowsTheInputErrorAndSendsNothing() throws Exception {
		RooneyJActivity game = startSignedOut();
		int dialogs = ShadowDialog.getShownDialogs().size();
		GaltevelActivity login = login(game, "", "secret");
		assertEquals("Please enter the ID.", ShadowToast.getTextOfLatestToast());
		// One second of looper time gives any request the chance to show its dialog before the
		// count is compared.
		runFor(1000);
		// a request shows the "Loading..." dialog
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		assertFalse(login.isFinishing());
		// Only the startup onWithoutLoginInfo has been recorded.
		assertEquals(1, calls.size());
	}

	@Test
	public void loginShowsTheToastAndTellsTheGameAndTheNextStartLogsInByToken() throws Exception {
		RooneyJActivity game = startSignedOut();
		GaltevelActivity login = login(game, user, "secret");
		awaitCall("onLoginSuccess");
		// Read right after the success, before the restart below replaces it.
		String st = Utils.getInstance().loadSessionToken(game);
		assertEquals(user + " logged in.", toast);
		assertTrue(login.isFinishing());
		// The loop runs long enough to show that no second onLoginSuccess arrives.
		runFor(1500);
		assertEquals(1, calls.stream().filter(c -> c.startsWith("onLoginSuccess")).count());
		// Call 0 is the startup onWithoutLoginInfo. The success is call 1, and its last argument
		// is 1 here, against 2 for guest, 3 for Facebook and 4 for Google in the tests below.
		assertEquals("onLoginSuccess[" + st + ", {\"fat\":\"\",\"gat\":\"\",\"bwid\":\"\"}, 1]", calls.get(1));
		assertTrue(NativeLog.read().contains("nativeOnLoginSuccess(" + st + ")"));

		String at = Utils.getInstance().loadAccessToken(game);
		calls.clear();
		// start(null) keeps the same ANDROID_ID, so this start must log in with the saved access
		// token.
		game = start(null);
		awaitCall("onLoginSuccess");
		String st2 = Utils.getInstance().loadSessionToken(game);
		// The restart gets a new session token but keeps the same access token.
		assertFalse(st.equals(st2));
		assertEquals(at, Utils.getInstance().loadAccessToken(game));
		assertEquals(user + " logged in.", toast);
		// RooneyJActivity.sessionId holds the latest session token.
		assertEquals(st2, RooneyJActivity.sessionId);
		assertTrue(NativeLog.read().contains("nativeOnLoginSuccess(" + st2 + ")"));
	}

	@Test
	public void theLoginToastShowsAgainAfterItHid() throws Exception {
		RooneyJActivity game = startLoggedIn();
		// 2.5 s of looper time, so the toast has hidden before it is shown again.
		runFor(2500);
		List<LoginToastView> toasts = views(game.getWindow().getDecorView(), LoginToastView.class, new ArrayList<>());
		// Calling showToast again on that same view must bring the text back.
		toasts.get(toasts.size() - 1).showToast(user);
		assertEquals(user + " logged in.", loginToast(game));
	}

	@Test
	public void aPasswordWithAQuoteAndABackslashLogsIn() throws Exception {
		RooneyJActivity game = startSignedOut();
		// The Java literal is se"cr\et, a quote and a backslash that the request must carry
		// intact.
		login(game, user, "se\"cr\\et");
		awaitCall("onLoginSuccess");
		assertEquals(user, GaltevelSSO.userInfo.id);
	}

	@Test
	public void loginViewShowsTheServersRefusals() throws Exception {
		RooneyJActivity game = startLoggedIn();
		// Cleared so the final check sees only what the three refused attempts caused.
		calls.clear();

		GaltevelActivity login = login(game, user, "wrong");
		// until waits for the error text, because the refusal arrives from the server.
		until(() -> texts(login).contains("Authentication failed"));
		assertTrue(texts(login).contains("The ID or password you entered is incorrect. Please check and try again."));
		// The block and inspect prefixes make the server give the ban and inspection answers
		// checked below.
		GaltevelActivity blocked = login(game, "block" + user, "secret");
		until(() -> texts(blocked).contains("Banned username"));
		assertTrue(texts(blocked).toString(), texts(blocked).contains("The usage of this account has been restricted for 30 days"
				+ " due to stand-in block.\nFor inquiries, please contact the Customer Service Center at \nhelp@localhost"));
		GaltevelActivity inspected = login(game, "inspect" + user, "secret");
		until(() -> texts(inspected).contains("Inspection"));
		assertTrue(texts(inspected).contains("The stand-in server is under inspection."));
		assertFalse(login.isFinishing() || blocked.isFinishing() || inspected.isFinishing());
		// No refusal closed its screen or called the game's listener.
		assertTrue(calls.toString(), calls.isEmpty());
	}

	@Test
	public void guestLoginMakesADeviceAccountThatTheDeviceCheckLogsIn() throws Exception {
		RooneyJActivity game = startSignedOut();
		RooneyJActivity.ssoManager.requestGuestLogin();
		GaltevelActivity guest = next(game);
		assertTrue(texts(guest).contains("Guest Log-in"));
		// The guest screen's first clickable image confirms the guest login.
		click(buttons(guest).get(0));
		awaitCall("onLoginSuccess");
		// A guest login reports 2 as the last argument.
		assertTrue(calls.get(1), calls.get(1).endsWith(", 2]"));
		String id = GaltevelSSO.userInfo.id;
		assertEquals(id + " logged in.", toast);

		// without the access token the next start logs in by the device
		Utils.getInstance().removeAccessToken(game);
		calls.clear();
		start(null);
		awaitCall("onLoginSuccess");
		// No onWithoutLoginInfo comes first on this start, so the success is call 0.
		assertTrue(calls.get(0), calls.get(0).endsWith(", 2]"));
		assertEquals(id, GaltevelSSO.userInfo.id);
	}

	@Test
	public void logoutForgetsTheToken() throws Exception {
		RooneyJActivity game = startLoggedIn();
		String at = Utils.getInstance().loadAccessToken(game);

		RooneyJActivity.ssoManager.logout();
		awaitCall("onLogoutSuccess");
		assertEquals("", Utils.getInstance().loadAccessToken(game));
		assertEquals("logged out.", toast);
		assertFalse(RooneyJActivity.ssoManager.getIsLogined());

		// the server refuses the old token: the next start falls back to the device, which has no account
		Utils.getInstance().saveAccessToken(game, at);
		calls.clear();
		game = start(null);
		awaitCall("onWithoutLoginInfo");
		// The refused token is removed again during this start.
		assertEquals("", Utils.getInstance().loadAccessToken(game));
		assertEquals("[onWithoutLoginInfo[0, ]]", calls.toString());
	}

	@Test
	public void facebookLoginLogsInTheFacebookAccount() throws Exception {
		RooneyJActivity game = startSignedOut();
		RooneyJActivity.ssoManager.requestFacebookLogin();
		// Idling lets the request start the Facebook screen before next() takes its intent.
		shadowOf(Looper.getMainLooper()).idle();
		GaltevelActivity facebook = next(game);
		awaitCall("onLoginSuccess");
		assertTrue(calls.get(1), calls.get(1).endsWith(", 3]"));
		// The Facebook screen finishes once the login succeeds.
		assertTrue(facebook.isFinishing());
		assertTrue(toast, toast.matches("Facebook \\d+ logged in\\."));
	}

	@Test
	public void googleLoginKeepsTheFacebookTokenAndLogoutForgetsTheGoogleAccount() throws Exception {
		RooneyJActivity game = startSignedOut();
		RooneyJActivity.ssoManager.requestFacebookLogin();
		shadowOf(Looper.getMainLooper()).idle();
		next(game);
		awaitCall("onLoginSuccess");
		// Kept to check that the Google login leaves the Facebook token in place.
		String fat = Utils.getInstance().loadFacebookToken(game);

		calls.clear();
		RooneyJActivity.ssoManager.requestGoogleLogin();
		// The Google screen is started asynchronously, so the looper is pumped until an intent is
		// queued; peek leaves that intent for next().
		until(() -> shadowOf(game).peekNextStartedActivity() != null);
		assertEquals(fat, Utils.getInstance().loadFacebookToken(game));
		next(game);
		awaitCall("onLoginSuccess");
		assertTrue(calls.get(0), calls.get(0).endsWith(", 4]"));
		assertTrue(toast, toast.matches("Google \\d+ logged in\\."));

		RooneyJActivity.ssoManager.logout();
		awaitCall("onLogoutSuccess");
		assertEquals("", AuthCommon.loadGoogleToken(game));
		assertEquals("", AuthCommon.getGooglePlusName(game));
	}

	@Test
	public void joinPageLinksCloseAndLogInTheNewAccount() throws Exception {
		RooneyJActivity game = startSignedOut();
		// Empty fields: the login screen is only needed here for its join and find-ID buttons.
		GaltevelActivity login = login(game, "", "");
		List<ImageView> buttons = buttons(login);

		// Button 2 opens the find-ID page and button 1 opens the join page, both from the login
		// screen.
		click(buttons.get(2));
		GaltevelActivity find = next(login);
		String findUrl = shadowOf(views(find.getWindow().getDecorView(), WebView.class, new ArrayList<>()).get(0)).getLastLoadedUrl();
		assertEquals("http://localhost:18080/en/MembershipManager/FindID", findUrl);
		// The close link is read from the page served at that URL and handed to the screen.
		open(find, link(findUrl, null, "closeweb://"));
		assertTrue(find.isFinishing());

		click(buttons.get(1));
		GaltevelActivity join = next(login);
		String joinUrl = shadowOf(views(join.getWindow().getDecorView(), WebView.class, new ArrayList<>()).get(0)).getLastLoadedUrl();
		assertTrue(joinUrl, joinUrl.startsWith("http://localhost:18080/en/MembershipManager/Join?p="));
		// Fetched once without a form, only to assert that the unposted page also has a close
		// link.
		link(joinUrl, null, "closeweb://");
		// Posting id and password returns an autologin link, and the join screen opens it to log
		// the new account in.
		open(join, link(joinUrl, "id=" + user + "&pw=secret", "autologin://"));
		until(() -> texts(join).contains("Registration Complete"));
		assertEquals(user, GaltevelSSO.userInfo.id);

		// OK on "join complete" asks the game to start again: it checks certification, by the new token
		List<ImageView> ok = buttons(join);
		// The OK button of the complete dialog is its last clickable image.
		click(ok.get(ok.size() - 1));
		awaitCall("onLoginSuccess");
		// After the startup onWithoutLoginInfo, call 1 is onReboot, and the start that follows
		// logs in with the new token.
		assertTrue(calls.toString(), calls.get(1).startsWith("onReboot["));
		assertTrue(join.isFinishing() && login.isFinishing());
		assertEquals(user + " logged in.", toast);
	}

	@Test
	public void myInfoPageFacebookLinkConnectsFacebook() throws Exception {
		RooneyJActivity game = startLoggedIn();
		RooneyJActivity.ssoManager.showMyInfoView();
		GaltevelActivity myInfo = next(game);
		String url = "http://localhost:18080/en/MembershipManager/MyInfo";
		// Posting i= returns the MyInfo page; \\? escapes the query mark so the regex matches the
		// Facebook link literally.
		open(myInfo, link(url, "i=", "facebookweb://\\?t=2"));
		awaitCall("onChangedUserInfo");
		String fat = Utils.getInstance().loadFacebookToken(game);
		assertTrue(fat, fat.startsWith("standin-fb-"));
		// Call 2 follows the startup onWithoutLoginInfo and the login's onLoginSuccess, and its
		// JSON carries the new Facebook token.
		assertTrue(calls.toString(), calls.get(2).startsWith("onChangedUserInfo[") && calls.get(2).contains("\"fat\":\"" + fat + "\""));
		// The MyInfo screen stays open after connecting.
		assertFalse(myInfo.isFinishing());
	}

	@Test
	public void blockedOrInspectedDeviceOpensItsPopup() throws Exception {
		RooneyJActivity game = start("block-" + user);
		awaitCall("onWithoutLoginInfo");
		// The ban popup is started after the no-login report, so the test waits for its intent.
		until(() -> shadowOf(game).peekNextStartedActivity() != null);
		GaltevelActivity block = next(game);
		assertTrue(texts(block).contains("Banned username"));
		assertTrue(texts(block).toString(), texts(block).stream().anyMatch(t -> t.contains("due to stand-in block.")));

		calls.clear();
		RooneyJActivity game2 = start("inspect-" + user);
		awaitCall("onGaltevelInspection");
		GaltevelActivity inspection = next(game2);
		assertTrue(texts(inspection).contains("Inspection"));
		assertTrue(texts(inspection).contains("The stand-in server is under inspection."));
		// The inspection call carries the title and the message, then two empty strings and 0.
		assertEquals("[onWithoutLoginInfo[0, ], onGaltevelInspection[Inspection, The stand-in server is under inspection., , , 0]]",
				calls.toString());
	}

	@Test
	public void convertByGooglePlusIgnoreConvertsToGoogle() throws Exception {
		RooneyJActivity game = startLoggedIn();
		List<String> bridgeCalls = new ArrayList<>();
		// This proxy records only method names and returns null, which is enough for callbacks
		// that return nothing.
		GaltevelBridgeListener listener = (GaltevelBridgeListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { GaltevelBridgeListener.class }, (proxy, method, args) -> {
					bridgeCalls.add(method.getName());
					return null;
				});
		GaltevelBridge bridge = new GaltevelBridge(game, listener, "1");
		// Converts using a Google+ id built from user and the game's current access token.
		bridge.convertByGooglePlusIgnore("standin-gp-" + user, Utils.getInstance().loadAccessToken(game));
		// The result arrives later through the listener, so the looper is pumped until the first
		// call.
		until(() -> !bridgeCalls.isEmpty());
		assertEquals("[onLoginSuccessByAuto]", bridgeCalls.toString());
		// A utype of 4 matches the type the Google login reports in the tests above.
		assertEquals("4", bridge.getUserInfo().utype);
		assertTrue(bridge.getUserInfo().gName.startsWith("Google "));
	}
}
