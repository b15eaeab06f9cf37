/*
 * Hides the shared text-input wrapper, clears its tag and text, and dismisses the soft keyboard
 * attached to the wrapper's window.
 */
package com.test;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

final class HideInputRunnable implements Runnable {
	@Override
	public final void run() {
		RooneyJActivity.editTextWrapper.setVisible(false);
		// The tag goes back to 0, undoing the value that ShowInputRunnable sets.
		RooneyJActivity.editTextWrapper.setHashCode(0);
		RooneyJActivity.editTextWrapper.setText("");
		InputMethodManager imm =
			(InputMethodManager) RooneyJActivity.appContext.getSystemService(
				Context.INPUT_METHOD_SERVICE
			);
		RooneyJActivity.editTextWrapper.requestFocus();
		imm.hideSoftInputFromWindow(RooneyJActivity.editTextWrapper.getWindowToken(), 0);
	}
}
