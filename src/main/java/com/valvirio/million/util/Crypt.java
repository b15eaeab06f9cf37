/*
 * Encrypts and decrypts with AES in ECB mode with PKCS5 padding, using a key string held in a
 * static field that setKey must fill before any overload that reads it is called. Overloads taking
 * isNative build the AES key by appending a sub-key from Helper.getCryptSubKey to the given key
 * text; the others use the key bytes as they are. Every cipher failure is caught and reported as a
 * null result, and the Base64 variants return text instead of bytes. getCryptUrl separately
 * appends a cyt=1 query parameter to a URL.
 */
package com.valvirio.million.util;

import android.util.Base64;

import com.test.Debug;
import com.test.Helper;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Crypt {
    public static final boolean ON = true;

    private static String key = null;

    private static String getKeyWithSubKey(boolean isNative) {
        // key.getBytes() runs outside any try, so calling this before setKey throws
        // NullPointerException.
        return combineWithSubKey(key.getBytes(), isNative);
    }

    private static String combineWithSubKey(byte[] bytes, boolean isNative) {
    	String key = "";
    	try {
	        // The key bytes are read back as UTF-8 before the sub-key text is appended; the bytes
	        // of the combined string become the AES key.
	        String key1 = new String(bytes, "UTF-8");
	        String key2 = Helper.getCryptSubKey(isNative);
	        key = (key1 + key2);
    	} catch (Exception e) {
    	}
        return key;
    }

    public static byte[] decode(byte[] bytes) {
        byte[] result = decode(bytes, key.getBytes());
        return result;
    }

    public static byte[] decode(byte[] bytes, boolean isNative) {
        byte[] result = decode(bytes, key.getBytes(), isNative);
        return result;
    }

    public static byte[] decode(byte[] bytes, byte[] key) {
        // AES accepts only 16, 24 or 32 key bytes; any other length makes init throw, which is
        // caught and yields null.
        Key key1 = new SecretKeySpec(key, "AES");
        byte[] result = null;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // ECB uses no IV, so init takes only the mode and the key.
            cipher.init(Cipher.DECRYPT_MODE, key1);
            result = cipher.doFinal(bytes);
        } catch (Exception e) {
        }
        return result;
    }

    public static byte[] decode(byte[] bytes, byte[] key, boolean isNative) {
        Key key1 = new SecretKeySpec(combineWithSubKey(key, isNative).getBytes(), "AES");
        byte[] result = null;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key1);
            result = cipher.doFinal(bytes);
        } catch (Exception e) {
        }
        return result;
    }

    public static byte[] encode(String plainText, boolean isNative) {
        byte[] result = encode(plainText, key.getBytes(), isNative);
        return result;
    }

    public static byte[] encode(String plainText, byte[] key, boolean isNative) {
        Key key1 = new SecretKeySpec(combineWithSubKey(key, isNative).getBytes(), "AES");
        byte[] result = null;
        try {
            // getBytes uses the platform default charset, so decoded output must be read back with
            // the same charset.
            byte[] bytes = plainText.getBytes();
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key1);
            result = cipher.doFinal(bytes);
        } catch (Exception e) {
        }
        return result;
    }

    public static String encodeWithBase64(String plainText) {
        Key key1 = new SecretKeySpec(key.getBytes(), "AES");
        String encoded = null;
        try {
            byte[] bytes = plainText.getBytes();
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key1);
            byte[] encrypted = cipher.doFinal(bytes);
            // Base64.DEFAULT wraps long output with line breaks and ends with a newline.
            encoded = Base64.encodeToString(encrypted, Base64.DEFAULT);
        } catch (Exception e) {
        }
        return encoded;
    }

    public static String encodeWithBase64(String plainText, boolean isNative) {
        Key key1 = new SecretKeySpec(getKeyWithSubKey(isNative).getBytes(), "AES");
        String encoded = null;
        try {
            byte[] bytes = plainText.getBytes();
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key1);
            byte[] encrypted = cipher.doFinal(bytes);
            encoded = Base64.encodeToString(encrypted, Base64.DEFAULT);
        } catch (Exception e) {
        }
        return encoded;
    }

    public static String encodeWithBase64(String plainText, byte[] key, boolean isNative) {
        Key key1 = new SecretKeySpec(combineWithSubKey(key, isNative).getBytes(), "AES");
        String encoded = null;
        try {
            byte[] bytes = plainText.getBytes();
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key1);
            byte[] encrypted = cipher.doFinal(bytes);
            encoded = Base64.encodeToString(encrypted, Base64.DEFAULT);
        } catch (Exception e) {
        }
        return encoded;
    }

    public static String getCryptUrl(String url) {
        StringBuffer sb = new StringBuffer(url);

        // Examples: a/b gives a/b?cyt=1, a?x=1 gives a?x=1&cyt=1, and a? gives a?cyt=1.
        if (url.indexOf("?") == -1) {
            sb.append("?");
        }
        else {
            boolean endsWithQuestion = url.endsWith("?");
            if (!endsWithQuestion) {
                sb.append("&");
            }
        }

        sb.append("cyt=1");

        String cryptUrl = sb.toString();
        return cryptUrl;
    }

    public static String getKey() {
        return key;
    }

    public static void setKey(String crypt) {
        String str = "> set K C:%s";
        Object[] args = new Object[] { crypt };
        Debug.logGP(str, args);
        // Every overload without an explicit key argument reads this value at call time.
        key = crypt;
    }
}
