package com.galtevel.core.common;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInCrypto;

/** The encrypted parts of a sign-in request and of the web pages, as the stand-in server reads them. */
@RunWith(RobolectricTestRunner.class)
public class CryptoTest {
	@Test
	public void theServerReadsTheRsaPartAndWithItsKeyTheAesPart() throws Exception {
		// as AuthClientUtils builds "s" and "b" with one instance
		Crypto c = new Crypto();
		// Both parts come from one instance. The random key sent inside s must be the key that
		// encrypts b, or the server cannot read b.
		String s = c.encryptRSAToString("{\"svc\":\"1\",\"key\":\"" + c.getmRandomKey() + "\"}");
		// The non-ASCII text checks that the AES round trip keeps the text's encoding.
		String b = c.encryptAESToString("{\"uuid\":\"\uc0ac\uc6a9\uc790-1\"}");

		JSONObject sJo = new JSONObject(StandInCrypto.decryptRSA(s));
		assertEquals("1", sJo.getString("svc"));
		assertEquals("{\"uuid\":\"\uc0ac\uc6a9\uc790-1\"}", StandInCrypto.decryptAES(sJo.getString("key"), b));
	}

	@Test
	public void webAesRoundTripsWithThePagesAndRejectsWhatItDidNotMake() throws Exception {
		String json = "{\"at\":\"A\",\"ct\":\"1\",\"gid\":1}";
		// Separate instances encrypt and decrypt, so web AES must not rest on a per-instance
		// random key.
		String sent = new Crypto().encryptWebAESToString(json);
		assertEquals(json, new Crypto().decryptWebAESToString(sent));
		assertEquals(json, StandInCrypto.decryptWebAES(sent));
		String autologin = "{\"id\":\"user\",\"pwd\":\"pw\"}";
		assertEquals(autologin, new Crypto().decryptWebAESToString(StandInCrypto.encryptWebAES(autologin)));

		// GaltevelActivity parses the result and catches only JSONException
		assertEquals("", new Crypto().decryptWebAESToString("not%base64"));
		// Well-formed Base64 that this class did not produce must also come back empty rather than
		// throw.
		assertEquals("", new Crypto().decryptWebAESToString("c2hvcnQ="));
	}

	@Test
	public void bwIdIsAlwaysAJsonValue() throws Exception {
		// AuthClientUtils pastes it unquoted as "ext_svc"
		android.content.Context context = RuntimeEnvironment.getApplication();
		// Even with nothing saved, getBwId must yield a quoted JSON string, here an empty one.
		assertEquals("", new JSONObject("{\"ext_svc\":" + Common.getBwId(context) + "}").getString("ext_svc"));
		// The quote checks that the id is escaped before it is pasted into the JSON.
		Common.setBwId(context, "bw\"1");
		assertEquals("bw\"1", new JSONObject("{\"ext_svc\":" + Common.getBwId(context) + "}").getString("ext_svc"));
	}
}
