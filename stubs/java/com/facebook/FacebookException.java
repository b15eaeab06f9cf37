package com.facebook;

/**
 * Stand-in for the Facebook SDK 3 exception (see Session): a failed or cancelled operation.
 */
public class FacebookException extends RuntimeException {
	public FacebookException(String message) {
		super(message);
	}
}
