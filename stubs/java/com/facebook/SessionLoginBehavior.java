package com.facebook;

/**
 * Stand-in for the Facebook SDK 3 enum of how a session logs in (see Session; the stand-in has one way).
 */
public enum SessionLoginBehavior {
	SSO_WITH_FALLBACK
}
