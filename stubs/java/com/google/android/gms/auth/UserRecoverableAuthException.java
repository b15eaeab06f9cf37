package com.google.android.gms.auth;

/**
 * Stand-in for Play services' auth failure that the user can mend (see GoogleAuthUtil); the
 * stand-in asks the user nothing, so it never throws one.
 */
public class UserRecoverableAuthException extends GoogleAuthException {
	public UserRecoverableAuthException(String message) {
		super(message);
	}
}
