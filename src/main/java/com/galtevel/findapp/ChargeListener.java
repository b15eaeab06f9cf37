package com.galtevel.findapp;

/**
 * Interface class between findapp and service callback data.
 * 
 */
public interface ChargeListener {

	/**
	 * charge result callback interface.
	 * 
	 * @param result
	 *            send result
	 */
	public void onSuccess(String result);
	
	/**
	 * charge failed 
	 * 
	 * @param status Integer result
	 * @param msg String message
	 */
	public void onFailure(int status,String msg);

}
