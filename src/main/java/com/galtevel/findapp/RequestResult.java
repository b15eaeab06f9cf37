/*
 * Holds one outcome: result starts at -1 and msg is empty until set.
 */
package com.galtevel.findapp;

public class RequestResult {

	public int result = -1;
	public String msg = "";
}
