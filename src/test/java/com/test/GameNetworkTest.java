/*
 * Drives the game's network calls from a started activity against a local HTTP server, and checks
 * what reaches the native side. setUp starts the server, hands over the crypt key and game
 * address, then starts the activity. Each test queues requests through AsyncTaskRunner and pumps
 * frames with await until the expected native lines appear. A nativeSendTaskData line carries the
 * answer's length in brackets, the body, the request id and a final 0 on success or 1 on failure;
 * "[14] POST a=1&b=x+y" is four letters, a space and nine body characters.
 */
package com.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valvirio.million.util.Crypt;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.GameHandler;
import standin.StandInServer;

/**
 * The game network from the running activity: the native side's requests go to the stand-in game
 * server and come back to nativeSendTaskData through the main loop.
 */
@RunWith(RobolectricTestRunner.class)
public class GameNetworkTest {
	/**
	 * The address the local server answers on; tests append query strings to it or swap the path
	 * for other routes.
	 */
	private static final String GAME = "http://localhost:" + StandInServer.PORT + "/game";

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		Utils.sendK("helperk1", GameHandler.CRYPT_KEY, GAME, "1.0");
		RooneyJActivityTest.start();
		// The server, key and address are all in place before the activity starts, and 100 frames
		// let it run before any test queues a request.
		RooneyJActivityTest.frames(100);
	}

	/** Runs the main loop (workers waited for in real time) until n lines holding part came. */
	private static List<String> await(String part, int n) throws InterruptedException {
		List<String> found = new ArrayList<>();
		// The loop gives up after ten seconds with fewer than n lines, so a test fails on its
		// assertion instead of hanging. Lines are gathered a whole batch at a time, so the list
		// can also hold more than n, which the exact-list asserts catch.
		long end = System.currentTimeMillis() + 10000;
		while (found.size() < n && System.currentTimeMillis() < end) {
			// The sleep gives worker threads wall-clock time to finish, which running frames alone
			// does not.
			Thread.sleep(20);
			for (String line : RooneyJActivityTest.frames(50)) {
				if (line.contains(part)) {
					found.add(line);
				}
			}
		}
		return found;
	}

	private static List<String> results(int n) throws InterruptedException {
		return await("nativeSendTaskData(", n);
	}

	private static String deadUrl() throws Exception {
		// Binding port 0 takes a free port, and the socket closes on return, so the URL names a
		// port where nothing is listening and the connection is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			return "http://localhost:" + socket.getLocalPort() + "/game";
		}
	}

	@Test
	public void getDecodesTheSecureAnswer() throws Exception {
		// The second argument is the request id echoed back as 2; the crypted answer arrives
		// decoded as "GET item=7&cyt=1", 16 characters.
		AsyncTaskRunner.connectGet(Crypt.getCryptUrl(GAME + "?item=7"), 2);
		assertEquals(List.of("nativeSendTaskData([16] GET item=7&cyt=1, 2, 0)"), results(1));
	}

	@Test
	public void postSendsItsPairs() throws Exception {
		AsyncTaskRunner.connectPost(Crypt.getCryptUrl(GAME), new String[] { "a", "b" }, new String[] { "1", "x y" }, true, 3);
		assertEquals(List.of("nativeSendTaskData([14] POST a=1&b=x+y, 3, 0)"), results(1));
	}

	@Test
	public void post2PutsTheTwoCookiesBeforeTheBody() throws Exception {
		// The cookie numbers vary between runs, so a regex checks that both come before the body
		// instead of matching one exact line.
		AsyncTaskRunner.connectPost2(Crypt.getCryptUrl(GAME), new String[] { "id" }, new String[] { "p1" }, true, 4);
		List<String> lines = results(1);
		assertTrue(lines.toString(), lines.size() == 1
				&& lines.get(0).matches("nativeSendTaskData\\(\\[\\d+\\] sid=\\d+>sent=5>POST id=p1, 4, 0\\)"));
	}

	@Test
	public void stringPostSendsItsBody() throws Exception {
		AsyncTaskRunner.connectPost(GAME, "token=abc", 5);
		assertEquals(List.of("nativeSendTaskData([14] POST token=abc, 5, 0)"), results(1));
	}

	@Test
	public void aPostMadeWhileAnotherRunsIsSentAfterItInItsOwnKind() throws Exception {
		// received is static on the handler and shared between tests, so it is emptied before the
		// order the server saw is checked.
		GameHandler.received.clear();
		AsyncTaskRunner.connectPost(GAME, new String[] { "n" }, new String[] { "1" }, false, 6);
		// This string post is queued while the pair post still runs; its line and the server's
		// received order show it went out second as a plain body, "POST second" being 11
		// characters.
		AsyncTaskRunner.connectPost(GAME, "second", 7);
		assertEquals(List.of("nativeSendTaskData([11] POST second, 7, 0)"), await(", 7, ", 1));
		assertEquals(List.of("POST n=1", "POST second"), GameHandler.received);
	}

	@Test
	public void aQueuedPost2KeepsItsCookies() throws Exception {
		AsyncTaskRunner.connectPost(GAME, new String[] { "n" }, new String[] { "1" }, false, 6);
		// The pair post holds the queue, so this post2 waits behind it and must still carry both
		// cookie values when it is finally sent.
		AsyncTaskRunner.connectPost2(GAME, new String[] { "n" }, new String[] { "2" }, false, 8);
		List<String> lines = await(", 8, ", 1);
		assertTrue(lines.toString(), lines.size() == 1
				&& lines.get(0).matches("nativeSendTaskData\\(\\[\\d+\\] sid=\\d+>sent=3>POST n=2, 8, 0\\)"));
	}

	@Test
	public void aRequestNobodyAnswersGivesErrorAndOneZeroByte() throws Exception {
		// A refused connection yields a single zero byte, so the length is 1, and the flag is 1.
		AsyncTaskRunner.connectGet(deadUrl(), 9);
		assertEquals(List.of("nativeSendTaskData([1] \\x00, 9, 1)"), results(1));
	}

	@Test
	public void aFullImageDownloadEndsInATexture() throws Exception {
		// The route asks for a 32 by 16 image; the finish line must report true, an unchecked
		// number and those two sizes, and FullImageDownloader keeps the result in static fields.
		AsyncTaskRunner.connectGet("http://localhost:" + StandInServer.PORT + "/image?w=32&h=16&c=ff0000", 10001);
		List<String> lines = await("nativeOnLoadFinished(", 1);
		assertTrue(lines.toString(), lines.size() == 1 && lines.get(0).matches("nativeOnLoadFinished\\(true, -?\\d+, 32, 16\\)"));
		assertTrue(FullImageDownloader.success);
		assertEquals(32, FullImageDownloader.texture.width);
	}

	@Test
	public void secureAnswersAreDecodedAndRawOnesOnlyUnzipped() throws Exception {
		// The gz answer three ways: a plain GET comes back as the 8 characters of "GET gz=1", a
		// crypted one with true as 14 decoded characters, and a crypted one with false as 16 bytes
		// that hold no readable GET.
		AsyncTaskRunner.connectGet(GAME + "?gz=1", 10000);
		AsyncTaskRunner.connectGet(Crypt.getCryptUrl(GAME + "?gz=1"), true, 11);
		AsyncTaskRunner.connectGet(Crypt.getCryptUrl(GAME + "?k=1"), false, 12);
		List<String> lines = results(3);
		assertTrue(lines.toString(), lines.contains("nativeSendTaskData([8] GET gz=1, 10000, 0)"));
		assertTrue(lines.toString(), lines.contains("nativeSendTaskData([14] GET gz=1&cyt=1, 11, 0)"));
		assertTrue(lines.toString(), lines.stream().anyMatch(l -> l.startsWith("nativeSendTaskData([16] ") && l.endsWith(", 12, 0)")
				&& !l.contains("GET")));
		// A plain string post to the gz address returns the 10 characters of "POST plain".
		AsyncTaskRunner.connectPost(GAME + "?gz=1", "plain", 13);
		assertEquals(List.of("nativeSendTaskData([10] POST plain, 13, 0)"), results(1));
	}

	@Test
	public void failedRequestsReportErrorsAndFreeTheQueue() throws Exception {
		// A refused pair post must report the error and release its place in the queue.
		AsyncTaskRunner.connectPost(deadUrl(), new String[] { "n" }, new String[] { "1" }, true, 14);
		assertEquals(List.of("nativeSendTaskData([1] \\x00, 14, 1)"), results(1));
		AsyncTaskRunner.connectGet("http://localhost:" + StandInServer.PORT + "/nothing", 15);
		AsyncTaskRunner.connectGet(GAME + "?plain=1", true, 16);
		// The unknown path and the flagged plain GET both fail with flag 1, and the string post
		// queued after them still succeeds, so no failure leaves the queue stuck.
		AsyncTaskRunner.connectPost(GAME, "after", 17);
		List<String> lines = results(3);
		assertTrue(lines.toString(), lines.contains("nativeSendTaskData([1] \\x00, 15, 1)"));
		assertTrue(lines.toString(), lines.contains("nativeSendTaskData([1] \\x00, 16, 1)"));
		assertTrue(lines.toString(), lines.contains("nativeSendTaskData([10] POST after, 17, 0)"));
	}
}
