/*
 * Builds and stacks the SSO popups inside one centred, transparent RelativeLayout: a login panel,
 * a guest-login confirm box, a two-button confirm box, a one-button alert and a join-complete
 * notice. The three-argument constructor picks a shared scale factor from the display size and
 * loads the popup background and button images from assets. The open methods size their views from
 * bitmap dimensions and fixed pixel values multiplied by that factor, then add them as children.
 * Each open call pushes a tag onto view_list, and closePopup pops the top tag and removes the
 * matching layer, so the list acts as a back stack that canGoBack reports on. Login input is
 * checked here and handed to the bridge, while sign-up, find-account and join-complete actions go
 * to the activity.
 */
package com.galtevel.sso;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.app.Activity;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galtevel.core.common.CLog;
import com.galtevel.core.common.Common;
import com.galtevel.core.common.SingleTon;
import com.galtevel.core.common.Utils;
import com.galtevel.core.text.Text;
import com.galtevel.sso.common.DelayOnClickListenerWithMask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class GaltevelView extends RelativeLayout {

	/**
	 * Multiplier applied to every asset-derived and fixed pixel size. It is static, so the last
	 * three-argument constructor to run sets it for all instances; until then it is 1.
	 */
	private static double SCALE = 1;

	Context mContext = null;

	/**
	 * Receives the ID and password from requestLogin.
	 */
	private GaltevelBridge galtevelBridge = null;

	/**
	 * Target of the sign-up, find-account and join-complete actions; the sign-up and find-account
	 * handlers check it for null.
	 */
	GaltevelActivity galtevelActivity = null;

	/**
	 * Dim layer of the most recently opened box popup. Each open method overwrites it, so
	 * closePopup removes whichever one was built last.
	 */
	private RelativeLayout rlayout_pop_dim = null;

	/**
	 * Root of the panel built by openLoginPopup; closePopup removes it for both the LOGIN and
	 * GUESTLOGIN tags.
	 */
	private RelativeLayout rlayout_login = null;

	/**
	 * Created by openLoginPopup; requestLogin reads them, so it must not run before that method.
	 */
	private EditText edit_id = null;
	private EditText edit_pw = null;
	/**
	 * Popup images decoded once in the three-argument constructor; the confirm and cancel images
	 * use a language-specific asset name.
	 */
	private Bitmap bm_cf_back = null;
	private Bitmap bm_confirm = null;
	private Bitmap bm_cancel = null;

	private ImageView img_pop_back = null;

	/**
	 * Base size in pixels of each input field and of its background image before SCALE; at SCALE
	 * 1.5 a field is 765 by 87.
	 */
	private int text_width = 510;
	private int text_height = 58;

	/**
	 * Tags kept in view_list; closePopup switches on them and uses 0 for an empty list, which
	 * matches no case.
	 */
	private final int VIEW_TAG_GUESTLOGIN = 1;
	private final int VIEW_TAG_LOGIN = 2;
	private final int VIEW_TAG_POPUP = 3;

	/**
	 * Back stack of open layers with the newest last; each open method pushes one tag and each
	 * closePopup call pops one.
	 */
	private ArrayList<Integer> view_list;

	/**
	 * Cleared by openJoinCompletePopup and set again only by that popup's confirm button.
	 */
	public boolean mIsCancelable = true;

	/**
	 * Sets up only the password filter; mContext, view_list, the bitmaps and SCALE are left as
	 * they are, so the open and close methods depend on the three-argument constructor.
	 */
	public GaltevelView(Context context) {
		super(context);

		// The filter compiles its pattern on every call and tests the whole inserted chunk. If
		// every character is a Hangul jamo or syllable it returns an empty string, so nothing is
		// inserted; otherwise it returns the source and the chunk is accepted. Typing 가 is
		// dropped, but pasting a가 keeps both characters; an empty chunk also matches and yields an
		// empty string.
		filterAlphaNum = new InputFilter() {
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				Pattern ps = Pattern.compile("^[ㄱ-ㅣ가-힣]*$");
				if (ps.matcher(source).matches()) {
					return "";
				}
				return source;
			}
		};
	}

	public GaltevelView(Context context, GaltevelBridge galtevelBridge, GaltevelActivity galtevelActivity) {
		super(context);

		// Same Hangul-only filter as in the one-argument constructor.
		filterAlphaNum = new InputFilter() {
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				Pattern ps = Pattern.compile("^[ㄱ-ㅣ가-힣]*$");
				if (ps.matcher(source).matches()) {
					return "";
				}
				return source;
			}
		};

		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int screen_width = display.getWidth();
		int screen_height = display.getHeight();

		// SCALE comes from the raw display size in pixels. Either side at least 1300 gives 1.5
		// (1080x1920 qualifies through its height); both sides at most 900 give 0.75 (800x480);
		// anything in between, such as 1280x720, stays at 1.
		if (screen_height >= 1300 || screen_width >= 1300) {
			SCALE = 1.5f;
		} else if (screen_height <= 900 && screen_width <= 900) {
			SCALE = 0.75f;
		} else {
			SCALE = 1;
		}

		CLog.e("SCALE", SCALE + " : " + screen_width + "/" + screen_height);

		this.mContext = context;

		this.galtevelBridge = galtevelBridge;
		this.galtevelActivity = galtevelActivity;

		view_list = new ArrayList<Integer>();

		// The open methods read these bitmaps' sizes, so the assets must exist. An IOException is
		// only printed, and any opens after the failing one are skipped.
		try {
			bm_cf_back = BitmapFactory.decodeStream(this.mContext.getAssets().open("pop_bg.png"));
			bm_confirm = BitmapFactory.decodeStream(this.mContext.getAssets().open("ok_btn_" + Common.getLanguageName(this.mContext) + ".png"));
			bm_cancel = BitmapFactory.decodeStream(this.mContext.getAssets().open("cancel_" + Common.getLanguageName(this.mContext) + ".png"));
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Logs the unscaled background size that all box geometry is derived from.
		CLog.e("bm_cf", bm_cf_back.getWidth() + " : " + bm_cf_back.getHeight());

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		params.addRule(RelativeLayout.CENTER_IN_PARENT);

		this.setLayoutParams(params);
		// Passing null still marks the view clickable, so taps on it are consumed instead of
		// reaching views beneath.
		this.setOnClickListener(null);

		this.setBackgroundColor(Color.TRANSPARENT);
		this.setVisibility(View.VISIBLE);
	}

	/**
	 * Checks the ID first and then the password. It shows a localized toast for the first empty
	 * field and returns without calling the bridge; only when both are non-empty are the raw
	 * strings passed to galtevelBridge.login. Whitespace counts as input, so a single space
	 * passes.
	 */
	final void requestLogin() {
		if (edit_id.getText().toString().length() == 0) {
			Toast.makeText(mContext, Text.str3[Text.getLN(mContext)], Toast.LENGTH_SHORT).show();
		} else if (edit_pw.getText().toString().length() == 0) {
			Toast.makeText(mContext, Text.str4[Text.getLN(mContext)], Toast.LENGTH_SHORT).show();
		} else {
			galtevelBridge.login(edit_id.getText().toString(), edit_pw.getText().toString());
		}
	}

	/**
	 * Returns false only when exactly one layer is open, so back never pops the base layer. An
	 * empty list returns true; [LOGIN, POPUP] returns true until closePopup leaves [LOGIN].
	 */
	public boolean canGoBack() {
		if (view_list.size() == 1) {
			return false;
		}

		return true;
	}

	/**
	 * Pops the newest tag and removes its layer; an empty list gives tag 0 and nothing changes.
	 * GUESTLOGIN removes the login panel and the dim layer, LOGIN only the panel, and POPUP only
	 * the dim layer. Removal goes through the fields, which point at the most recently built
	 * layers.
	 */
	public void closePopup() {
		int view_tag;
		if (view_list.size() > 0) {
			view_tag = view_list.get(view_list.size() - 1);
		} else {
			view_tag = 0;
		}

		switch (view_tag) {
		case VIEW_TAG_GUESTLOGIN:
			removeView(rlayout_login);
			removeView(rlayout_pop_dim);
			if (view_list.size() > 0) {
				view_list.remove(view_list.size() - 1);
			}

			break;

		case VIEW_TAG_LOGIN:
			CLog.e("LSG", "VIEW_TAG_LOGIN : " + view_list.size());
			removeView(rlayout_login);
			if (view_list.size() > 0) {
				view_list.remove(view_list.size() - 1);
			}

			break;
		case VIEW_TAG_POPUP:
			CLog.e("LSG", "VIEW_TAG_POPUP : " + view_list.size());
			removeView(rlayout_pop_dim);
			if (view_list.size() > 0) {
				CLog.e("LSG", "view_list.remove : " + view_list.size());
				view_list.remove(view_list.size() - 1);
			}

			// The data listener fires only when closing a POPUP empties the list: [POPUP] closes
			// to [] and fires, while [LOGIN, POPUP] closes to [LOGIN] and does not.
			if (view_list.size() <= 0 && onClickDataListener != null) {
				CLog.e("LSG", "onClickDataListener : " + view_list.size());
				onClickDataListener.onClick();
			}
			break;
		}

	}

	/**
	 * Shows a one-button alert over a dim layer and pushes POPUP; its confirm button calls
	 * closePopup, so the alert pops itself.
	 */
	public void openAlertPopup(String id, String title, String message, int weightSum) {
		view_list.add(VIEW_TAG_POPUP);

		// All box geometry starts from the unscaled background size and is multiplied by SCALE
		// when each params object is built.
		int width = bm_cf_back.getWidth();
		int height = bm_cf_back.getHeight();

		// dim
		rlayout_pop_dim = new RelativeLayout(mContext);
		// The dim layer fills this view and holds the centred box.
		rlayout_pop_dim.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// box
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		RelativeLayout rlayout_pop_main = new RelativeLayout(mContext);
		rlayout_pop_main.setLayoutParams(layoutParams);

		img_pop_back = new ImageView(mContext);
		img_pop_back.setScaleType(ScaleType.FIT_XY);

		// The background image fixes the box size; FIT_XY stretches the bitmap to width*SCALE by
		// height*SCALE.
		RelativeLayout.LayoutParams posLayoutParams = new RelativeLayout.LayoutParams((int) (width * SCALE), (int) (height * SCALE));
		posLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		img_pop_back.setLayoutParams(posLayoutParams);
		img_pop_back.setImageBitmap(bm_cf_back);
		rlayout_pop_main.addView(img_pop_back);
		// box

		// title
		LinearLayout llayout_pop_title = new LinearLayout(mContext);
		llayout_pop_title.setOrientation(LinearLayout.HORIZONTAL);
		// A title band 100*SCALE tall across the top of the box, with the single-line white title
		// centred in it.
		llayout_pop_title.setLayoutParams(new RelativeLayout.LayoutParams((int) (width * SCALE), (int) (100 * SCALE)));
		llayout_pop_title.setGravity(Gravity.CENTER);

		TextView text_pop_title = new TextView(mContext);
		text_pop_title.setText(title);
		text_pop_title.setTextSize(15);
		text_pop_title.setSingleLine(true);
		text_pop_title.setTextColor(Color.WHITE);
		text_pop_title.setGravity(Gravity.CENTER);

		llayout_pop_title.addView(text_pop_title);
		rlayout_pop_main.addView(llayout_pop_title);
		// title
		
		// message
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams((int) (width * SCALE), (int) ((height - (75 * 2)) * SCALE));
		contentParams.setMargins((int) (40 * SCALE), (int) (110 * SCALE), (int)(40 * SCALE), 0);
		contentParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		TextView text_pop_content = new TextView(mContext);
		text_pop_content.setLayoutParams(contentParams);
		text_pop_content.setGravity(Gravity.LEFT);
		text_pop_content.setText(message);
		text_pop_content.setTextSize(14);
		text_pop_content.setTextColor(Color.BLACK);

		rlayout_pop_main.addView(text_pop_content);
		// message

		// 버튼 layout
		RelativeLayout.LayoutParams layout_location = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layout_location.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Places the button row by its top margin alone: the scaled height minus the scaled sum of
		// the confirm height and 20. A 400-pixel background, a 60-pixel button and SCALE 1.5 give
		// 600 - 120 = 480, which leaves 30 pixels under the 90-pixel button.
		layout_location.setMargins(0, (int) (height * SCALE) - (int) ((bm_confirm.getHeight() + 20) * SCALE), 0, 0);

		LinearLayout ll_buttons = new LinearLayout(mContext);
		ll_buttons.setOrientation(LinearLayout.HORIZONTAL);
		ll_buttons.setLayoutParams(layout_location);
		rlayout_pop_main.addView(ll_buttons);

		// 확인 버튼
		ImageView confirmButton = new ImageView(mContext);
		confirmButton.setScaleType(ScaleType.FIT_XY);
		confirmButton.setLayoutParams(new LinearLayout.LayoutParams((int) (bm_confirm.getWidth() * SCALE), (int) (bm_confirm.getHeight() * SCALE)));
		confirmButton.setImageBitmap(bm_confirm);
		// The delayed, masked listener pops this alert through closePopup.
		confirmButton.setOnClickListener(new DelayOnClickListenerWithMask() {

			public void delayOnClick(View v) {
				closePopup();
			}
		});

		ll_buttons.addView(confirmButton);

		// 전체 추가
		rlayout_pop_dim.addView(rlayout_pop_main);
		// A null listener still makes the dim layer clickable, so taps outside the box are
		// consumed and do not reach the views under it.
		rlayout_pop_dim.setOnClickListener(null);

		addView(rlayout_pop_dim);
	}

	/**
	 * Same box as openAlertPopup, but with confirm and cancel buttons that run the caller's
	 * listeners directly. Neither button calls closePopup here, so the caller's listeners must
	 * close the POPUP entry this call pushed.
	 */
	public void openAlertPopupForFacebook(String id, String title, String text, View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
		view_list.add(VIEW_TAG_POPUP);

		// dim
		rlayout_pop_dim = new RelativeLayout(mContext);
		rlayout_pop_dim.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// box
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		RelativeLayout rlayout_pop_main = new RelativeLayout(mContext);
		rlayout_pop_main.setLayoutParams(layoutParams);

		img_pop_back = new ImageView(mContext);
		img_pop_back.setScaleType(ScaleType.FIT_XY);

		RelativeLayout.LayoutParams posLayoutParams = new RelativeLayout.LayoutParams((int) (bm_cf_back.getWidth() * SCALE), (int) (bm_cf_back.getHeight() * SCALE));
		posLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		img_pop_back.setLayoutParams(posLayoutParams);
		img_pop_back.setImageBitmap(bm_cf_back);
		rlayout_pop_main.addView(img_pop_back);
		// box

		// title
		LinearLayout llayout_pop_title = new LinearLayout(mContext);
		llayout_pop_title.setOrientation(LinearLayout.HORIZONTAL);
		llayout_pop_title.setLayoutParams(new RelativeLayout.LayoutParams((int) (bm_cf_back.getWidth() * SCALE), (int)(100 * SCALE)));
		llayout_pop_title.setGravity(Gravity.CENTER);

		TextView text_pop_title = new TextView(mContext);
		text_pop_title.setText(title);
		text_pop_title.setTextSize(15);
		text_pop_title.setSingleLine(true);
		text_pop_title.setTextColor(Color.WHITE);
		text_pop_title.setGravity(Gravity.CENTER);

		llayout_pop_title.addView(text_pop_title);
		rlayout_pop_main.addView(llayout_pop_title);
		// title

		// message
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams((int) (bm_cf_back.getWidth() * SCALE), (int) ((bm_cf_back.getHeight() - (75 * 2)) * SCALE));
		contentParams.setMargins((int) (40 * SCALE), (int) (110 * SCALE), (int)(40 * SCALE), 0);
		contentParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		TextView text_pop_content = new TextView(mContext);
		text_pop_content.setLayoutParams(contentParams);
		text_pop_content.setGravity(Gravity.LEFT);
		text_pop_content.setText(text);
		text_pop_content.setTextSize(14);
		text_pop_content.setTextColor(Color.BLACK);

		rlayout_pop_main.addView(text_pop_content);
		// message

		// 버튼 layout
		LinearLayout ll_buttons = new LinearLayout(mContext);
		ll_buttons.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams layout_location = new RelativeLayout.LayoutParams((int) (bm_cf_back.getWidth() * SCALE), ViewGroup.LayoutParams.WRAP_CONTENT);
		layout_location.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The top margin subtracts a flat 20 pixels after scaling, whereas openAlertPopup scales
		// the 20. At SCALE 1.5, with a 400-pixel background and a 60-pixel button, the row starts
		// at 600 - 90 - 20 = 490. The row spans the box width and centres its buttons.
		layout_location.setMargins(0, (int) (bm_cf_back.getHeight() * SCALE) - (int) (bm_confirm.getHeight() * SCALE) - 20, 0, 20);

		ll_buttons.setLayoutParams(layout_location);
		ll_buttons.setGravity(Gravity.CENTER);

		// 확인 버튼
		ImageView confirmButton = new ImageView(mContext);

		confirmButton.setScaleType(ScaleType.FIT_XY);
		LinearLayout.LayoutParams layout_positive_params = new LinearLayout.LayoutParams((int) (bm_confirm.getWidth() * SCALE), (int) (bm_confirm.getHeight() * SCALE));
		// Confirm gets a right margin and cancel a left margin of 20*SCALE each, leaving a
		// 40*SCALE gap between them.
		layout_positive_params.setMargins(0, 0, (int) (20 * SCALE), 0);
		confirmButton.setLayoutParams(layout_positive_params);
		confirmButton.setImageBitmap(bm_confirm);
		confirmButton.setOnClickListener(confirmListener);

		ImageView cancelButton = new ImageView(mContext);
		cancelButton.setScaleType(ScaleType.FIT_XY);
		LinearLayout.LayoutParams layout_negative_params = new LinearLayout.LayoutParams((int) (bm_cancel.getWidth() * SCALE), (int) (bm_cancel.getHeight() * SCALE));
		layout_negative_params.setMargins((int) (20 * SCALE), 0, 0, 0);
		cancelButton.setLayoutParams(layout_negative_params);
		cancelButton.setImageBitmap(bm_cancel);
		cancelButton.setOnClickListener(cancelListener);

		ll_buttons.addView(confirmButton);
		ll_buttons.addView(cancelButton);

		rlayout_pop_main.addView(ll_buttons);

		rlayout_pop_dim.addView(rlayout_pop_main);
		rlayout_pop_dim.setOnClickListener(null);

		addView(rlayout_pop_dim);

	}

	/**
	 * Pushes GUESTLOGIN rather than POPUP, so closing this entry removes the login panel together
	 * with this dim layer. Layout and button handling match openAlertPopupForFacebook, and closing
	 * is again left to the caller's listeners.
	 */
	public void openGuestLoginPopup(String id, String title, String text, View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
		view_list.add(VIEW_TAG_GUESTLOGIN);

		rlayout_pop_dim = new RelativeLayout(mContext);
		rlayout_pop_dim.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// box
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		RelativeLayout rlayout_pop_main = new RelativeLayout(mContext);
		rlayout_pop_main.setLayoutParams(layoutParams);

		img_pop_back = new ImageView(mContext);
		img_pop_back.setScaleType(ScaleType.FIT_XY);

		RelativeLayout.LayoutParams posLayoutParams = new RelativeLayout.LayoutParams((int) (bm_cf_back.getWidth() * SCALE), (int) (bm_cf_back.getHeight() * SCALE));
		posLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		img_pop_back.setLayoutParams(posLayoutParams);
		img_pop_back.setImageBitmap(bm_cf_back);
		rlayout_pop_main.addView(img_pop_back);
		// box

		// title
		LinearLayout llayout_pop_title = new LinearLayout(mContext);
		llayout_pop_title.setOrientation(LinearLayout.HORIZONTAL);
		llayout_pop_title.setLayoutParams(new RelativeLayout.LayoutParams((int) (bm_cf_back.getWidth() * SCALE), (int)(100 * SCALE)));
		llayout_pop_title.setGravity(Gravity.CENTER);

		TextView text_pop_title = new TextView(mContext);
		text_pop_title.setText(title);
		text_pop_title.setTextSize(15);
		text_pop_title.setSingleLine(true);
		text_pop_title.setTextColor(Color.WHITE);
		text_pop_title.setGravity(Gravity.CENTER);

		llayout_pop_title.addView(text_pop_title);
		rlayout_pop_main.addView(llayout_pop_title);
		// title

		// message
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams((int) (bm_cf_back.getWidth() * SCALE), (int) ((bm_cf_back.getHeight() - (75 * 2)) * SCALE));
		contentParams.setMargins((int) (40 * SCALE), (int) (110 * SCALE), (int)(40 * SCALE), 0);
		contentParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		TextView text_pop_content = new TextView(mContext);
		text_pop_content.setLayoutParams(contentParams);
		text_pop_content.setGravity(Gravity.LEFT);
		text_pop_content.setText(text);
		text_pop_content.setTextSize(14);
		text_pop_content.setTextColor(Color.BLACK);

		rlayout_pop_main.addView(text_pop_content);
		// message

		// 버튼 layout
		LinearLayout ll_buttons = new LinearLayout(mContext);
		ll_buttons.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams layout_location = new RelativeLayout.LayoutParams((int) (bm_cf_back.getWidth() * SCALE), ViewGroup.LayoutParams.WRAP_CONTENT);
		layout_location.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layout_location.setMargins(0, (int) (bm_cf_back.getHeight() * SCALE) - (int) (bm_confirm.getHeight() * SCALE) - 20, 0, 20);

		ll_buttons.setLayoutParams(layout_location);
		ll_buttons.setGravity(Gravity.CENTER);

		// 확인 버튼
		ImageView confirmButton = new ImageView(mContext);

		confirmButton.setScaleType(ScaleType.FIT_XY);
		LinearLayout.LayoutParams layout_positive_params = new LinearLayout.LayoutParams((int) (bm_confirm.getWidth() * SCALE), (int) (bm_confirm.getHeight() * SCALE));
		layout_positive_params.setMargins(0, 0, (int) (20 * SCALE), 0);
		confirmButton.setLayoutParams(layout_positive_params);
		confirmButton.setImageBitmap(bm_confirm);
		confirmButton.setOnClickListener(confirmListener);

		ImageView cancelButton = new ImageView(mContext);
		cancelButton.setScaleType(ScaleType.FIT_XY);
		LinearLayout.LayoutParams layout_negative_params = new LinearLayout.LayoutParams((int) (bm_cancel.getWidth() * SCALE), (int) (bm_cancel.getHeight() * SCALE));
		layout_negative_params.setMargins((int) (20 * SCALE), 0, 0, 0);
		cancelButton.setLayoutParams(layout_negative_params);
		cancelButton.setImageBitmap(bm_cancel);
		cancelButton.setOnClickListener(cancelListener);

		ll_buttons.addView(confirmButton);
		ll_buttons.addView(cancelButton);

		rlayout_pop_main.addView(ll_buttons);

		// 전체 추가
		rlayout_pop_dim.addView(rlayout_pop_main);
		rlayout_pop_dim.setOnClickListener(null);

		addView(rlayout_pop_dim);
	}

	/**
	 * Shows a one-button notice whose title and text come from the localized table. It clears
	 * mIsCancelable until its button is pressed.
	 */
	public void openJoinCompletePopup() {
		mIsCancelable = false;

		String text = Text.str40[Text.getLN(mContext)];
		String title = Text.str39[Text.getLN(mContext)];

		view_list.add(VIEW_TAG_POPUP);

		int width = bm_cf_back.getWidth();
		int height = bm_cf_back.getHeight();

		// dim
		rlayout_pop_dim = new RelativeLayout(mContext);
		rlayout_pop_dim.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// box
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		RelativeLayout rlayout_pop_main = new RelativeLayout(mContext);
		rlayout_pop_main.setLayoutParams(layoutParams);

		img_pop_back = new ImageView(mContext);
		img_pop_back.setScaleType(ScaleType.FIT_XY);

		RelativeLayout.LayoutParams posLayoutParams = new RelativeLayout.LayoutParams((int) (width * SCALE), (int) (height * SCALE));
		posLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		img_pop_back.setLayoutParams(posLayoutParams);
		img_pop_back.setImageBitmap(bm_cf_back);
		rlayout_pop_main.addView(img_pop_back);
		// box

		// title
		LinearLayout llayout_pop_title = new LinearLayout(mContext);
		llayout_pop_title.setOrientation(LinearLayout.HORIZONTAL);
		llayout_pop_title.setLayoutParams(new RelativeLayout.LayoutParams((int) (width * SCALE), (int)(100 * SCALE)));
		llayout_pop_title.setGravity(Gravity.CENTER);

		TextView text_pop_title = new TextView(mContext);
		text_pop_title.setText(title);
		text_pop_title.setTextSize(15);
		text_pop_title.setSingleLine(true);
		text_pop_title.setTextColor(Color.WHITE);
		text_pop_title.setGravity(Gravity.CENTER);

		llayout_pop_title.addView(text_pop_title);
		rlayout_pop_main.addView(llayout_pop_title);
		// title

		// message
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams((int) (width * SCALE), (int) ((height - (75 * 2)) * SCALE));
		contentParams.setMargins((int) (40 * SCALE), (int) (110 * SCALE), (int)(40 * SCALE), 0);
		contentParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		TextView text_pop_content = new TextView(mContext);
		text_pop_content.setLayoutParams(contentParams);
		text_pop_content.setGravity(Gravity.LEFT);
		text_pop_content.setText(text);
		text_pop_content.setTextSize(14);
		text_pop_content.setTextColor(Color.BLACK);

		rlayout_pop_main.addView(text_pop_content);
		// message

		// 버튼 layout
		RelativeLayout.LayoutParams layout_location = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layout_location.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layout_location.setMargins(0, (int) (height * SCALE) - (int) ((bm_confirm.getHeight() + 20) * SCALE), 0, 0);

		LinearLayout ll_buttons = new LinearLayout(mContext);
		ll_buttons.setOrientation(LinearLayout.HORIZONTAL);
		ll_buttons.setLayoutParams(layout_location);
		rlayout_pop_main.addView(ll_buttons);

		// 확인 버튼
		ImageView confirmButton = new ImageView(mContext);
		confirmButton.setScaleType(ScaleType.FIT_XY);
		confirmButton.setLayoutParams(new LinearLayout.LayoutParams((int) (bm_confirm.getWidth() * SCALE), (int) (bm_confirm.getHeight() * SCALE)));
		confirmButton.setImageBitmap(bm_confirm);
		// Order matters: the handler restores cancelable, finishes and clears the shared activity
		// context, then pops this popup, which may fire the data listener if the list empties.
		// Next the SSO listener receives the session and ext tokens, and the hosting activity
		// finishes last. galtevelActivity must be set here, and the shared context must be an
		// Activity for the cast.
		confirmButton.setOnClickListener(new DelayOnClickListenerWithMask() {

			public void delayOnClick(View v) {
				mIsCancelable = true;
				if (SingleTon.sharingActivityContext != null) {
					((Activity) SingleTon.sharingActivityContext).finish();
					SingleTon.sharingActivityContext = null;
				}

				closePopup();
				
				// The tokens are loaded from storage at click time, not when the popup opened.
				GaltevelSSO.ssoListener.onReboot(Utils.getInstance().loadSessionToken(mContext), Utils.getInstance().loadExtToken(mContext));
				
				galtevelActivity.finish();

			}
		});

		ll_buttons.addView(confirmButton);

		rlayout_pop_dim.addView(rlayout_pop_main);
		rlayout_pop_dim.setOnClickListener(null);
		addView(rlayout_pop_dim);
	}

	/**
	 * Pushes LOGIN and builds a vertical column over the login background. The column holds a top
	 * strip with an invisible close button, the ID and password fields, the login button, a row
	 * with sign-up and find-account buttons, and a bottom spacer. Its five images are decoded on
	 * every call; the caller supplies only confirmListener, which is wired to the close button.
	 */
	public void openLoginPopup(View.OnClickListener confirmListener) {
		view_list.add(VIEW_TAG_LOGIN);

		Bitmap bm_lo_back = null;
		Bitmap bm_et_back = null;
		Bitmap bm_login = null;
		Bitmap bm_idpw = null;
		Bitmap bm_signup = null;

		try {
			bm_lo_back = BitmapFactory.decodeStream(mContext.getAssets().open("login_bg.png"));
			// The field background uses the same asset for every language.
			bm_et_back = BitmapFactory.decodeStream(mContext.getAssets().open("txt_box_ko.png"));
			bm_login = BitmapFactory.decodeStream(mContext.getAssets().open("login_btn_" + Common.getLanguageName(mContext) + ".png"));
			bm_signup = BitmapFactory.decodeStream(mContext.getAssets().open("signup_btn_" + Common.getLanguageName(mContext) + ".png"));
			bm_idpw = BitmapFactory.decodeStream(mContext.getAssets().open("idpw_btn_" + Common.getLanguageName(mContext) + ".png"));
		} catch (IOException e) {
			e.printStackTrace();
		}

		// This one params object is shared by rlayout_login, llayout_id and llayout_pw, so
		// changing it changes all three.
		RelativeLayout.LayoutParams rlayout_rlayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rlayout_rlayout.addRule(RelativeLayout.CENTER_IN_PARENT);

		rlayout_login = new RelativeLayout(mContext);
		rlayout_login.setLayoutParams(rlayout_rlayout);

		ImageView img_bm_lo_back = new ImageView(mContext);
		img_bm_lo_back.setScaleType(ScaleType.FIT_XY);
		img_bm_lo_back.setLayoutParams(new RelativeLayout.LayoutParams((int) (bm_lo_back.getWidth() * SCALE), (int) (bm_lo_back.getHeight() * SCALE)));
		img_bm_lo_back.setImageBitmap(bm_lo_back);
		rlayout_login.addView(img_bm_lo_back);

		// Shared by the login button row and the sign-up row.
		RelativeLayout.LayoutParams rlayout_rlayout_pos = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rlayout_rlayout_pos.addRule(RelativeLayout.CENTER_IN_PARENT);
		rlayout_rlayout_pos.setMargins(0, (int) (20 * SCALE), 0, 0);

		RelativeLayout.LayoutParams rlayout_rlayout_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rlayout_rlayout_params.addRule(RelativeLayout.CENTER_IN_PARENT);

		final LinearLayout llayout_login = new LinearLayout(mContext);
		llayout_login.setLayoutParams(rlayout_rlayout_params);
		llayout_login.setOrientation(LinearLayout.VERTICAL);
		llayout_login.setGravity(Gravity.CENTER);

		// 로그인 팝업 x자
		LinearLayout x_layout = new LinearLayout(mContext);
		// The top strip is 1.5 field heights tall (87*SCALE) and right-aligns the close button;
		// the bottom spacer uses the same height.
		x_layout.setLayoutParams(new RelativeLayout.LayoutParams((int) (bm_lo_back.getWidth() * SCALE), (int) ((text_height * 1.5) * SCALE)));
		x_layout.setOrientation(LinearLayout.HORIZONTAL);
		x_layout.setGravity(Gravity.RIGHT);
		llayout_login.addView(x_layout);
		
		Button x_button = new Button(mContext);
		// The close button is 100 pixels wide without scaling, fills the strip height and is
		// transparent, so only its touch area matters.
		RelativeLayout.LayoutParams x_button_params = new RelativeLayout.LayoutParams(100, ViewGroup.LayoutParams.MATCH_PARENT);
		
		x_button.setLayoutParams(x_button_params);
		x_button.setBackgroundColor(Color.TRANSPARENT);
		x_button.setOnClickListener(confirmListener);
		x_layout.addView(x_button);
		//로그인 팝업 x자 끝

		LinearLayout llayout_id = new LinearLayout(mContext);
		llayout_id.setLayoutParams(rlayout_rlayout);
		llayout_id.setGravity(Gravity.CENTER_VERTICAL);

		RelativeLayout rlayout_et_id = new RelativeLayout(mContext);

		ImageView img_id = new ImageView(mContext);
		img_id.setImageBitmap(bm_et_back);
		img_id.setScaleType(ScaleType.FIT_XY);
		img_id.setLayoutParams(new RelativeLayout.LayoutParams((int) (text_width * SCALE), (int) (text_height * SCALE)));

		edit_id = new EditText(mContext);
		// Removing the default background lets the image beneath show through; the image is added
		// to the same RelativeLayout first, so it draws under the text.
		edit_id.setBackgroundResource(0);
		edit_id.setLayoutParams(new RelativeLayout.LayoutParams((int) (text_width * SCALE), (int) (text_height * SCALE)));
		edit_id.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		edit_id.setPrivateImeOptions("defaultInputmode=english;");
		// Caps the ID at 20 characters.
		edit_id.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		edit_id.setTextSize(15);
		edit_id.setTextColor(Color.parseColor("#3d3936"));
		edit_id.setSingleLine(true);
		edit_id.setHint("ID");
		edit_id.setHintTextColor(Color.LTGRAY);
		edit_id.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
		edit_id.setGravity(Gravity.CENTER_VERTICAL);

		edit_id.setPadding((int) (10 * SCALE), 0, 0, 0);

		rlayout_et_id.addView(img_id);
		rlayout_et_id.addView(edit_id);

		llayout_id.setPadding(0, (int) (10 * SCALE), 0, 0);
		llayout_id.addView(rlayout_et_id);
		llayout_login.addView(llayout_id);

		// password
		LinearLayout llayout_pw = new LinearLayout(mContext);

		llayout_pw.setLayoutParams(rlayout_rlayout);
		llayout_pw.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout rlayout_et_pw = new RelativeLayout(mContext);

		ImageView img_pw = new ImageView(mContext);
		img_pw.setScaleType(ScaleType.FIT_XY);
		img_pw.setLayoutParams(new RelativeLayout.LayoutParams((int) (text_width * SCALE), (int) (text_height * SCALE)));
		img_pw.setImageBitmap(bm_et_back);

		edit_pw = new EditText(mContext);
		edit_pw.setBackgroundResource(0);
		edit_pw.setLayoutParams(new RelativeLayout.LayoutParams((int) (text_width * SCALE), (int) (text_height * SCALE)));
		edit_pw.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		edit_pw.setPrivateImeOptions("defaultInputmode=english;");
		edit_pw.setTextSize(15);
		edit_pw.setTextColor(Color.parseColor("#3d3936"));
		edit_pw.setSingleLine(true);
		edit_pw.setTransformationMethod(PasswordTransformationMethod.getInstance());
		edit_pw.setHint("Password");
		edit_pw.setHintTextColor(Color.LTGRAY);

		// rejects input made only of Korean letters
		edit_pw.setFilters(new InputFilter[] { filterAlphaNum });

		// The password keeps only the Hangul filter set just above, so unlike the ID it has no
		// 20-character cap.
		edit_pw.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_URI);
		edit_pw.setGravity(Gravity.CENTER_VERTICAL);
		edit_pw.setPadding((int)(10 * SCALE), 0, 0, 0);

		rlayout_et_pw.addView(img_pw);
		rlayout_et_pw.addView(edit_pw);
		llayout_pw.setPadding(0, (int) (15 * SCALE), 0, 0);
		llayout_pw.addView(rlayout_et_pw);

		llayout_login.addView(llayout_pw);

		// 버튼 layout
		LinearLayout layout_button = new LinearLayout(mContext);
		layout_button.setLayoutParams(rlayout_rlayout_pos);

		ImageView img_btn_login = new ImageView(mContext);
		img_btn_login.setScaleType(ScaleType.FIT_XY);
		img_btn_login.setLayoutParams(new LinearLayout.LayoutParams((int) (bm_login.getWidth() * SCALE), (int) (bm_login.getHeight() * SCALE)));
		img_btn_login.setImageBitmap(bm_login);
		layout_button.setPadding(0, (int) (15 * SCALE), 0, 0);
		layout_button.addView(img_btn_login);
		llayout_login.addView(layout_button);

		LinearLayout llayout_sub = new LinearLayout(mContext);
		llayout_sub.setLayoutParams(rlayout_rlayout_pos);
		llayout_sub.setGravity(Gravity.CENTER_VERTICAL);
		llayout_sub.setPadding(0, (int) (20 * SCALE), 0, 0);

		ImageView img_btn_ja_link = new ImageView(mContext);
		img_btn_ja_link.setScaleType(ScaleType.FIT_XY);
		img_btn_ja_link.setLayoutParams(new LinearLayout.LayoutParams((int) (bm_signup.getWidth() * SCALE), (int) (bm_signup.getHeight() * SCALE)));
		img_btn_ja_link.setPadding(0, 0, (int) (15 * SCALE), 0);
		img_btn_ja_link.setImageBitmap(bm_signup);
		llayout_sub.addView(img_btn_ja_link);

		ImageView img_btn_id_pw = new ImageView(mContext);
		img_btn_id_pw.setScaleType(ScaleType.FIT_XY);
		img_btn_id_pw.setLayoutParams(new LinearLayout.LayoutParams((int) (bm_idpw.getWidth() * SCALE), (int) (bm_idpw.getHeight() * SCALE)));
		img_btn_id_pw.setPadding((int) (15 * SCALE), 0, 0, 0);
		img_btn_id_pw.setImageBitmap(bm_idpw);
		llayout_sub.addView(img_btn_id_pw);

		llayout_login.addView(llayout_sub);

		LinearLayout llayout_bottom = new LinearLayout(mContext);
		llayout_bottom.setLayoutParams(new RelativeLayout.LayoutParams((int) (bm_lo_back.getWidth() * SCALE), (int) ((text_height * 1.5) * SCALE)));
		llayout_login.addView(llayout_bottom);
		
		// Fixes the pivot for any scale or rotation at 50 pixels from the top-left, without
		// scaling.
		img_btn_login.setPivotY(50);
		img_btn_login.setPivotX(50);
		
		// Login goes through requestLogin, which checks both fields before calling the bridge.
		img_btn_login.setOnClickListener(new DelayOnClickListenerWithMask() {

			public void delayOnClick(View v) {
				requestLogin();
			}
		});

		img_btn_ja_link.setOnClickListener(new DelayOnClickListenerWithMask() {

			public void delayOnClick(View v) {
				// galtevelActivity can be null when the view was built with the one-argument
				// constructor.
				if (galtevelActivity != null) {
					galtevelActivity.requestJoinView();
				}
			}
		});

		img_btn_id_pw.setOnClickListener(new DelayOnClickListenerWithMask() {

			public void delayOnClick(View v) {
				if (galtevelActivity != null) {
					galtevelActivity.requestFindView();
				}
			}
		});
		
		// Top padding of 20*SCALE moves the whole column down inside the background.
		llayout_login.setPadding(0, (int) (20 * SCALE), 0, 0);
		
		rlayout_login.addView(llayout_login);
		
		// The panel is added straight to this view rather than to a dim layer, so the dim layer of
		// any later popup stacks above it.
		this.addView(rlayout_login);
		
		// A null listener makes the panel clickable, so taps on its empty areas stay inside it.
		rlayout_login.setOnClickListener(null);
	}

	/**
	 * Callback that closePopup runs when closing a POPUP leaves view_list empty.
	 */
	public interface OnClickDataListener {
		public void onClick();
	}

	private OnClickDataListener onClickDataListener;

	/**
	 * Replaces any previous listener; passing null disables the callback.
	 */
	public void setOnClickDataListener(OnClickDataListener l) {
		onClickDataListener = l;
	}

	/**
	 * Hangul-only input filter assigned in both constructors and used by the password field.
	 */
	protected InputFilter filterAlphaNum;

}
