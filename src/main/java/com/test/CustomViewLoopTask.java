/*
 * Drives a CustomView frame loop: each run draws one frame and, while the view is running, reposts
 * itself on the view's handler.
 */
package com.test;

final class CustomViewLoopTask implements Runnable {

	/**
	 * コンストラクタ.
	 * @param customView
	 */
	CustomViewLoopTask(CustomView customView) {
		view = customView;
	}

	/**
	 * ループタスク処理.
	 */
	@Override
	public final void run() {
		final long startTime = System.currentTimeMillis();

		view.doFrame(view.spareCounter);

		if (view.running) {
			final long frameMillis = (long) (1000.0 / CustomView.targetFps);

			final int delayMillis = (int) (frameMillis - (System.currentTimeMillis() - startTime));

			// For example, at 60 fps a frame lasts 16 ms. A frame that took 10 ms waits 6 ms, and
			// one that took 20 ms still waits the 3 ms floor.
			view.handler.postDelayed(this, Math.max(3, delayMillis));

		}
	}

	final CustomView view;
}
