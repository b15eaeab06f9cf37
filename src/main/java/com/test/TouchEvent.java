/*
 * Holds one touch as four public, mutable fields, all set by the constructor, and prints them in
 * that same order.
 */
package com.test;

/**
 * タッチイベント (バーチャルスクリーン座標)
 */
public class TouchEvent {
	/** MotionEvent.ACTION_DOWN / MOVE / UP */
	public int action;
	public int x;
	public int y;
	/** pointerId + 1 */
	public int id;

	public TouchEvent(int action, int x, int y, int id) {
		this.action = action;
		this.x = x;
		this.y = y;
		this.id = id;
	}

	@Override
	public String toString() {
		return "TouchEvent(" + action + ", " + x + ", " + y + ", " + id + ")";
	}
}
