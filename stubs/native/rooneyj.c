/*
 * Stand-in for the game's native core (librooneyj.so). The real library holds the game; this one
 * only defines every `native` method the Java side declares. Each prints one line with its name
 * and arguments, flushes, and returns a default. It holds no game logic and calls nothing back.
 * The lines go to stdout, or are appended to the file named by ROONEYJ_NATIVE_LOG when it is set.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>

static void out(const char *fmt, ...) {
    static FILE *f = NULL;
    if (f == NULL) {
        const char *path = getenv("ROONEYJ_NATIVE_LOG");
        f = (path != NULL && *path) ? fopen(path, "a") : NULL;
        if (f == NULL) f = stdout;
    }
    va_list ap;
    va_start(ap, fmt);
    vfprintf(f, fmt, ap);
    va_end(ap);
    fputc('\n', f);
    fflush(f);
}

/* a Java string as UTF-8; free with str_free */
static const char *str(JNIEnv *env, jstring s) {
    return s == NULL ? NULL : (*env)->GetStringUTFChars(env, s, NULL);
}

static void str_free(JNIEnv *env, jstring s, const char *c) {
    if (s != NULL) (*env)->ReleaseStringUTFChars(env, s, c);
}

/* a byte array as "[n] text", non-printable bytes as \xNN, at most 512 bytes shown */
static char *bytes(JNIEnv *env, jbyteArray a) {
    if (a == NULL) {
        char *r = malloc(5);
        snprintf(r, 5, "null");
        return r;
    }
    jsize n = (*env)->GetArrayLength(env, a);
    jsize shown = n > 512 ? 512 : n;
    char *r = malloc(32 + shown * 4 + 4);
    jbyte *b = (*env)->GetByteArrayElements(env, a, NULL);
    int p = sprintf(r, "[%d] ", (int) n);
    for (jsize i = 0; i < shown; i++) {
        unsigned char c = (unsigned char) b[i];
        p += (c >= 0x20 && c < 0x7f && c != '\\') ? sprintf(r + p, "%c", c) : sprintf(r + p, "\\x%02x", c);
    }
    if (shown < n) p += sprintf(r + p, "...");
    (*env)->ReleaseByteArrayElements(env, a, b, JNI_ABORT);
    return r;
}

/* com.test.GLRenderer */
JNIEXPORT void JNICALL Java_com_test_GLRenderer_nativeMain(JNIEnv *env, jobject o, jint wait) {
    out("nativeMain(%d)", wait);
}

JNIEXPORT void JNICALL Java_com_test_GLRenderer_nativeInitialize(JNIEnv *env, jobject o, jint assetPrefix) {
    out("nativeInitialize(%d)", assetPrefix);
}

JNIEXPORT void JNICALL Java_com_test_GLRenderer_nativeSendTaskData(JNIEnv *env, jobject o, jbyteArray data,
        jint sender, jint error) {
    char *d = bytes(env, data);
    out("nativeSendTaskData(%s, %d, %d)", d, sender, error);
    free(d);
}

JNIEXPORT void JNICALL Java_com_test_GLRenderer_nativeSendTextureData(JNIEnv *env, jobject o, jint slot,
        jint loadType, jint texId, jint bitmapWidth, jint bitmapHeight, jint width, jint height, jfloat scale,
        jint hasHoro, jint index) {
    out("nativeSendTextureData(%d, %d, %d, %d, %d, %d, %d, %g, %d, %d)", slot, loadType, texId, bitmapWidth,
            bitmapHeight, width, height, scale, hasHoro, index);
}

JNIEXPORT void JNICALL Java_com_test_GLRenderer_nativeAddTouchEvent(JNIEnv *env, jobject o, jint action, jint x,
        jint y, jint id) {
    out("nativeAddTouchEvent(%d, %d, %d, %d)", action, x, y, id);
}

JNIEXPORT void JNICALL Java_com_test_GLRenderer_nativeCleanup(JNIEnv *env, jobject o) {
    out("nativeCleanup()");
}

JNIEXPORT void JNICALL Java_com_test_GLRenderer_nativeGestureBegin(JNIEnv *env, jobject o) {
    out("nativeGestureBegin()");
}

JNIEXPORT void JNICALL Java_com_test_GLRenderer_nativeGestureEnd(JNIEnv *env, jobject o) {
    out("nativeGestureEnd()");
}

JNIEXPORT void JNICALL Java_com_test_GLRenderer_nativeGestureScale(JNIEnv *env, jobject o, jfloat scale) {
    out("nativeGestureScale(%g)", scale);
}

/* com.test.RooneyJActivity */
JNIEXPORT void JNICALL Java_com_test_RooneyJActivity_nativeDidRegisterForRemoteNotificationsWithDeviceToken(
        JNIEnv *env, jclass c, jstring token) {
    const char *t = str(env, token);
    out("nativeDidRegisterForRemoteNotificationsWithDeviceToken(%s)", t ? t : "null");
    str_free(env, token, t);
}

JNIEXPORT void JNICALL Java_com_test_RooneyJActivity_nativeDidReceiveRemoteNotification(JNIEnv *env, jclass c,
        jstring message) {
    const char *m = str(env, message);
    out("nativeDidReceiveRemoteNotification(%s)", m ? m : "null");
    str_free(env, message, m);
}

JNIEXPORT void JNICALL Java_com_test_RooneyJActivity_nativeOnLoginSuccess(JNIEnv *env, jclass c, jstring sessionId) {
    const char *s = str(env, sessionId);
    out("nativeOnLoginSuccess(%s)", s ? s : "null");
    str_free(env, sessionId, s);
}

JNIEXPORT void JNICALL Java_com_test_RooneyJActivity_webViewSceneTo(JNIEnv *env, jclass c, jint scene, jint arg) {
    out("webViewSceneTo(%d, %d)", scene, arg);
}

JNIEXPORT void JNICALL Java_com_test_RooneyJActivity_setLoginPassword(JNIEnv *env, jclass c, jbyteArray id,
        jbyteArray pw) {
    char *i = bytes(env, id), *p = bytes(env, pw);
    out("setLoginPassword(%s, %s)", i, p);
    free(i);
    free(p);
}

JNIEXPORT void JNICALL Java_com_test_RooneyJActivity_webViewSetDisable(JNIEnv *env, jclass c, jboolean disable) {
    out("webViewSetDisable(%s)", disable ? "true" : "false");
}

/* com.test.FileUtils */
JNIEXPORT void JNICALL Java_com_test_FileUtils_nativeOnFileRemove(JNIEnv *env, jclass c, jboolean removed) {
    out("nativeOnFileRemove(%s)", removed ? "true" : "false");
}

/* com.test.EditTextWrapper */
JNIEXPORT void JNICALL Java_com_test_EditTextWrapper_nativeCompleteIme(JNIEnv *env, jclass c, jint tag,
        jstring text) {
    const char *t = str(env, text);
    out("nativeCompleteIme(%d, %s)", tag, t ? t : "null");
    str_free(env, text, t);
}

/* com.test.FullImageDownloader */
JNIEXPORT void JNICALL Java_com_test_FullImageDownloader_nativeOnLoadFinished(JNIEnv *env, jclass c,
        jboolean success, jint texId, jint width, jint height) {
    out("nativeOnLoadFinished(%s, %d, %d, %d)", success ? "true" : "false", texId, width, height);
}

/* com.valvirio.million.billing.GoogleBilling */
JNIEXPORT void JNICALL Java_com_valvirio_million_billing_GoogleBilling_nativeOnResultVerify(JNIEnv *env, jclass c,
        jbyteArray data, jint error) {
    char *d = bytes(env, data);
    out("nativeOnResultVerify(%s, %d)", d, error);
    free(d);
}
