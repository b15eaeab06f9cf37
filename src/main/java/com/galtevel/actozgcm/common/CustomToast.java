/*
 * Shows a long-duration toast built in code: a rounded, translucent black horizontal bar with an
 * 80dp image on the left and white 13sp text on its right, sliding in from the right. One Toast is
 * created on first use and reused, with its view replaced on each call. Pixel sizes come from
 * Utils.PixelFromDP for the context passed in.
 */
package com.galtevel.actozgcm.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class CustomToast {
	/**
	 * Created with the first call's context and kept for all later calls.
	 */
	private static Toast mToast;
	private static final int DURATION = Toast.LENGTH_LONG;
	private static LinearLayout mToastLayout;
	private static int IMAGE_SIZE;
	private static int IMAGEVIEW_PADDING;
	private static int TEXTVIEW_PADDING;

	private static Drawable cornerDrawable() {
		// An alpha of 200 out of 255 gives mostly opaque black; the corner radius of 10 is in
		// pixels, not dp.
		PaintDrawable drawable = new PaintDrawable(Color.argb(200, 0, 0, 0));
		drawable.setCornerRadius(10);
		return drawable;
	}

	public static void makeText(Context ctx, String text, Bitmap bitmap) {
		if (mToast == null)
			mToast = new Toast(ctx);

		// Recomputed on each call because the values depend on the context's display density; at
		// density 2.0, for example, 80dp becomes 160 pixels.
		IMAGE_SIZE = Utils.getInstance().PixelFromDP(ctx, 80);
		IMAGEVIEW_PADDING = Utils.getInstance().PixelFromDP(ctx, 10);
		TEXTVIEW_PADDING = Utils.getInstance().PixelFromDP(ctx, 10);

		LinearLayout toastLayout = new LinearLayout(ctx);
		toastLayout.setOrientation(LinearLayout.HORIZONTAL);
		toastLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
		toastLayout.setBackgroundDrawable(cornerDrawable());

		TextView textView = new TextView(ctx);
		textView.setText(text);
		textView.setTextSize(13);
		textView.setTextColor(Color.WHITE);

		ImageView imageIcon = new ImageView(ctx);
		imageIcon.setPadding(IMAGEVIEW_PADDING, IMAGEVIEW_PADDING,
				IMAGEVIEW_PADDING, IMAGEVIEW_PADDING);
		// The text has no left padding, so it sits against the image's own right padding.
		textView.setPadding(0, IMAGEVIEW_PADDING,
				IMAGEVIEW_PADDING, IMAGEVIEW_PADDING);

		imageIcon.setImageBitmap(bitmap);

		toastLayout.addView(imageIcon, new LinearLayout.LayoutParams(
				IMAGE_SIZE, IMAGE_SIZE));
		toastLayout.addView(textView);

		mToast.setDuration(DURATION);
		mToast.setView(toastLayout);
		// The toast is centred vertically and then moved up by 300 pixels.
		mToast.setGravity(Gravity.CENTER_VERTICAL, 0, -300);
		// The layout starts 300 pixels right of its place and slides there over one second.
		Animation animation = new TranslateAnimation(300, 0, 0, 0);
		animation.setDuration(1000);
		toastLayout.setAnimation(animation);

		mToast.show();
	}
}
