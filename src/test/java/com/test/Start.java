package com.test;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.time.Duration;

import com.valvirio.million.util.Crypt;

import org.junit.Test;
import standin.GameHandler;
import standin.StandInServer;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The program's start under Robolectric (README): launches RooneyJActivity, hands the game view
 * its surface as the host would, runs the main loop for -Dframes frames and prints what the
 * program did, the native stand-in's lines among it. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	private static void step(String what) {
		System.out.println("== " + what);
	}

	/**
	 * Advances the main looper, then prints the native lines written since the last read, each
	 * prefixed.
	 */
	private static void run(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		for (String line : NativeLog.read()) {
			System.out.println("native: " + line);
		}
	}

	@Test
	public void start() throws Exception {
		int frames = Integer.getInteger("frames", 30);
		NativeLog.mark();
		step("the stand-in server starts on port " + StandInServer.PORT);
		StandInServer.start();
		step("RooneyJActivity starts");
		ActivityController<RooneyJActivity> controller = Robolectric.buildActivity(RooneyJActivity.class).setup();
		RooneyJActivity activity = controller.get();
		run(0);
		step("the game view gets its surface");
		CustomView view = activity.gameView;
		view.surfaceCreated(view.getHolder());
		view.surfaceChanged(view.getHolder(), PixelFormat.RGBA_8888, 480, 320);
		step("main loop, " + frames + " frames");
		// Turns frames into milliseconds at 30 a second: 30 frames give 1000 ms and 45 give 1500,
		// while integer division makes 1 frame 33 ms.
		run(frames * 1000 / 30);
		step("the native side gives its keys (Utils.sendK) and asks the game server for a get");
		Utils.sendK("helperk1", GameHandler.CRYPT_KEY, "http://localhost:" + StandInServer.PORT + "/", "1.0");
		AsyncTaskRunner.connectGet(Crypt.getCryptUrl("http://localhost:" + StandInServer.PORT + "/game?hello=1"), 1);
		// Waits about five seconds at most for the get; unlike waitFor, a timeout does not fail
		// and the steps go on.
		for (int i = 0; i < 100 && AsyncTaskRunner.getDoneConnectTaskList().isEmpty(); i++) {
			Thread.sleep(50);
		}
		run(100);
		step("a touch at (240, 160)");
		long t = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, 160, 0));
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 240, 160, 0));
		run(100);
		step("Back: the quit dialog is " + (clickBack(activity) ? "showing" : "not showing"));
		run(100);
		step("the activity is destroyed");
		// Pause, stop and destroy run in the order the system would use, and idling then prints
		// what teardown produced.
		controller.pause().stop().destroy();
		run(0);
	}

	private static boolean clickBack(RooneyJActivity activity) {
		activity.onBackPressed();
		return RooneyJActivity.isShowingDialog();
	}
}
