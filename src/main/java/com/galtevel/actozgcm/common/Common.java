/*
 * Reads and writes two settings in the private "banner_pref" preferences: a language code and a
 * long stored under "promotionCopy". Writes use commit, so they block until the value is saved and
 * return whether saving succeeded.
 */
package com.galtevel.actozgcm.common;

import android.content.Context;
import android.content.SharedPreferences;

public class Common
{
	public static String getLanguageName(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences("banner_pref", Context.MODE_PRIVATE);
		return preferences.getString("languageName", "en");
	}
	
	public static long getPromotionTime(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences("banner_pref", Context.MODE_PRIVATE);
		// Returns 1 when nothing has been stored yet.
		return preferences.getLong("promotionCopy", 1L);
	}

	public static boolean setLanguageName(Context context, String newLanguage)
	{
		// Any value other than "ko" or "zh", including null, is stored as "en"; for example, "ja"
		// becomes "en".
		if (!("ko".equals(newLanguage) || "zh".equals(newLanguage)))
			newLanguage = "en";

		SharedPreferences preferences = context.getSharedPreferences("banner_pref", Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("languageName", newLanguage);

		return editor.commit();
	}

	public static boolean setPromotionTime(Context context, long promotionTime)
	{
		SharedPreferences preferences = context.getSharedPreferences("banner_pref", Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("promotionCopy", promotionTime);

		return editor.commit();
	}
}
