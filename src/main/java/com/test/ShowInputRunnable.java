/*
 * Shows the shared text-input wrapper, fills it with the given text and tag, opens the soft
 * keyboard, then applies the input type and character count.
 */
package com.test;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

final class ShowInputRunnable implements Runnable {
	final String text;
	final int tag, type, count;

	ShowInputRunnable(int tag, String text, int type, int count) {
		this.tag = tag;
		this.text = text;
		this.type = type;
		this.count = count;
	}

	@Override
	public final void run() {
		RooneyJActivity.editTextWrapper.setVisible(true);
		RooneyJActivity.editTextWrapper.requestFocus();
		// The tag is stored as the wrapper's hash code, and HideInputRunnable resets it to 0.
		RooneyJActivity.editTextWrapper.setHashCode(tag);
		RooneyJActivity.editTextWrapper.setText(text);
		// The caret is placed after the last character, so "abc" gives position 3. The text must
		// not be null.
		RooneyJActivity.editTextWrapper.setSelection(text.length());
		((InputMethodManager) RooneyJActivity.appContext.getSystemService(
				Context.INPUT_METHOD_SERVICE
		)).showSoftInput(RooneyJActivity.editTextWrapper, 0);
		RooneyJActivity.editTextWrapper.moveShowScreen();
		RooneyJActivity.editTextWrapper.setType(type);
		RooneyJActivity.editTextWrapper.setCount(count);
	}
}
