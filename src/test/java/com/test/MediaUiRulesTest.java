/*
 * Checks rules that the media and UI calls depend on, each through the running activity or static
 * state. Texture padding follows the renderer switch in DeviceInfo, and a sound's loop points come
 * from its base name. In-game page links either reach the game or load as pages, and the login
 * record is an AES-encrypted text of id, password and UUID. The tests share static state such as
 * DeviceInfo.replacing, the native log offset and Helper's cached login. Each therefore sets what
 * it reads first: the renderer before loading, NativeLog.mark before the page calls, and
 * forgetLogin before records are written.
 */
package com.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galtevel.my.R;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** The rules the media and UI calls rest on. */
@RunWith(RobolectricTestRunner.class)
public class MediaUiRulesTest {

	/**
	 * Packs the image size and the allocated texture size into one array, in the order the
	 * assertions compare: width, height, texWidth, texHeight.
	 */
	static int[] sizes(Texture t) {
		return new int[] { t.width, t.height, t.texWidth, t.texHeight };
	}

	/**
	 * Loads a blank ARGB bitmap of w by h; the assertions show that scale shrinks width and height
	 * before any padding is applied.
	 */
	static Texture load(int w, int h, float scale) {
		return TextureLoader.loadTexture(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888), scale);
	}

	@Test
	public void texturesArePaddedToPowersOfTwoOnlyWhereTheRendererNeedsIt() {
		// With this renderer string the switch turns on and each side is rounded up to a power of
		// two: 100 becomes 128 and 60 becomes 64. A side that is already a power of two, such as
		// 64 or 32, stays, and 1 is padded to 2.
		DeviceInfo.setVariousSwitchFromRenderer("Adreno (TM) 200");
		assertTrue(DeviceInfo.replacing);
		assertArrayEquals(new int[] { 100, 60, 128, 64 }, sizes(load(100, 60, 1f)));
		assertArrayEquals(new int[] { 64, 32, 64, 32 }, sizes(load(64, 32, 1f)));
		assertArrayEquals(new int[] { 1, 1, 2, 2 }, sizes(load(1, 1, 1f)));
		// Scale 0.5 halves 100 by 60 to 50 by 30 first, and padding then gives 64 by 32.
		assertArrayEquals(new int[] { 50, 30, 64, 32 }, sizes(load(100, 60, 0.5f)));
		Texture text = TextureLoader.createTextTexture("abc", 20, 0, FontUtils.UI_TEXT_ALIGNMENT_LEFT);
		// highestOneBit equals a value only when that value is a power of two, so these lines
		// check that text textures are padded without fixing their exact size.
		assertEquals(Integer.highestOneBit(text.texWidth), text.texWidth);
		assertEquals(Integer.highestOneBit(text.texHeight), text.texHeight);

		// With this renderer the switch turns off, and bitmaps and text alike keep their own size,
		// so 100 by 60 stays 100 by 60.
		DeviceInfo.setVariousSwitchFromRenderer("Mali-T760");
		assertFalse(DeviceInfo.replacing);
		assertArrayEquals(new int[] { 100, 60, 100, 60 }, sizes(load(100, 60, 1f)));
		text = TextureLoader.createTextTexture("abc", 20, 0, FontUtils.UI_TEXT_ALIGNMENT_LEFT);
		assertArrayEquals(new int[] { text.width, text.height }, new int[] { text.texWidth, text.texHeight });

		// A null renderer string turns the switch back on, and the test ends with it left on for
		// whatever runs next.
		DeviceInfo.setVariousSwitchFromRenderer(null);
		assertTrue(DeviceInfo.replacing);
	}

	@Test
	public void loopPointsAreFoundByTheSoundsName() {
		// The activity must be running before getRepeatPoint is asked. The bundled wav and the
		// downloaded ogg of one name both give 250 and 750, so folder and extension don't matter,
		// and a name with no loop points gives null.
		RooneyJActivityTest.start();
		assertArrayEquals(new int[] { 250, 750 }, SoundManager.getRepeatPoint("bundle/sound/bgm_title.wav"));
		assertArrayEquals(new int[] { 250, 750 }, SoundManager.getRepeatPoint("save/download/sound/bgm_title.ogg"));
		assertNull(SoundManager.getRepeatPoint("bundle/sound/voice_hello.wav"));
	}

	@Test
	public void pageLinksHideTheCloseButtonOrFallThrough() {
		RooneyJActivity activity = RooneyJActivityTest.start();
		NativeLog.mark();
		// The sid query goes along with the opened page; the close button and progress bar are
		// then found through the WebView's parent layout.
		WebView web = UiTest.open(activity, UiTest.TOP + "?sid=s1");
		WebViewClient client = shadowOf(web).getWebViewClient();
		View close = ((View) web.getParent()).findViewById(R.id.button1);
		View progress = ((View) web.getParent()).findViewById(R.id.progressBar1);

		// The progress bar is hidden first, so the assertion after the link shows that following
		// it made the bar visible again.
		progress.setVisibility(View.GONE);
		// A help page returns false, so the WebView loads it itself, and its close button is
		// hidden; the step-2 registration link brings the button back.
		assertFalse(client.shouldOverrideUrlLoading(web, "http://localhost:18080/connect/web/help/faq"));
		assertEquals(View.GONE, close.getVisibility());
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertFalse(client.shouldOverrideUrlLoading(web, "http://localhost:18080/connect/web/regist?step=2"));
		assertEquals(View.VISIBLE, close.getVisibility());
		// a scene with a query other than 150 loads as a page
		assertFalse(client.shouldOverrideUrlLoading(web, "sceneto://200?x=1"));
		// The page is still attached after the scene link with query x=1, since it was loaded as a
		// page.
		assertTrue(UiTest.showing(web));
		// A scene link with no query is handled here: the game gets webViewSceneTo(12, 0), with 0
		// where no second number was given, and the page closes.
		assertTrue(client.shouldOverrideUrlLoading(web, "sceneto://12"));
		assertTrue(NativeLog.read().contains("webViewSceneTo(12, 0)"));
		assertFalse(UiTest.showing(web));

		// the login is given only to the page's own host; a page without a query opens too
		HttpAuthHandler auth = mock(HttpAuthHandler.class);
		// A request from another host never gets proceed; only the page's own host is answered,
		// with empty user and password.
		client.onReceivedHttpAuthRequest(web, auth, "elsewhere.example", "r");
		verify(auth, never()).proceed(any(), any());
		client.onReceivedHttpAuthRequest(web, auth, "localhost", "r");
		verify(auth).proceed("", "");
		// Opened without a query, the page loads at exactly the url given.
		web = UiTest.open(activity, UiTest.TOP);
		assertEquals(UiTest.TOP, shadowOf(web).getLastLoadedUrl());
		// a registered id in any script reaches the game with its zero byte
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "sceneto://150?login_id=영웅&password=pw"));
		// Each argument is logged as its byte count in brackets, then its escaped bytes. The two
		// non-ASCII characters take three UTF-8 bytes each, and the zero byte makes 7; pw plus its
		// zero byte makes 3.
		assertTrue(NativeLog.read().contains("setLoginPassword([7] \\xec\\x98\\x81\\xec\\x9b\\x85\\x00, [3] pw\\x00)"));
	}

	@Test
	public void loginRecordIsTheEncryptedIdPasswordAndUuid() throws Exception {
		RooneyJActivityTest.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Helper's key is set directly instead of through Utils.sendK; the record sits at this
		// fixed path under external storage.
		Helper.setKey("k1k2k3k4");
		File record = new File(Environment.getExternalStorageDirectory(), "dtool/dsave1/sq1/com.galtevel.my");
		// The cached values are cleared so the calls below can only be answered from storage, not
		// from memory.
		UiTest.forgetLogin();
		// An empty id or an empty password writes no record. With nothing cached and nothing
		// stored, the id read back is a single zero byte.
		Helper.evidence("", "secret");
		Helper.evidence("hero", "");
		assertFalse(record.exists());
		assertArrayEquals(new byte[] { 0 }, Helper.getLoginId());

		Helper.evidence("hero", "secret");
		Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// The 8-character key is padded with sixteen '0' characters to 24 bytes, an AES-192 key.
		// The mode and padding must also match, or doFinal throws.
		aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec("k1k2k3k40000000000000000".getBytes(), "AES"));
		// The plaintext is three newline-separated lines: id, password and a UUID, which
		// fromString rejects with an exception if it is malformed.
		String[] lines = new String(aes.doFinal(Files.readAllBytes(record.toPath()))).split("\n");
		assertEquals("hero", lines[0]);
		assertEquals("secret", lines[1]);
		UUID.fromString(lines[2]);
	}
}
