/*
 * Builds a white vertical popup of title, text and optional image in code, fills it from the
 * launching intent's extras, and refreshes it when a new intent reaches the open activity. A tap
 * on the layout starts either a view of the custom link or the game's main activity, then finishes
 * the popup. show reads only the display extras, while open reads the link extras from
 * getIntent(). So onNewIntent has to call setIntent before a tap can act on the latest push.
 */
package com.galtevel.actozgcm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtevel.actozgcm.common.DelayOnClickListener;
import com.galtevel.actozgcm.common.Utils;

/**
 * Front popup for a push that arrives while the screen is off: it shows the push's title, text and
 * image as its extras give them. A tap acts as the notification does, then the popup closes.
 */
public class GaltevelNotiActivity extends Activity {
	private TextView titleView;
	private TextView contentView;
	private ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		// 12 dp is converted to pixels so the padding scales with screen density.
		int padding = Utils.getInstance().PixelFromDP(this, 12);
		layout.setPadding(padding, padding, padding, padding);
		titleView = new TextView(this);
		titleView.setTextColor(Color.BLACK);
		titleView.setTextSize(18);
		contentView = new TextView(this);
		contentView.setTextColor(Color.DKGRAY);
		imageView = new ImageView(this);
		imageView.setAdjustViewBounds(true);
		layout.addView(titleView);
		layout.addView(contentView);
		layout.addView(imageView);
		// The whole layout is the tap target; its delayOnClick callback routes to open.
		layout.setOnClickListener(new DelayOnClickListener() {
			@Override
			public void delayOnClick(View v) {
				open();
			}
		});
		setContentView(layout);
		show(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes open() read the link extras of this newest push rather
		// than those of the push that created the activity.
		setIntent(intent);
		show(intent);
	}

	private void show(Intent intent) {
		titleView.setText(intent.getStringExtra("fTitle"));
		contentView.setText(intent.getStringExtra("fContent"));
		String image = intent.getStringExtra("image");
		// A missing or empty "image" extra hides the view, e.g. null gives GONE, and then no
		// download starts.
		imageView.setVisibility(image == null || image.length() == 0 ? View.GONE : View.VISIBLE);
		if (imageView.getVisibility() == View.VISIBLE) {
			new DownloadBitmap(this, image, imageView).execute();
		}
	}

	/** The notification's target: the custom link, or the game's main activity. */
	void open() {
		Intent intent;
		// A missing "isCustomLink" extra defaults to false, which picks the main-activity branch.
		if (getIntent().getBooleanExtra("isCustomLink", false)) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getStringExtra("linkUrl")));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		} else {
			intent = new Intent(Intent.ACTION_VIEW);
			// CLEAR_TOP with SINGLE_TOP brings a running main activity forward and hands it this
			// intent instead of stacking a second copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.setComponent(new ComponentName(Utils.getInstance().loadPackageName(this),
					Utils.getInstance().loadMainClassName(this)));
		}
		startActivity(intent);
		// The popup finishes right after the start so it does not stay behind the opened screen.
		finish();
	}
}
