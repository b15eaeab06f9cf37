package com.galtevel.core.common;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * The signed-in user's id and type, the game's bw id and the language, kept in the
 * "banner_pref" preferences file. The language is the push SDK's own setting.
 */
public class Common {
	private static SharedPreferences prefs(Context context) {
		// All four values share one private file; two of them live in the push SDK's storage.
		return context.getSharedPreferences("banner_pref", Context.MODE_PRIVATE);
	}

	private static void setString(Context context, String key, String value) {
		// commit() writes before returning; its result is ignored.
		prefs(context).edit().putString(key, value).commit();
	}

	/** "ko", "zh" or "en". */
	public static String getLanguageName(Context context) {
		// Delegates so the push SDK and this SDK read one setting.
		return com.galtevel.actozgcm.common.Common.getLanguageName(context);
	}

	public static boolean setLanguageName(Context context, String languageName) {
		return com.galtevel.actozgcm.common.Common.setLanguageName(context, languageName);
	}

	public static String getUserId(Context context) {
		// "" until a user id has been stored.
		return prefs(context).getString("userId", "");
	}

	public static void setUserId(Context context, String userId) {
		setString(context, "userId", userId);
	}

	/** "1".."4" (regular, guest, Facebook, Google+), "" when signed out. */
	public static String getUserType(Context context) {
		return prefs(context).getString("userType", "");
	}

	public static void setUsertype(Context context, String userType) {
		setString(context, "userType", userType);
	}

	/** A JSON string literal, since the sign-in request pastes it in as the "ext_svc" value. */
	public static String getBwId(Context context) {
		// Quotes and escapes the stored value, e.g. abc becomes "abc" with the quotes included.
		return JSONObject.quote(prefs(context).getString("bwId", ""));
	}

	public static void setBwId(Context context, String bwId) {
		setString(context, "bwId", bwId);
	}
}
