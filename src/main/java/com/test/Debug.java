/*
 * Holds compile-time debug switches and the log entry points. Every logging method here has an
 * empty body, so calls to them produce no output, though arguments such as concatenated strings
 * are still built by the caller. Only the method-tracing pair does work, and only when
 * DEBUG_TRACEVIEW is true.
 */
package com.test;

/**
 * デバッグ用の設定とログ出力
 */
public class Debug {
    /**
     * Being static final booleans, these switches are constants the compiler can fold, so code
     * guarded by a false one can be dropped from the build.
     */
    public static final boolean DEBUG_INVALIDITY_WEBVIEW = false;

    public static final boolean RELEASE_LIVE = true;

    public static final boolean RELEASE_GOOGLE_BILLING = true;

    public static final boolean DEBUG_TEST_VIEW = false;

    public static final boolean DEBUG_CHECK_MD5 = false;

    public static final boolean DEBUG_LOG_DETAIL = false;

    public static final boolean DEBUG_LOG_SPEC_INFO = false;

    public static final boolean DEBUG_TRACE = false;

    public static final boolean DEBUG_LOG_TOUCH_EVENT = false;

    public static final boolean DEBUG_LOG_CRYPT_KEY = false;

    public static final boolean DEBUG_DOWNLOAD_GROUP = false;

    public static final boolean DEBUG_USE_SET_FIXED_SIZE = false;

    public static final boolean DEBUG_LOG_RAW_TOUCH_EVENT = false;

    public static final boolean DEBUG_LOG_RESPONSE_XML = false;

    public static final boolean DEBUG_REMOVE_SAVE_DATA_FILE = false;

    public static final boolean DEBUG_MENU_KEY = false;

    public static final boolean DEBUG_SAVE_ERROR_LOG = false;

    public static final boolean DEBUG_DISABLE_EVIDENCE = false;

    public static final boolean DEBUG_DUMP_MEMORY_INFO = false;

    public static final boolean DEBUG_WITHOUT_IMEI = false;

    public static final boolean DEBUG_BILLING_DUMMY = false;

    public static final boolean DEBUG_IGNORE_SQMK_LIB = false;

    /** 外部ストレージを利用不可にするデバッグ用 */
    public static final boolean DEBUG_UNAVAILABLE_EXTERNAL_STORAGE = false;

    public static String TAG = "RJ-java";
    public static String TAG_GP = "RJ-GP";
    /**
     * Not final, unlike the switches above, so tracing can be turned on at run time before
     * startMethodTracing.
     */
    public static boolean DEBUG_TRACEVIEW = false;
    public static final String TRACEVIEW_PATH = "traceview";
    public static String MARKET = "Google";

    public static void detail(String format, Object... args) {
    }

    public static void err(String format, Object... args) {
    }

    public static void log(String format, Object... args) {
    }

    public static void logGP(String format, Object... args) {
    }

    public static void logWithTag(String format, String tag, Object... args) {
    }

    public static void startMethodTracing() {
        if(DEBUG_TRACEVIEW) {
        	log("traceview : start");
            // The trace started here runs until stopMethodTracing ends it.
            android.os.Debug.startMethodTracing();
        }
    }

    public static void stopMethodTracing() {
        if(DEBUG_TRACEVIEW) {
        	log("traceview : stop");
            android.os.Debug.stopMethodTracing();
        }
    }

    public static void warning(String format, Object... args) {
    }
}
