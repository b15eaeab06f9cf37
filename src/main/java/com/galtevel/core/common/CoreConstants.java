package com.galtevel.core.common;

/**
 * Settings shared by the SDKs: this game's service id and screen orientation, and the servers
 * they talk to (on this machine).
 */
public class CoreConstants {
	/** The game's service id at the sign-in server (sent as "svc" and "gid"). */
	public static final int GAME_ID = 1;

	/** Orientation of the sign-in screens: 1 portrait, 2 sensor landscape, 10 sensor. */
	public static final int ORIENTATION_TYPE = 2;

	/** Replaces the SIM operator's MCC+MNC when not null. */
	public static final String NATION_CODE = null;

	/** Read by static initializers, so compile-time constants; no trailing "/". */
	public static class BaseURL {
		/**
		 * Compile-time constants are inlined into their readers, so a change here needs a rebuild
		 * of every class that reads them.
		 */
		public static final String AUTH_URL = "http://localhost:18080";
		public static final String AUTH_WEB_URL = "http://localhost:18080";
		public static final String OFFER_WALL_URL = "http://localhost:18080/offerwall";
	}
}
