/*
 * Exposes the library's version label and build date as static, non-final strings.
 */
package com.galtevel.sso.version;

public class  SDK {
	public static String VERSION = "A.1.1.3";

	public static String DATE = "2014.03.28";
}
