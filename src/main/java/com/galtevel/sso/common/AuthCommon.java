/*
 * Keeps Facebook and Google+ display names and a Google token as strings in the private
 * "banner_pref" SharedPreferences file, and converts between Bundles and JSON text. Each setter
 * opens the same file, commits synchronously and returns commit's success flag. Each getter reads
 * its key ("fName", "gName" or "gToken") and falls back to a default.
 */
package com.galtevel.sso.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthCommon {

	public static String getFacebookName(Context ctx){
		String pref_name = "banner_pref";
		SharedPreferences prefs = ctx.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
		return prefs.getString("fName", "Facebook User");
	}

	public static String getGooglePlusName(Context ctx){
		String pref_name = "banner_pref";
		SharedPreferences prefs = ctx.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
		return prefs.getString("gName", "Google+ User");
	}

	
	public static String loadGoogleToken(Context ctx){
		String pref_name = "banner_pref";
		SharedPreferences prefs = ctx.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
		// Returns "" both when no token was ever saved and after removeGoogleToken, which stores
		// "" rather than deleting the key.
		return prefs.getString("gToken", "");
	}
	
	public static boolean removeGoogleToken(Context ctx){
		
		String pref_name = "banner_pref";
		SharedPreferences prefs = ctx.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("gToken", "");
		return editor.commit();
	}
	
	public static boolean saveGoogleToken(Context ctx, String token){
		String pref_name = "banner_pref";
		SharedPreferences prefs = ctx.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("gToken", token);
		return editor.commit();
	}
	
	public static boolean setFacebookName(Context ctx,String fbName){
		String pref_name = "banner_pref";
		SharedPreferences prefs = ctx.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("fName", fbName);
		
		return editor.commit();
	}
	
	public static boolean setGooglePlusName(Context ctx,String googlePlusName){
		String pref_name = "banner_pref";
		SharedPreferences prefs = ctx.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("gName", googlePlusName);
		return editor.commit();
	}
	
	/**
	 * Each Bundle entry becomes a JSON member with the same key. If one key throws a
	 * JSONException, it is logged and left out, and the other keys are still added.
	 */
	public static String toJson(Bundle params) {
		Iterator<String> iter = params.keySet().iterator();
		JSONObject jsonObj = new JSONObject();
		while (iter.hasNext()) {
			try {
				String key = iter.next();
				Object value = params.get(key);
				jsonObj.put(key, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonObj.toString();

	}

	/**
	 * Every value is stored as a string, so types are lost on a round trip: {"n":1,"ok":true}
	 * gives "1" and "true", and a nested object gives its JSON text. Malformed input is logged and
	 * gives an empty Bundle.
	 */
	public static Bundle toBundle(String json) {
		  
		Bundle params = new Bundle();
		try {
			JSONObject jsonObj = new JSONObject(json);
			Iterator<?> it = jsonObj.keys();
			while (it.hasNext()) {
				String key = it.next().toString();
				
				params.putString(key, jsonObj.get(key) + "");
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return params;

	}
}
