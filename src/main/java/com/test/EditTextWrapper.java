/*
 * A single-line in-game text field that the native side sets up (input type, length cap, tag) and
 * that hands its text back through a native call when completeIme runs, then hides itself.
 * setHashCode must come before completeIme so the native side gets the intended tag; until then 0
 * is sent.
 */
package com.test;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/**
 * ゲーム内のテキスト入力欄
 * The tag (hash code) names the game's item the text belongs to; 0 means none.
 */
public class EditTextWrapper extends EditText {
	public static final int TYPE_TEXT = 0;
	public static final int TYPE_NUMBER = 1;
	public static final int TYPE_PASSWORD = 2;

	/**
	 * Kept apart from Object.hashCode, which this class does not override; it is sent as the tag
	 * in completeIme.
	 */
	private int hashCode = 0;

	/** 入力結果をゲーム側に渡す */
	private static native void nativeCompleteIme(int tag, String text);

	public EditTextWrapper(Context context) {
		super(context);
		setSingleLine(true);
		// IME_ACTION_DONE gives the keyboard a done action that an editor-action listener can
		// react to.
		setImeOptions(EditorInfo.IME_ACTION_DONE);
	}

	public void setVisible(boolean visible) {
		setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setHashCode(int tag) {
		hashCode = tag;
	}

	public void setType(int type) {
		switch (type) {
		case TYPE_NUMBER:
			setInputType(InputType.TYPE_CLASS_NUMBER);
			break;
		case TYPE_PASSWORD:
			setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			break;
		// Any type other than 1 or 2 gives plain text, e.g. 0 or 7.
		default:
			setInputType(InputType.TYPE_CLASS_TEXT);
		}
	}

	/** 最大文字数。0 以下は無制限 */
	public void setCount(int count) {
		// The empty array also removes an earlier cap, e.g. setCount(10) then setCount(0) lifts
		// the limit.
		setFilters(count > 0 ? new InputFilter[] { new InputFilter.LengthFilter(count) } : new InputFilter[0]);
	}

	/** 入力欄を最前面に出す */
	public void moveShowScreen() {
		bringToFront();
	}

	/**
	 * 入力を確定してゲーム側に渡し、入力欄を閉じる
	 */
	public void completeIme() {
		Debug.log("EditTextWrapper#completeIme tag:%d", hashCode);
		nativeCompleteIme(hashCode, getText().toString());
		// Going GONE after the text is handed over stops the field from taking space over the
		// game.
		setVisible(false);
	}
}
