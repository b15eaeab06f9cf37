package com.facebook;

/**
 * Stand-in for the Facebook SDK 3 enum of the state of a session (see Session).
 */
public enum SessionState {
	CREATED, OPENED, CLOSED
}
