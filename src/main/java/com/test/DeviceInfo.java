/*
 * Sets per-device switches from the GL_RENDERER string and builds the HTTP user agent from the
 * system agent plus the version given to setAppVersion.
 */
package com.test;

/**
 * 端末ごとの設定
 */
public class DeviceInfo {
	/**
	 * GPUs whose OpenGL ES 1.1 takes no non-power-of-two textures with the default GL_REPEAT wrap.
	 */
	private static final String[] NPOT_UNSUPPORTED_RENDERERS = { "Adreno 200", "Adreno (TM) 200", "PowerVR SGX",
			"Mali-200", "Mali-300", "Mali-400" };

	/** 2のべき乗でないテクスチャを2のべき乗に拡張する場合 true */
	public static boolean replacing = true;

	private static String appVersion = "";

	/**
	 * GL_RENDERER の文字列から端末ごとのスイッチを決める。分からない場合は拡張する。
	 */
	public static void setVariousSwitchFromRenderer(String glRenderer) {
		Debug.log("GL_RENDERER:[%s]", glRenderer);
		// A null renderer sets replacing to true. Otherwise replacing starts false and only a
		// prefix match turns it on, e.g. "Mali-400 MP" matches "Mali-400" and gives true, while
		// "Adreno 320" matches nothing and gives false.
		replacing = (glRenderer == null);
		if (glRenderer != null) {
			for (String renderer : NPOT_UNSUPPORTED_RENDERERS) {
				if (glRenderer.startsWith(renderer)) {
					replacing = true;
				}
			}
		}
	}

	public static void setAppVersion(String version) {
		appVersion = version;
	}

	public static String getUserAgent() {
		// Until setAppVersion runs the suffix is just "RooneyJ/". If the http.agent property is
		// unset, getProperty returns null, which prints as "null".
		return System.getProperty("http.agent") + " RooneyJ/" + appVersion;
	}
}
