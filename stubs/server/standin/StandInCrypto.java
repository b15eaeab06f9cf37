package standin;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the servers' side of the app's com.galtevel.core.common.Crypto: the private half of
 * the sign-in RSA key, the AES key shared with the web pages, and the ciphers that read what the
 * app sends.
 * RSA/ECB/PKCS1Padding; AES-128/CBC/PKCS5Padding as Base64 of a 16-byte IV followed by the cipher
 * text; keys and results Base64.
 */
public final class StandInCrypto {
	/** PKCS#8, Base64; its public half is Crypto.RSA_PUBLIC_KEY. */
	static final String RSA_PRIVATE_KEY = "MIIEvQIBADANBgkqhkiG9w0BAQEFAASCBKcwggSjAgEAAoIBAQD3PMOHGwT3ls1KQ0AWH+aiUvtvelJ5QXNexzgCICsD52Tcsex38Wgrme22Wnt3b662YNTJGblTf46pppiiX02zN9X5F0Woqd1jIU940zY7mj0XCLDP+8YndkPI2iTm5CNF7RWZBOaF21LHhYgKH2shy/6tmuX7KybK8QxykULfwTVWIkVpvbnaRKWgARUeNhfQqR/+syoSc3fFf9EEDi+L9xUEhXrTNh51+ljX12xUY+uSz0uxlk97E2DQmYpvaA2tUD0H+k/bwdaG1helQvNZ7bb+RNb9+MDZi0vKz66z0VC8M1i5TDnbvD8DDtGfC+66zr7Ld4phbue+oIi4AN09AgMBAAECggEADZIdYQg3vkfER/XBPRWnyRqV9SxsZErjHf1m0rlyTJoO1fOPbJWb9EmHaOS2XAinORjykeevRDW/UaRn3DQv/yZ3wJIpWPs0WdGFW7crbGhO2Lm5sgjg+3lV4JH8x/TkBl2sbrd8PpyBApuoeBAs0/BiSXEA4hSgLsm+N0ThVbrys6dy2BqqQ3qg9tC5rCKRxtGJwh+7C8YsCwFZ5wXYaEhsuyHLwrtdiRBjft1zVyjOBg1gjnnJChkHD8xREOdJZb7MWBnikvoOFFAINd8ZPHFIx2v8OEfmNTkIHhdWUsbS1is3JVIha5sRXERuLCGsBVkqA+DjKRrEGelAyz2oLwKBgQD/z+keT5XIsh22koHrnUxs/eBjhaHimevwZfMqv/1bRPTxLT2YOln1JWKdssa8a3825LSwVKYBVJCpraiPUkWbbBz4RAG1w3GJ/URaG+Bp6TvPUP4QREcsrR9VmvYBkSyjy/mGt7bt2f8YCD5AAoNNozFnRdb1vbCgZr5OfGIsVwKBgQD3az3ABhZEXcg9QJJ9w+AlByOHjsYA513nSlQdqQ8ZBwICy5RWcZxmfFfJFtYMFqCo1ZJa0Cao3XD2dPIZypgfs5yZlFML8IQzzYt4GemHOy9WhbCxzF2pldld+LjuuDL/F1kwSEXGV9PQPfHgyN+GRNc4+aOx4bYfcWgSwiVGiwKBgQDDd32ckJlWImu73tTxUV9dhNwZj7m0KYL0TSJyjwMr41P6mWQQVr34KNniwAFFZiptqnI6rmOuboyfard61BWl/gVg2q4n0jCGjQTWiah/pRzze+K2UUXFaH+h7Od/KQvgGPMQsn5P3pwiI+JVDNaB02njjKUFXy2AUyGlXTuyvwKBgGKJtnUkt3eQ9i/W6MDn4vw8RJ03copnmxGDm86YRygLj3R3ieOHqedzPC8dRjBYTrIPJRO/9LWqQ9QULVuyQTXW/dZ4qT6HEs/i29oAT+6I1siZxA57uw3QXVq8tUJ13/GSZfYBwrBEyFoWYZ/JwKQkBKdvXQ96OmN5ch6ObfQTAoGAAksO5ANxCHTc23dr9V1Myj+uOP/xEi1EE48SQ1sekbiH+mMQ8W03HDX6hkHTUd9aXKuZDHsRmqtY9+2zauYFY2V9wwGyRZdJ2ZQHqnBNamsFWxMdbHGjj8vgPqex8lGFBbodGwwc2BfZcT3vnhIXLaj4Pmoexpc/c76ixCW5zvw=";

	/** The same key as Crypto.WEB_AES_KEY. */
	static final String WEB_AES_KEY = "3EFhzkgHHaTvhXIZ+3o2JQ==";

	private static final String AES = "AES/CBC/PKCS5Padding";

	private StandInCrypto() {
	}

	/** Reads an "s", "a" or "d" part (RSA). */
	public static String decryptRSA(String base64) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(
				new PKCS8EncodedKeySpec(Base64.getDecoder().decode(RSA_PRIVATE_KEY))));
		return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
	}

	/** Reads a "b" part with the "key" found in the RSA part. */
	public static String decryptAES(String key, String base64) throws GeneralSecurityException {
		byte[] data = Base64.getDecoder().decode(base64);
		return new String(aes(Cipher.DECRYPT_MODE, key, Arrays.copyOf(data, 16), Arrays.copyOfRange(data, 16, data.length)), StandardCharsets.UTF_8);
	}

	/** Reads what the app encrypted for the web pages. */
	public static String decryptWebAES(String base64) throws GeneralSecurityException {
		return decryptAES(WEB_AES_KEY, base64);
	}

	/** Encrypts for the app, as a web page does (e.g. the auto-login values). */
	public static String encryptWebAES(String text) throws GeneralSecurityException {
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		byte[] body = aes(Cipher.ENCRYPT_MODE, WEB_AES_KEY, iv, text.getBytes(StandardCharsets.UTF_8));
		byte[] out = Arrays.copyOf(iv, 16 + body.length);
		System.arraycopy(body, 0, out, 16, body.length);
		return Base64.getEncoder().encodeToString(out);
	}

	private static byte[] aes(int mode, String key, byte[] iv, byte[] data) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance(AES);
		cipher.init(mode, new SecretKeySpec(Base64.getDecoder().decode(key), "AES"), new IvParameterSpec(iv));
		return cipher.doFinal(data);
	}
}
