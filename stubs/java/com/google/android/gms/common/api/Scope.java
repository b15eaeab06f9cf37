package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' OAuth scope; br() is the name its callers use for the scope's URI.
 */
public final class Scope {
	private final String uri;

	public Scope(String uri) {
		this.uri = uri;
	}

	public String br() {
		return uri;
	}
}
