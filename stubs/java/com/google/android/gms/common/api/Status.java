package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' result status: a CommonStatusCodes code.
 */
public final class Status {
	private final int statusCode;

	public Status(int statusCode) {
		this.statusCode = statusCode;
	}

	public boolean isSuccess() {
		return statusCode == CommonStatusCodes.SUCCESS;
	}

	public int getStatusCode() {
		return statusCode;
	}

	@Override
	public String toString() {
		return "Status{statusCode=" + statusCode + "}";
	}
}
