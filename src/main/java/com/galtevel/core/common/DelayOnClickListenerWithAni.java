/*
 * Lets a click through only when no earlier click is pending: the first click sets delayFlag,
 * plays a short fade on the view and calls the subclass's delayOnClick when that fade ends. A
 * timer clears the flag two seconds later, and clicks that arrive before then are dropped.
 */
package com.galtevel.core.common;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import java.util.Timer;
import java.util.TimerTask;

// 중복 클릭방지 애니메시션 클래스
public abstract class DelayOnClickListenerWithAni implements View.OnClickListener{

	private TimerTask task;
	private Timer timer;
	
	 // true일 경우 클릭을 무시한다 , false 일경우 클릭을 받는다.
	boolean delayFlag = false;
	
	@Override
	public void onClick(final View v) {
		if (!delayFlag) {
			delayFlag = !delayFlag;
			
			// delayOnClick runs when the animation ends, about 200 ms after the tap, not at the
			// moment of the click.
			v.startAnimation(clickAnimation(new EndAnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					delayOnClick(v);
				}
			}));
					
			
			// One Timer is kept for the life of the listener, and each accepted click schedules
			// one more task on it.
			if (timer == null) {
				timer = new Timer();
			}

			task = new TimerTask() {
				@Override
				public void run() {
					// This runs on the timer's background thread and flips the flag back so the
					// next click is accepted.
					delayFlag = !delayFlag;
				}
			};
			timer.schedule(task, 2000);
		}
	}

	public abstract void delayOnClick(View v);
	
	/**
     * 클릭시 애니메이션
     */
    private Animation clickAnimation(EndAnimationListener listener){
    	
    	final int ANIMATION_TIME = 200;
    	
        // The view fades from full to half opacity over ANIMATION_TIME, which is 200 ms.
        AnimationSet animationSet = new AnimationSet(true); // 애니메이션 설정
        Animation animation = new AlphaAnimation(1.0f, 0.5f);
        animation.setDuration(ANIMATION_TIME);

        animationSet.addAnimation(animation);

		animationSet.setAnimationListener(listener);
		
        return animationSet;
    }
}
