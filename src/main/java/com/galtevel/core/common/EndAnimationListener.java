package com.galtevel.core.common;

import android.view.animation.Animation;

/**
 * An AnimationListener for callers that only want the end of an animation.
 */
public abstract class EndAnimationListener implements Animation.AnimationListener {
	/**
	 * Start and repeat do nothing, so subclasses implement only onAnimationEnd.
	 */
	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
