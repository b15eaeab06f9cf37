/*
 * Drives the game activity under Robolectric and provides helpers the other tests share. start
 * brings the activity up and gives its game view a 480x320 surface. fingers builds multi-pointer
 * touch events, and frames advances the main looper by a given time and returns the native lines
 * written meanwhile. The test checks that the loop initialises once and keeps running frames, that
 * touches reach the native side per finger, and that Back pauses the loop behind a quit dialog
 * that the negative button dismisses.
 */
package com.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RooneyJActivityTest {

	/** Starts the activity and hands the game view its surface, as the host would. */
	static RooneyJActivity start() {
		// setup runs create, start and resume; no real window exists, so the surface callbacks are
		// called by hand with a 480 by 320 size.
		RooneyJActivity activity = Robolectric.buildActivity(RooneyJActivity.class).setup().get();
		CustomView view = activity.gameView;
		view.surfaceCreated(view.getHolder());
		view.surfaceChanged(view.getHolder(), PixelFormat.RGBA_8888, 480, 320);
		return activity;
	}

	/** An event of pointer index on fingers 0..count-1: finger 0 at (120, 80), finger n at (100 (n + 1), 50 (n + 1)). */
	static MotionEvent fingers(int action, int index, int count) {
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		int[] ids = new int[count];
		for (int i = 0; i < count; i++) {
			ids[i] = i;
			coords[i] = new MotionEvent.PointerCoords();
			// Finger 0 sits at (120, 80) and finger i at (100(i+1), 50(i+1)), so finger 1 is at
			// (200, 100) and finger 2 at (300, 150).
			coords[i].x = i == 0 ? 120 : 100 * (i + 1);
			coords[i].y = i == 0 ? 80 : 50 * (i + 1);
		}
		long t = SystemClock.uptimeMillis();
		// The pointer index is shifted into the action's index bits, and pointer ids equal their
		// indexes.
		return MotionEvent.obtain(t, t, action | index << MotionEvent.ACTION_POINTER_INDEX_SHIFT, count, ids, coords, 0, 1, 1, 0, 0, 0, 0);
	}

	static List<String> frames(int millis) {
		// idleFor advances the clock and runs whatever falls due, so millis decides how many
		// frames run; 0 only runs what is already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		return NativeLog.read();
	}

	@Test
	public void startsTheLoopTakesTouchesAndQuitsOnlyOnYes() {
		NativeLog.mark();
		RooneyJActivity activity = start();
		List<String> lines = frames(300);
		// Within 300 ms the game initialises exactly once and runs at least five frames.
		assertEquals(1, lines.stream().filter(l -> l.startsWith("nativeInitialize(")).count());
		assertTrue(lines.stream().filter(l -> l.equals("nativeMain(0)")).count() >= 5);

		long t = SystemClock.uptimeMillis();
		activity.gameView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 120, 80, 0));
		activity.gameView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 120, 80, 0));
		lines = frames(100);
		// The first logged number is 0 for a press and 2 for a release; the last is 1 here for
		// finger 0.
		assertTrue(lines.toString(), lines.contains("nativeAddTouchEvent(0, 120, 80, 1)"));
		assertTrue(lines.toString(), lines.contains("nativeAddTouchEvent(2, 120, 80, 1)"));
		// a second and a third finger go down and the second lifts, each at its own place
		activity.gameView.onTouchEvent(fingers(MotionEvent.ACTION_DOWN, 0, 1));
		activity.gameView.onTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN, 1, 2));
		activity.gameView.onTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN, 2, 3));
		activity.gameView.onTouchEvent(fingers(MotionEvent.ACTION_POINTER_UP, 1, 3));
		lines = frames(200);
		// Pointer-down is logged like a press and pointer-up like a release, each at that finger's
		// own place; the last number is 2 for finger 1 and 3 for finger 2.
		assertTrue(lines.toString(), lines.containsAll(List.of("nativeAddTouchEvent(0, 200, 100, 2)",
				"nativeAddTouchEvent(0, 300, 150, 3)", "nativeAddTouchEvent(2, 200, 100, 2)")));

		activity.onBackPressed();
		// Back opens the quit dialog, and no frames run while it shows.
		assertTrue(RooneyJActivity.isShowingDialog());
		assertFalse(frames(200).contains("nativeMain(0)"));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling runs the click's posted work before the dialog state is read; frames then resume
		// and the activity is not finishing.
		frames(0);
		assertFalse(RooneyJActivity.isShowingDialog());
		assertTrue(frames(200).contains("nativeMain(0)"));
		assertFalse(activity.isFinishing());
	}
}
