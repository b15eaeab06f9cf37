/*
 * Builds a banner that slides down from above to show a login or logout message over an asset
 * image, then slides back up and hides itself. The two-argument constructor sizes the banner from
 * the display and the bitmap, builds the child views and prepares one AnimationSet. showToast,
 * showToastLogout and the handler's messages all lead to startAni or startHideAnimation, which
 * replay the prepared animations. When the set ends, its listener hides the view and removes its
 * children. startAni re-attaches them, so one instance can be shown again and again.
 */
package com.galtevel.sso;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtevel.core.text.Text;

import java.io.InputStream;

public class LoginToastView extends RelativeLayout {
  private Context mContext = null;
  /**
   * Static, so each call of the two-argument constructor overwrites it for every instance. It
   * multiplies the bitmap size to give the bar size.
   */
  private static double SCALE = 1.0d;
  private Animation inAnim = null;
  private Animation outAnim = null;
  private TextView msgText = null;
  private final int TAG_IN_ANIM = 0;
  private final int TAG_OUT_ANIM = 1;

  public LoginToastView(Context context) {
    super(context);
    this.mContext = context;
  }

  public LoginToastView(Context context, String userName) {
    super(context);
    mContext = context;

    WindowManager wm = (WindowManager) context
        .getSystemService(Context.WINDOW_SERVICE);
    final int w = wm.getDefaultDisplay().getWidth();
    final int h = wm.getDefaultDisplay().getHeight();
    // If both sides are under 1300 px and at most 960, the scale is 0.75. If both are under 1300
    // but either is over 960, it is 1.0. If either side is 1300 or more, it is 1.5. Examples:
    // 540x960 gives 0.75, 720x1280 gives 1.0, 1080x1920 gives 1.5.
    if (h < 1300 && w < 1300) {
      if (h <= 960 && w <= 960) {
        SCALE = 0.75d;
      } else {
        SCALE = 1f;
      }
    } else {
      SCALE = 1.5d;
    }
    Bitmap bm = null;
    int bitmapWidth = 0;
    int bitmapHeight = 0;
    // If the asset can't be opened or decoded, the exception is logged and both sizes stay 0, so
    // the bar and the text box are laid out at zero size.
    try {
      InputStream in = mContext.getAssets().open("t_bar.png");
      bm = BitmapFactory.decodeStream(in);
      in.close();
      bitmapWidth = bm.getWidth();
      bitmapHeight = bm.getHeight();
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Example: a 400x60 bitmap with SCALE 1.5 gives a 600x90 bar. The int cast drops any fraction.
    final int barWidth = (int) (bitmapWidth * SCALE);
    final int barHeight = (int) (bitmapHeight * SCALE);

    RelativeLayout baseLayout = new RelativeLayout(mContext);
    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
        LayoutParams.WRAP_CONTENT);
    baseLayout.setLayoutParams(params);

    ImageView showView = new ImageView(mContext);
    showView.setScaleType(ImageView.ScaleType.FIT_XY);
    LayoutParams barParams = new LayoutParams(barWidth, barHeight);
    showView.setLayoutParams(barParams);
    showView.setImageBitmap(bm);
    
    
    
    msgText = new TextView(mContext);
    // Text.getLN picks an index for the context, and the Text.str1 entry at that index is appended
    // after the user name.
    msgText.setText(userName + Text.str1[Text.getLN(mContext)]);
    // The text box is the same size as the bar and stacked on it in the RelativeLayout, so the
    // message is drawn over the image.
    LayoutParams textParams = new LayoutParams(barWidth, barHeight);
    msgText.setLayoutParams(textParams);

    // Left padding keeps the text clear of the left 30% of the bar plus 20px. With barWidth 300, t
    // is 90 and the padding is 110.
    int t = (int) (barWidth * 0.3);
    msgText.setPadding(t + 20, 4, 10, 10);
    msgText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

    baseLayout.addView(showView);
    baseLayout.addView(msgText);
    baseLayout.setGravity(Gravity.CENTER_HORIZONTAL);

    // baseLayout is the only direct child. startAni relies on this when it re-adds msgText's
    // parent after the children were removed.
    addView(baseLayout);

    makeAni(barHeight);
    this.setVisibility(View.INVISIBLE);
  }
  
  public LoginToastView(Context context, String username,String deviceLanguage) {
    super(context);
    mContext = context;
  }
  
  private int duration_inAnim = 500;
  private int duration_outAnim = 500;
  private int show_time = 2000;

  /**
   * Both translations move by the bar's height. Timeline: the slide in runs from 0 to 500 ms, the
   * banner holds until 1500 ms (a start offset of three in-durations), and the slide out runs from
   * 1500 to 2000 ms.
   */
  private void makeAni(int barHeight) {
    inAnim = new TranslateAnimation(0, 0, -barHeight, 0);
    inAnim.setDuration(duration_inAnim);

    outAnim = new TranslateAnimation(0, 0, 0, -barHeight);
    outAnim.setDuration(duration_outAnim);
    outAnim.setStartOffset(duration_inAnim * 3);

    // Passing true makes the two translations share one interpolator.
    mAniSet = new AnimationSet(true);
    mAniSet.addAnimation(inAnim);
    mAniSet.addAnimation(outAnim);

    mAniSet.setAnimationListener(new Animation.AnimationListener() {
      public void onAnimationStart(Animation animation) {
      }

      public void onAnimationRepeat(Animation animation) {
      }

      // The children are removed here; startAni puts them back for a second showToast on the
      // same instance.
      public void onAnimationEnd(Animation animation) {
        // 动画结束后隐藏自己，否则还是会遮挡住UI之下的区域
        setVisibility(View.INVISIBLE);
        removeAllViews();
      }
    });
  }

  private AnimationSet mAniSet = null;

  /**
   * 开始进入并退出的动画
   */
  final void startAni() {
    // Visibility is set after the animation starts because the constructor left the view
    // INVISIBLE. The banner's content, taken off when an earlier animation ended, is put back.
    if (getChildCount() == 0) {
      addView((View) msgText.getParent());
    }
    setAnimation(mAniSet);
    startAnimation(mAniSet);
    this.setVisibility(View.VISIBLE);
  }

  /**
   * 开始退出动画
   */
  final void startHideAnimation() {
    // outAnim keeps its 1500 ms start offset, so when played alone the banner stays still for 1.5
    // s before sliding up.
    setAnimation(outAnim);
    startAnimation(outAnim);
  }

  /**
   * 开始展示动画
   */
  private void startShowAnimation() {
    setAnimation(inAnim);
    startAnimation(inAnim);
  }

  /**
   * 显示Toast
   */
  public void showToast() {
    startAni();
  }

  /**
   * 显示Toast
   * 
   * @param userName
   */
  public void showToast(String userName) {
    // Names longer than 16 characters are cut to 15 characters plus "...". A 20-character name
    // becomes 18 characters, and a 16-character name is kept whole. userName must not be null.
    if (userName.length() > 16) {
      userName = userName.substring(0, 15) + "...";
    }
    msgText.setText(userName + Text.str1[Text.getLN(mContext)]);
    startAni();
  }

  public void showToastLogout() {
    // Replaces the whole message with the Text.str37 entry for the context's index, with no name.
    msgText.setText(Text.str37[Text.getLN(mContext)]);
    startAni();
  }

  /**
   * A message with what 0 plays the full in-and-out sequence, what 1 plays only the slide out, and
   * other values are ignored. The handler is bound to the Looper of the thread that constructs the
   * view.
   */
  Handler handler = new Handler() {
    public void handleMessage(Message msg) {
      switch (msg.what) {
      case TAG_IN_ANIM:
        // 开始动画
        startAni();
        break;
      case TAG_OUT_ANIM:
        // 隐藏自己
        startHideAnimation();
        break;
      default:
        break;
      }
    }
  };
}
