/*
 * Measures text width in pixels using an anti-aliased, fake-bold Paint at the given size.
 */
package com.test;

import android.graphics.Paint;

/**
 * テキストテクスチャ用のフォント計測
 */
public class FontUtils {
	public static final int UI_TEXT_ALIGNMENT_LEFT = 0;
	public static final int UI_TEXT_ALIGNMENT_CENTER = 1;
	public static final int UI_TEXT_ALIGNMENT_RIGHT = 2;

	/**
	 * TextureLoader#createTextTexture と同じ Paint で測った文字列の幅 (px)
	 */
	public static int getStringSize(String s, int fontSize) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
		paint.setTextSize(fontSize);
		// Adding 0.5 before truncation rounds to the nearest pixel, e.g. 37.6 gives 38 and 37.4
		// gives 37.
		return (int) (paint.measureText(s) + 0.5f);
	}
}
