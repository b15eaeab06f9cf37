/*
 * Provides a dp-to-pixel conversion plus typed getters and setters for values kept in the private
 * "AcotzSSO" preferences file. Each load returns the stored value or a default: "" for strings and
 * false for the boolean. Each save commits synchronously and ignores the result.
 */
package com.galtevel.actozgcm.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.webkit.CookieManager;

public class Utils {
	/**
	 * Created lazily by getInstance under the class lock; because the values live in preferences,
	 * any separate instance made with the public constructor reads and writes the same data.
	 */
	private static Utils pInstance = null;
	private final String UUID_FILENAME = "owb_u.info";
	private final String AT_FILENAME = "owb_at.info";
	public CookieManager cookieManager;

	public Utils() {
	}

	// Preference

	private boolean getBooleanPref(Context ctx, String szKey) {
		SharedPreferences pref = ctx.getSharedPreferences("AcotzSSO", Context.MODE_PRIVATE);
		return pref.getBoolean(szKey, false);
	}

	public static synchronized Utils getInstance() {
		if (pInstance == null)
			pInstance = new Utils();
		return pInstance;
	}

	private String getStringPref(Context ctx, String szKey) {
		SharedPreferences pref = ctx.getSharedPreferences("AcotzSSO", Context.MODE_PRIVATE);
		return pref.getString(szKey, "");
	}

	private void setBooleanPref(Context ctx, String szKey, boolean value) {
		SharedPreferences pref = ctx.getSharedPreferences("AcotzSSO", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean(szKey, value);
		// commit blocks until the value is written; its boolean result is dropped.
		edit.commit();
	}

	private void setStringPref(Context ctx, String szKey, String szValue) {
		SharedPreferences pref = ctx.getSharedPreferences("AcotzSSO", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(szKey, szValue);
		edit.commit();
	}

	/**
	 * applyDimension multiplies by the display density and the cast truncates, so 10dp at density
	 * 1.5 gives 15 and 1dp at density 0.75 gives 0.
	 */
	public int PixelFromDP(Context ctx, int dp) {
		Resources r = ctx.getResources();
		DisplayMetrics metrics = r.getDisplayMetrics();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, metrics);
	}

	public String loadGID(Context context) {
		// Returns "" when no GID has been saved.
		return getStringPref(context, "GID");
	}

	public boolean loadIsRegistered(Context context) {
		// Returns false until saveIsRegistered has stored true.
		return getBooleanPref(context, "IsRegistered");
	}

	public String loadMainClassName(Context context) {
		return getStringPref(context, "MainClassName");
	}

	public String loadPackageName(Context context) {
		return getStringPref(context, "PackageName");
	}

	public String loadPnsID(Context context) {
		return getStringPref(context, "PnsID");
	}

	public String loadPushType(Context context) {
		return getStringPref(context, "PushType");
	}

	public void saveGID(Context context, String gid) {
		setStringPref(context, "GID", gid);
	}

	public void saveIsRegistered(Context context, boolean isRegistered) {
		setBooleanPref(context, "IsRegistered", isRegistered);
	}

	public void saveMainClassName(Context context, String mainClassName) {
		setStringPref(context, "MainClassName", mainClassName);
	}

	public void savePackageName(Context context, String packageName) {
		setStringPref(context, "PackageName", packageName);
	}

	public void savePnsID(Context context, String pnsID) {
		setStringPref(context, "PnsID", pnsID);
	}

	public void savePushType(Context context, String pushType) {
		setStringPref(context, "PushType", pushType);
	}
}
