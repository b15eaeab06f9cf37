package com.galtevel.core.version;

/**
 * Version string is built as "A.1.1.8"; DATE below marks the matching release.
 */
public class CoreSDK {
	//Android Core SDK version information
	public static String VERSION = "A." + "1." + "1" + "." + "8";

	
	//Release Date
	public static String DATE = "2014.04.01";
}
