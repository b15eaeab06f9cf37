package com.facebook;

/**
 * Stand-in for the Facebook SDK 3 enum of a Graph request's HTTP method (see Request; the stand-in
 * answers GET only).
 */
public enum HttpMethod {
	GET
}
