/*
 * Robolectric tests of the shared singleton's loading dialog and of the pixel-to-dp conversion in
 * Utils.
 */
package com.galtevel.core.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The SDKs' shared loading dialog and their unit conversion. */
@RunWith(RobolectricTestRunner.class)
public class CommonUiTest {
	@Test
	public void theTimeoutClosesTheLoadingDialogThoughItWasShownTwice() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		SingleTon s = SingleTon.getInstance();
		s.showProgressDialog(activity, "Loading...");
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The first dialog object is kept, so the test checks that a second show does not leave
		// that dialog open once the timeout runs.
		s.showProgressDialog(activity, "Loading...");

		s.timerTask.run(); // what the Timer runs after 100 s
		// Idling the main looper runs anything the timer task posted there before the dialog is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	@Config(qualifiers = "xxhdpi")
	public void pixelsToDpDividesByTheDensity() {
		// xxhdpi has a density of 3, so 30 pixels give 30 / 3 = 10 dp.
		assertEquals(10, Utils.getInstance().DPFromPixel(RuntimeEnvironment.getApplication(), 30));
	}
}
