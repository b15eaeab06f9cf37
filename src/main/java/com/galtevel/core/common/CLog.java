package com.galtevel.core.common;

import android.util.Log;

/**
 * Logging for the SDKs: android.util.Log behind one debug switch. A null message is logged as
 * "null" rather than thrown on.
 */
public class CLog {
	/** false silences every SDK log line. */
	public static final boolean DEBUG = true;

	public static void d(String tag, String msg) {
		if (DEBUG) Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		if (DEBUG) Log.e(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		if (DEBUG) Log.w(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		if (DEBUG) Log.i(tag, String.valueOf(msg));
	}

	/** Logs the calling class and method, e.g. at the top of a callback. */
	public static void i() {
		if (DEBUG) {
			// Frame 0 is this method and frame 1 its caller. Moving this line into a helper would
			// log the wrong method.
			StackTraceElement caller = new Throwable().getStackTrace()[1];
			Log.i(caller.getClassName(), caller.getMethodName());
		}
	}
}
