package com.galtevel.core.common;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the sign-in requests and the values handed to the web pages. RSA is RSA/ECB/PKCS1Padding
 * with the sign-in server's public key. AES is AES-128/CBC/PKCS5Padding, either with the key each
 * instance makes (sent to the server inside the RSA part) or with the key shared with the web pages;
 * its result is a fresh 16-byte IV followed by the cipher text. Every result is Base64 (no wrap).
 */
public class Crypto {
	private static final String TAG = "Crypto";

	/** The sign-in server's RSA public key (X.509, Base64); only the server holds the private half. */
	static final String RSA_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA9zzDhxsE95bNSkNAFh/molL7b3pSeUFzXsc4AiArA+dk3LHsd/FoK5nttlp7d2+utmDUyRm5U3+OqaaYol9NszfV+RdFqKndYyFPeNM2O5o9Fwiwz/vGJ3ZDyNok5uQjRe0VmQTmhdtSx4WICh9rIcv+rZrl+ysmyvEMcpFC38E1ViJFab252kSloAEVHjYX0Kkf/rMqEnN3xX/RBA4vi/cVBIV60zYedfpY19dsVGPrks9LsZZPexNg0JmKb2gNrVA9B/pP28HWhtYXpULzWe22/kTW/fjA2YtLys+us9FQvDNYuUw527w/Aw7Rnwvuus6+y3eKYW7nvqCIuADdPQIDAQAB";

	/** The AES-128 key shared with the web pages (Base64). */
	static final String WEB_AES_KEY = "3EFyhwjOZqMckNUQ+5x8JI==";

	private static final String AES = "AES/CBC/PKCS5Padding";
	/**
	 * One thread-safe generator serves every instance for both keys and IVs.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();

	/** This instance's AES-128 key (Base64). */
	private final String mRandomKey;

	public Crypto() {
		// 16 bytes make an AES-128 key.
		byte[] key = new byte[16];
		RANDOM.nextBytes(key);
		mRandomKey = Base64.encodeToString(key, Base64.NO_WRAP);
	}

	public String getmRandomKey() {
		return mRandomKey;
	}

	public String encryptRSAToString(String text) throws GeneralSecurityException {
		// PKCS#1 padding limits the input to the modulus size minus 11 bytes, e.g. 245 bytes of
		// UTF-8 for a 2048-bit key; longer text throws.
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(
				new X509EncodedKeySpec(Base64.decode(RSA_PUBLIC_KEY, Base64.DEFAULT))));
		return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
	}

	public String encryptAESToString(String text) throws GeneralSecurityException {
		return encryptAES(mRandomKey, text);
	}

	/** "" if the text cannot be encrypted. */
	public String encryptWebAESToString(String text) {
		try {
			return encryptAES(WEB_AES_KEY, text);
		} catch (GeneralSecurityException e) {
			CLog.e(TAG, e.toString());
			return "";
		}
	}

	/** "" if the text is not the web key's Base64 cipher text. */
	public String decryptWebAESToString(String text) {
		try {
			byte[] data = Base64.decode(text, Base64.DEFAULT);
			Cipher cipher = Cipher.getInstance(AES);
			// The first 16 bytes are the IV. Shorter input or bad Base64 throws
			// IllegalArgumentException, and a wrong key or padding throws a
			// GeneralSecurityException; either way the result is "".
			cipher.init(Cipher.DECRYPT_MODE, aesKey(WEB_AES_KEY), new IvParameterSpec(data, 0, 16));
			return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			CLog.e(TAG, e.toString());
			return "";
		}
	}

	private static SecretKeySpec aesKey(String key) {
		// The Base64 must decode to 16, 24 or 32 bytes, or cipher init throws InvalidKeyException.
		return new SecretKeySpec(Base64.decode(key, Base64.DEFAULT), "AES");
	}

	private static String encryptAES(String key, String text) throws GeneralSecurityException {
		byte[] iv = new byte[16];
		// A fresh IV on every call, so equal texts give different results.
		RANDOM.nextBytes(iv);
		Cipher cipher = Cipher.getInstance(AES);
		cipher.init(Cipher.ENCRYPT_MODE, aesKey(key), new IvParameterSpec(iv));
		byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
		// IV then cipher text, e.g. a 5-byte text pads to 16 bytes, giving 32 bytes and 44 Base64
		// characters.
		byte[] out = new byte[iv.length + body.length];
		System.arraycopy(iv, 0, out, 0, iv.length);
		System.arraycopy(body, 0, out, iv.length, body.length);
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}
}
