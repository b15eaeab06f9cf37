/*
 * Passes a click on to delayOnClick and then ignores further clicks for two seconds, using a flag
 * that a timer task flips back.
 */
package com.galtevel.actozgcm.common;

import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public abstract class DelayOnClickListener implements View.OnClickListener
{
	private Timer timer;
	private TimerTask task;
	boolean delayFlag = false;

	public abstract void delayOnClick(View view);

	public void delayOnClick(View view, boolean paramBoolean)
	{
	}

	@Override
	public void onClick(View view)
	{
		// The flag is set before delayOnClick runs, so clicks during that call and for the next
		// two seconds are dropped.
		if (!this.delayFlag)
		{
			this.delayFlag = (!this.delayFlag);
			delayOnClick(view);
			// One Timer is created on first click and reused for each later lockout.
			if (this.timer == null)
				this.timer = new Timer();
			// Re-enable clicks after two seconds
			this.task = new TimerTask()
			{
				@Override
				public void run()
				{
					DelayOnClickListener.this.delayFlag = (!DelayOnClickListener.this.delayFlag);
				}
			};
			this.timer.schedule(this.task, 2000L);
		}
	}
}
