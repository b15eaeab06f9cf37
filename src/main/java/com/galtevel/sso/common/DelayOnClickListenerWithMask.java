/*
 * A click listener that accepts one click, briefly tints an ImageView as press feedback, and runs
 * the subclass's delayOnClick 200 ms later. It then ignores further clicks for two seconds.
 */
package com.galtevel.sso.common;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

public abstract class DelayOnClickListenerWithMask implements View.OnClickListener {

    public abstract void delayOnClick(View v);
    private Timer timer;
    private TimerTask task;

    public void delayOnClick(View v, boolean isIgnoreOnClick) {
    }
    /**
     * Volatile because the Timer thread clears it while the UI thread reads it. While it is true,
     * onClick does nothing, so only one re-enable task is pending at a time and the toggle always
     * sets it back to false.
     */
    volatile boolean delayFlag = false;
    @Override
    public void onClick(final View v) {
        if (!delayFlag) {
        	delayFlag = !delayFlag ;
        	if(v instanceof ImageView){
	        	((ImageView)v).setColorFilter(0xff33b5e5, PorterDuff.Mode.MULTIPLY);
        	}
            // The tint is removed after 100 ms, before the 200 ms callback runs. Both runnables
            // run on the view's UI thread.
            v.postDelayed(new Runnable() {

                @Override
                public void run() {
                	if(v instanceof ImageView){
            			((ImageView)v).setColorFilter(null);
            		}
                }
            }, 100);
            
            v.postDelayed(new Runnable() {
                
                @Override
                public void run() {
                    delayOnClick(v);
                }
            }, 200);
            if (timer == null) {
                timer = new Timer();
            }
            // re-enable clicks after two seconds
            task = new TimerTask() {
                
                @Override
                public void run() {
                    delayFlag = !delayFlag;
                }
            };
            timer.schedule(task, 2000);
        }
    }

}
