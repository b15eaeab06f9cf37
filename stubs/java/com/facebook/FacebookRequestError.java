package com.facebook;

/**
 * Stand-in for the Facebook SDK 3 request error (see Request): the HTTP status of a failed request.
 */
public class FacebookRequestError {
	private final int requestStatusCode;

	FacebookRequestError(int requestStatusCode) {
		this.requestStatusCode = requestStatusCode;
	}

	public int getRequestStatusCode() {
		return requestStatusCode;
	}
}
