/*
 * Tests the home feed of a launched app that has bob as its friend. Setup gives this phone one
 * file with nolog=1, then gives bob ten shouts and, last, a file. The feed therefore has an Older
 * page, and bob's file appears on page 0. The focus() helper is shared with NewUserFeedTest and
 * starts from the shout box each time.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;

/** The home feed: shouts, its pages, a friend's file in it, a shout about an own file, a failed request. */
public class HomeFeedTest extends AppTest {

	@BeforeClass
	public static void start() throws Exception {
		startWithFriend();
		post("type=10&mob=5550100&nolog=1&local=file%3A%2F%2F%2Fc%2Fphotos%2Fm.png&fsize=24&thumb=" + thumb());
		for (int i = 0; i < 10; i++) {
			post("type=2&mob=5550200&text=s" + i);
		}
		post("type=10&mob=5550200&local=file%3A%2F%2F%2Fc%2Fphotos%2Fb.png&fsize=24&thumb=" + thumb());
		launch("5550100", "me");
	}

	/** A 2x2 picture in the layout of Tranz.imageToBytes, URL-encoded. */
	static String thumb() {
		// Twenty-four bytes: width and height as two ints, then four int pixels.
		ByteBuffer b = ByteBuffer.allocate(24).putInt(2).putInt(2);
		for (int i = 0; i < 4; i++) {
			b.putInt(0xFFFF0000);
		}
		// ISO-8859-1 maps each byte to one char, so encode percent-escapes the raw bytes
		// unchanged.
		return encode(new String(b.array(), StandardCharsets.ISO_8859_1));
	}

	/** Moves the feed's focus down from the shout box until the condition holds. */
	static void focus(String what, BooleanSupplier condition) {
		key('*');
		// Capped at 60 presses, and the assert afterwards names what was not reached.
		for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
			key(-2);
		}
		assertTrue("focus on " + what, condition.getAsBoolean());
	}

	static void focusBobsFile() {
		focus("b.png", () -> Tranz.getSelectedEntry(app).endsWith("|5550200"));
	}

	/** Text goes to the server in UTF-8 and comes back as it was typed. */
	@Test
	public void shoutReachesTheFeedAndFriends() throws Exception {
		key('*', -5);
		type("hello feed مرحبا");
		key(-6);
		await("shout in the feed", () -> app.waiting == 0 && Tranz.getTypedText().isEmpty()
				&& Tranz.getSelectedCountry().startsWith("me|hello feed مرحبا|SHOUT|5550100,"));
		// The stub server keeps each byte of the form as one char; bob's phone reads them as UTF-8.
		byte[] feed = post("type=3&mob=5550200&param=").getBytes(StandardCharsets.ISO_8859_1);
		assertTrue(new String(feed, StandardCharsets.UTF_8).startsWith("me|hello feed مرحبا|SHOUT|5550100,"));
	}

	@Test
	public void olderAndNewerLoadTheOtherPage() {
		// getPageLink "1" is the Older link; after it loads, bob's first shout s0 must be on page
		// 1.
		focus("Older", () -> Tranz.getPageLink(app).equals("1"));
		key(-5);
		await("page 1", () -> Tranz.getSelectedCountry().contains("bob|s0|SHOUT|5550200"));
		focus("Newer", () -> Tranz.getPageLink(app).equals("0"));
		key(-5);
		// A leading comma lets the first row match the same ",^bob|b.png|" pattern as the others.
		await("page 0", () -> ("," + Tranz.getSelectedCountry()).contains(",^bob|b.png|"));
	}

	@Test
	public void fileInTheFeedShowsItsPreviewWithLoadingBoxesAndIsRequested() {
		focusBobsFile();
		// The loading state is asserted inside the block synchronized on server, and the loaded
		// preview only after leaving it, so the two states are seen in that order.
		synchronized (server) {
			key(-5);
			assertEquals(1, Tranz.getRequestPopup(app));
			await("moving boxes", () -> Tranz.getPreview(app) == null && Tranz.getHomeScreen(app) == 2);
		}
		await("preview", () -> Tranz.getPreview(app) != null && Tranz.getPreview(app).getWidth() == 2);
		key(-5);
		await("request sent", () -> app.dialog == 1 && Tranz.getNotice(app).equals("Request sent."));
		key(-6);
		assertTrue(post("type=5&mob=5550200").startsWith("me|b.png|"));
	}

	@Test
	public void shoutAboutAFileOfTheCollection() throws Exception {
		tab(2);
		key(-5);
		await("preview", () -> Tranz.getPreview(app) != null);
		// The second popup option opens dialog 12 for the file shout's text.
		key(-2, -5);
		assertEquals(12, app.dialog);
		key(-5);
		type("my picture");
		key(-6);
		// The app shows X where the server's copy has a numeric field, hence the \d+ in the next
		// check.
		await("file shout in the feed", () -> Tranz.getSelectedCountry().startsWith("$me|m.png|X|5550100|my picture"));
		assertTrue(post("type=3&mob=5550200&param=").matches("\\$me\\|m.png\\|\\d+\\|5550100\\|my picture,.*"));
		tab(0);
	}

	@Test
	public void failedRequestTellsAndLeavesTheScreenUsable() throws Exception {
		String port = System.getProperty("http.proxyPort");
		// Binds a free port and closes it at once, so the proxy port points where nothing listens
		// and the shout's request fails.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		key('*', -5);
		type("lost");
		key(-6);
		await("network error", () -> app.waiting == 0 && app.dialog == 1
				&& Tranz.getNotice(app).equals("Unable to connect to the network."));
		// Restored before the retry, so the second send reaches the stub server.
		System.setProperty("http.proxyPort", port);
		key(-6);
		assertEquals(0, app.dialog);
		// The typed text survives the failure, and one more -6 sends it again.
		key(-6);
		await("shout sent again", () -> app.waiting == 0 && Tranz.getTypedText().isEmpty());
		assertTrue(post("type=3&mob=5550200&param=").startsWith("me|lost|SHOUT|5550100,"));
	}
}
