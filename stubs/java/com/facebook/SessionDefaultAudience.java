package com.facebook;

/**
 * Stand-in for the Facebook SDK 3 enum of who sees what the app posts (see Session).
 */
public enum SessionDefaultAudience {
	FRIENDS
}
