/*
 * On any IME action from a text field, tells the EditTextWrapper the input is complete and then
 * hides the soft keyboard for that field's window. Returning false leaves the action unconsumed,
 * so the field's default handling still runs.
 */
package com.test;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

final class SoftKeyboardHideListener implements 
			TextView.OnEditorActionListener {

	/**
	 * コンストラクタ.
	 * @param editTextWrapper
	 * @param inputMethodManager
	 */
	SoftKeyboardHideListener(
			EditTextWrapper editTextWrapper,
			InputMethodManager inputMethodManager) {
		editWrapper = editTextWrapper;
		this.inputMethodManager = inputMethodManager;
	}

	/**
	 * IMEアクションリスナー
	 */
	@Override
	 public final boolean onEditorAction(TextView v,final int actionId, KeyEvent event) {
		editWrapper.completeIme();
		inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
		return false;
	 }

	final  EditTextWrapper editWrapper;
	final InputMethodManager inputMethodManager;
}
