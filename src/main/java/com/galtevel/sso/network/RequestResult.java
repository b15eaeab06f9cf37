/*
 * Holds a request outcome; result stays -1 and both texts stay empty until set.
 */
package com.galtevel.sso.network;

public class RequestResult {
	public int result = -1;
	public String title = "";
	public String msg = "";
}
