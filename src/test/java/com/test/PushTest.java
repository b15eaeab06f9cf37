package com.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.Base64;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtevel.actozgcm.DownloadBitmap;
import com.galtevel.actozgcm.GaltevelGcm;
import com.galtevel.actozgcm.GaltevelNotiActivity;
import com.galtevel.actozgcm.ImageHardCache;
import com.galtevel.actozgcm.common.Common;
import com.galtevel.actozgcm.common.RoundLayout;
import com.galtevel.my.GCMController;
import com.galtevel.my.GCMIntentService;
import com.galtevel.my.R;
import com.google.android.gcm.GCMRegistrar;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import standin.PushHandler;
import standin.StandInServer;

/** Push: the game's GCM bridge (com.galtevel.my) and the push SDK (com.galtevel.actozgcm). */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private static final String IMAGE = "http://localhost:18080/image";

	/**
	 * Both fields are set again for each test in startGame.
	 */
	private RooneyJActivity activity;
	private NotificationManager notifications;

	@Before
	public void startGame() throws Exception {
		// The server is started before anything calls it. The log is marked before the activity
		// starts, so reads include the activity's own start-up lines but nothing from earlier
		// tests.
		StandInServer.start();
		NativeLog.mark();
		activity = RooneyJActivityTest.start();
		notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// ImageHardCache makes its folder once per process; Robolectric gives each test a new
		// external storage, so the folder is made again as a device would still have it.
		new File(Environment.getExternalStorageDirectory(), "Android/data/com.galtevel.banner/cache").mkdirs();
	}

	/** The host's part: GCMIntentService handles an intent on its own thread. */
	private static void handle(Intent intent) {
		// create runs onCreate and startCommand hands the intent over. The service's own looper,
		// read by reflection from mServiceLooper, is idled so the intent is handled before this
		// returns, and onDestroy then ends the service.
		ServiceController<GCMIntentService> service = Robolectric.buildService(GCMIntentService.class, intent).create();
		service.startCommand(0, 1);
		shadowOf((Looper) ReflectionHelpers.getField(service.get(), "mServiceLooper")).idle();
		service.get().onDestroy();
	}

	/** Hands each service start the app made (GCMRegistrar's REGISTRATION) to GCMIntentService. */
	private static void runStartedServices() {
		Intent intent;
		// Each started service is consumed as it is taken, so a later call only sees starts made
		// after this one.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			handle(intent);
		}
	}

	/**
	 * keyValues must come as key, value pairs; each pair becomes a string extra on a GCM receive
	 * intent.
	 */
	private static Intent push(String... keyValues) {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
		for (int i = 0; i < keyValues.length; i += 2) {
			intent.putExtra(keyValues[i], keyValues[i + 1]);
		}
		return intent;
	}

	/**
	 * Holds every field the rich path uses: a 20x20 icon, a 40x30 picture, a custom link and the
	 * front popup. One intent therefore exercises the notification, the toast and the popup.
	 */
	private static Intent richPush(String gameName) {
		return push("GameName", gameName, "PromotionCopy", "Event today", "FTitle", "Title", "FContent", "Content",
				"Icon", IMAGE + "?w=20&h=20&c=ff0000", "Image", IMAGE + "?w=40&h=30&c=00ff00",
				"LinkUrl", "http://localhost:18080/event", "IsCustomLink", "true", "UseBigPicture", "true",
				"IsShowFrontPopup", "true");
	}

	/**
	 * Polls at most 100 times with 50 ms sleeps, about five seconds, and idles the main looper
	 * after each sleep. It fails if the condition is still false at the end.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Keeps the rows whose index 2 is the given push id and returns their first two fields joined
	 * by a slash, so a row with both empty reads as "/".
	 */
	private static List<String> registrationsOf(String pushId) {
		List<String> found = new ArrayList<>();
		for (String[] r : PushHandler.registrations()) {
			if (r[2].equals(pushId)) {
				found.add(r[0] + "/" + r[1]);
			}
		}
		return found;
	}

	private static String size(Bitmap bitmap) {
		return bitmap.getWidth() + "x" + bitmap.getHeight();
	}

	@Test
	public void initRegistersWithTheGameAndThePushServer() {
		// Starting the activity queued a service start for GCMIntentService; peeking leaves it
		// queued for runStartedServices.
		Intent registration = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
		assertEquals(GCMIntentService.class.getName(), registration.getComponent().getClassName());
		runStartedServices();
		// After registration the id is non-empty and has reached the native side. It is also what
		// GCMController reports, and it is registered once on the server with empty name and type.
		String id = GCMRegistrar.getRegistrationId(activity);
		assertTrue(id.length() > 0);
		assertTrue(NativeLog.read().contains("nativeDidRegisterForRemoteNotificationsWithDeviceToken(" + id + ")"));
		assertEquals(id, GCMController.getDeviceToken());
		assertEquals(List.of("/"), registrationsOf(id));
	}

	@Test
	public void postDeviceTokenPostsKeyAndBase64TokenThroughTheMainLoop() throws Exception {
		runStartedServices();
		String token = GCMController.getDeviceToken();
		// The expected body is the key followed by the token's Base64. Base64.DEFAULT appends a
		// line break, which is part of the expected body.
		String body = "KEY" + Base64.encodeToString(token.getBytes(), Base64.DEFAULT);
		GCMController.postDeviceTokenAsync("http://localhost:18080/push/token", "KEY", token);
		// The post is done once the server has the body and one task is in the done list; after
		// 100 ms of frames the main loop has emptied that list.
		waitFor(() -> PushHandler.tokens().contains(body) && AsyncTaskRunner.getDoneConnectTaskList().size() == 1);
		RooneyJActivityTest.frames(100);
		assertTrue(AsyncTaskRunner.getDoneConnectTaskList().isEmpty());
	}

	@Test
	public void messagePostsTheNotificationAndReachesTheGame() {
		handle(push("message", "hello"));
		// A plain message is posted with the app_name string id as its notification id and the app
		// name as title. Its tap opens the game activity, and the game hears of it on the next
		// frame.
		Notification n = shadowOf(notifications).getNotification(R.string.app_name);
		assertEquals("RooneyJ", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("hello", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(RooneyJActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		assertTrue(RooneyJActivityTest.frames(0).contains("nativeDidReceiveRemoteNotification(hello)"));
	}

	@Test
	public void richMessagePostsItsNotificationWithTheFetchedPicture() {
		handle(richPush("Game"));
		// Rich pushes use notification id 9999. The big picture is the fetched 40x30 image, and
		// with a custom link the tap is a VIEW of that link.
		Notification n = shadowOf(notifications).getNotification(9999);
		assertEquals("Game", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Event today", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("40x30", size((Bitmap) n.extras.getParcelable(Notification.EXTRA_PICTURE)));
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, tap.getAction());
		assertEquals("http://localhost:18080/event", tap.getDataString());
	}

	@Test
	public void secondPushWithinFiveSecondsIsDropped() {
		// The second push is handled right after the first and is dropped, so the notification
		// keeps the first push's title.
		handle(richPush("Game"));
		handle(richPush("Other"));
		assertEquals("Game", shadowOf(notifications).getNotification(9999).extras.getString(Notification.EXTRA_TITLE));
	}

	@Test
	public void frontPopupIsAToastWithTheScreenOnAndTheActivityWithItOff() throws Exception {
		// With the screen on, the front popup is a toast with no activity started. Child 1 holds
		// the game name and promotion copy on two lines, and child 0 holds the 20x20 icon.
		handle(richPush("Game"));
		RooneyJActivityTest.frames(0);
		ViewGroup toast = (ViewGroup) ShadowToast.getLatestToast().getView();
		assertEquals("Game\nEvent today", ((TextView) toast.getChildAt(1)).getText().toString());
		assertEquals("20x20", size(((BitmapDrawable) ((ImageView) toast.getChildAt(0)).getDrawable()).getBitmap()));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// Turning the screen off and resetting the promotion time to 0 lets the next push through.
		// Its popup then goes to GaltevelNotiActivity instead of a toast, so the toast count stays
		// the same.
		shadowOf((PowerManager) activity.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
		Common.setPromotionTime(activity, 0);
		int toasts = ShadowToast.shownToastCount();
		handle(richPush("Game"));
		RooneyJActivityTest.frames(0);
		assertEquals(toasts, ShadowToast.shownToastCount());
		Intent popup = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The popup activity is started by hand from the captured intent. Its layout holds the
		// title, the content and the picture, which loads in the background, hence the wait.
		GaltevelNotiActivity noti = Robolectric.buildActivity(GaltevelNotiActivity.class, popup).setup().get();
		ViewGroup layout = (ViewGroup) ((ViewGroup) noti.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("Title", ((TextView) layout.getChildAt(0)).getText().toString());
		assertEquals("Content", ((TextView) layout.getChildAt(1)).getText().toString());
		ImageView image = (ImageView) layout.getChildAt(2);
		waitFor(() -> image.getDrawable() != null);
		assertEquals("40x30", size(((BitmapDrawable) image.getDrawable()).getBitmap()));
		// Tapping the layout opens the link and finishes the popup.
		layout.performClick();
		assertEquals("http://localhost:18080/event", shadowOf(noti).getNextStartedActivity().getDataString());
		assertTrue(noti.isFinishing());
	}

	@Test
	public void setGcmDataRegistersThePushIdOnce() {
		// set before the game's registration reaches GCMIntentService, so the push id goes with G1
		new GaltevelGcm().setGcmData(activity, "G1", "gcm");
		runStartedServices();
		// A second call with the same values registers nothing more, leaving one G1/gcm entry for
		// the device's id.
		new GaltevelGcm().setGcmData(activity, "G1", "gcm");
		runStartedServices();
		assertEquals(List.of("G1/gcm"), registrationsOf(GCMRegistrar.getRegistrationId(activity)));
	}

	@Test
	public void downloadBitmapFetchesIntoTheViewThenServesFromTheCache() throws Exception {
		String url = IMAGE + "?w=33&h=22&c=0000ff";
		ImageView first = new ImageView(activity);
		new DownloadBitmap(activity, url, first).execute();
		// The first load fetches over the network; it is done when the view has the image and the
		// cache holds a file for the url.
		waitFor(() -> first.getDrawable() != null && ImageHardCache.getInstance().isExisting(url));
		assertEquals("33x22", size(((BitmapDrawable) first.getDrawable()).getBitmap()));

		ImageView second = new ImageView(activity);
		new DownloadBitmap(activity, url, second).execute();
		waitFor(() -> second.getDrawable() != null);
		// The second load is served from the cache, which the bitmap's source path, the cache
		// file's path, shows.
		Bitmap cached = ((BitmapDrawable) second.getDrawable()).getBitmap();
		assertEquals(ImageHardCache.getInstance().getFile(url).getPath(), shadowOf(cached).getCreatedFromPath());

		// The share uri points at a file with the same bytes as the cache file.
		byte[] image = Files.readAllBytes(ImageHardCache.getInstance().getFile(url).toPath());
		assertArrayEquals(image, Files.readAllBytes(Paths.get(ImageHardCache.getInstance().getShareUri(url).getPath())));
	}

	@Test
	public void downloadBitmapTellsItsHandlerAndFetchesAgainWhenTheCacheFileIsGone() throws Exception {
		List<Message> messages = new ArrayList<>();
		Handler handler = new Handler(Looper.getMainLooper(), m -> messages.add(Message.obtain(m)));
		// A url that yields no image makes the handler receive a message with what -100.
		new DownloadBitmap(activity, "http://localhost:18080/push/none", handler).execute();
		waitFor(() -> messages.size() == 1);
		assertEquals(-100, messages.get(0).what);

		String url = IMAGE + "?w=12&h=10";
		new DownloadBitmap(activity, url, handler).execute();
		waitFor(() -> messages.size() == 2 && ImageHardCache.getInstance().isExisting(url));
		// Deleting the cache file makes the next load fetch again; the resulting bitmap has no
		// source path, so it was not created from a file.
		assertTrue(ImageHardCache.getInstance().getFile(url).delete());
		new DownloadBitmap(activity, url, handler).execute();
		waitFor(() -> messages.size() == 3);
		Bitmap again = (Bitmap) messages.get(2).obj;
		assertEquals("12x10", size(again));
		assertNull(shadowOf(again).getCreatedFromPath());
	}

	@Test
	public void roundLayoutDrawsItsRoundedBackgroundAtItsLaidOutSize() {
		RoundLayout round = new RoundLayout(activity);
		// Measured and laid out at 100 by 50, the view draws one rounded rect over its whole
		// bounds, with radius 20 on both axes.
		round.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(50, MeasureSpec.EXACTLY));
		round.layout(0, 0, 100, 50);
		Canvas canvas = mock(Canvas.class);
		round.draw(canvas);
		verify(canvas).drawRoundRect(eq(new RectF(0, 0, 100, 50)), eq(20f), eq(20f), any(Paint.class));
	}

	@Test
	public void pushKeysIgnoreCaseAndATapOpensTheLinkOrElseTheGame() {
		// Keys and the true value match in any case, so gamename, LINKURL and TRUE still give a
		// titled notification whose tap opens the link.
		handle(push("gamename", "Game", "LINKURL", "http://localhost:18080/event", "IsCustomLink", "TRUE"));
		Notification n = shadowOf(notifications).getNotification(9999);
		assertEquals("Game", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("http://localhost:18080/event", shadowOf(n.contentIntent).getSavedIntent().getDataString());

		// Moving the promotion time five seconds back lets this push through. Since IsCustomLink
		// is not true, the tap opens the game activity instead of the link.
		Common.setPromotionTime(activity, System.currentTimeMillis() - 5000);
		handle(push("GameName", "Plain", "LinkUrl", "http://localhost:18080/event", "IsCustomLink", "no"));
		n = shadowOf(notifications).getNotification(9999);
		assertEquals("Plain", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(RooneyJActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
