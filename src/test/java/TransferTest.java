/*
 * Exercises transfers between the app and a second registered phone, bob, whose side is played by
 * posting form bodies straight to the server. The setup writes three files under fsRoot, registers
 * them without feed posts, has bob request each one, and leaves three offers waiting, one of them
 * only partly uploaded. The last three tests run FileReceiver directly on a transfer record to
 * check path refusal, resuming and asking again for a piece.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * File requests, offers, private send and cancel through the inbox, and FileReceiver's rules; bob
 * is the other phone. Inbox helpers are MessagesTest's.
 */
public class TransferTest extends AppTest {

	/**
	 * Prefix of every request bob makes; String.format fills in the request type.
	 */
	static final String BOB = "type=%d&mob=5550200&";

	/**
	 * Piece counts at 11024 bytes a piece: 50000 bytes take five pieces, 10 bytes one, and 1000000
	 * bytes 91, long enough to cancel mid-upload.
	 */
	static byte[] a = bytes(50000, 1), b = bytes(10, 2), c = bytes(1000000, 7);

	@BeforeClass
	public static void start() throws Exception {
		startWithFriend();
		Files.write(new File(fsRoot, "c/photos/a.png").toPath(), a);
		Files.write(new File(fsRoot, "c/photos/b.png").toPath(), b);
		Files.write(new File(fsRoot, "c/photos/c.png").toPath(), c);
		// nolog=1 keeps these out of the feed; their ids 1, 2 and 3 are the ones bob requests
		// below and the tests focus on, as in "bob|a.png|1".
		post("type=10&mob=5550100&nolog=1&local=file%3A%2F%2F%2Fc%2Fphotos%2Fa.png&fsize=50000");
		post("type=10&mob=5550100&nolog=1&local=file%3A%2F%2F%2Fc%2Fphotos%2Fb.png&fsize=10");
		bob(6, "file_id=1");
		post("type=10&mob=5550100&nolog=1&local=file%3A%2F%2F%2Fc%2Fphotos%2Fc.png&fsize=1000000");
		bob(6, "file_id=2");
		bob(6, "file_id=3");
		// notes.txt claims 30000 bytes but gets one 11024-byte piece and no end mark, so its
		// receiver stalls after piece 1, which the cancel test needs.
		upload(offer("pic.png", 5000), bytes(5000, 3), true);
		upload(offer("notes.txt", 30000), bytes(11024, 4), false);
		upload(offer("song.mp3", 3000), bytes(3000, 6), true);
		launch("5550100", "me");
	}

	static byte[] bytes(int length, int seed) {
		byte[] data = new byte[length];
		for (int i = 0; i < length; i++) {
			data[i] = (byte) (i * 7 + seed);
		}
		return data;
	}

	static String bob(int type, String rest) {
		return post(String.format(BOB, type) + rest);
	}

	/** Bob offers a new file to me; returns the transfer id. */
	static String offer(String name, int size) {
		return bob(22, "to=5550100&name=" + encode(name) + "&size=" + size);
	}

	/** Bob uploads data as piece 1 (then piece 2, 3...), and the end mark when complete. */
	static void upload(String id, byte[] data, boolean complete) {
		// Pieces match the server's 11024 bytes: 5000 bytes give one piece, 11024 exactly one, and
		// 15000 two (11024 + 3976).
		for (int at = 0, piece = 1; at < data.length; at += 11024, piece++) {
			StringBuilder body = new StringBuilder();
			for (int i = at; i < Math.min(at + 11024, data.length); i++) {
				// Percent-encoding each byte lets the server's decode turn it back into one
				// ISO-8859-1 char, keeping the raw bytes.
				body.append(String.format("%%%02X", data[i] & 0xFF));
			}
			bob(21, "file_id=" + id + "&peice=" + piece + "&data=" + body);
		}
		if (complete) {
			// Piece 0 marks the upload complete; without it the server answers reads past the data
			// with INZFILE%WAIT.
			bob(21, "file_id=" + id + "&peice=0");
		}
	}

	/** Bob fetches every piece of the transfer. */
	static byte[] download(String id) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		String piece;
		for (int n = 1; !(piece = bob(18, "file_id=" + id + "&peice=" + n)).equals("INZFILE%END"); n++) {
			out.writeBytes(Base64.getDecoder().decode(piece));
		}
		return out.toByteArray();
	}

	@Test
	public void acceptedRequestUploadsTheFile() throws Exception {
		MessagesTest.focus("bob|a.png|1");
		key(-6);
		boolean sending = false;
		// The sending bar may show only briefly, so its status is sampled on every pass until the
		// sent notice or a 20-second limit.
		for (long end = System.currentTimeMillis() + 20000; !Tranz.getNotice(app).equals("a.png sent!")
				&& System.currentTimeMillis() < end;) {
			sending |= Tranz.getTransferStatus(app).startsWith("1|a.png|50000|");
			Thread.onSpinWait();
		}
		assertTrue("Sending bar", sending);
		await("entry gone", () -> !MessagesTest.inbox("bob|a.png"));
		String record = bob(20, "exchk=1");
		// Bob's poll returns one queued signal per call, so other signals are skipped until the
		// record id|a.png|50000|me arrives; its first field is the transfer id.
		while (!record.matches("\\d+\\|a\\.png\\|50000\\|me")) {
			record = bob(20, "exchk=1");
		}
		assertArrayEquals(a, download(record.split("\\|")[0]));
		await("told", () -> Tranz.getNotice(app).equals("bob received a.png."));
	}

	@Test
	public void declinedRequestIsDenied() throws Exception {
		MessagesTest.focus("bob|b.png|2");
		key(-7);
		await("declined", () -> !MessagesTest.inbox("bob|b.png"));
		assertTrue(bob(5, "").contains("~3|b.png"));
	}

	@Test
	public void acceptedOfferIsReceivedIntoTheGallery() throws Exception {
		MessagesTest.focus("bob|pic.png|^");
		key(-6);
		await("received", () -> Tranz.getCollection(app).contains("pic.png|"));
		// Joined so that the file is fully written and the notice set before they are checked.
		Tranz.getFileReceiver(app).join();
		assertEquals("pic.png recieved!", Tranz.getNotice(app));
		assertArrayEquals(bytes(5000, 3), Files.readAllBytes(new File(fsRoot, "c/photos/pic.png").toPath()));
		// The backquoted row reaches bob only once the receiver has read past the end of the data.
		assertTrue(bob(5, "").contains("`pic.png|me"));

		// Audio goes to the music folder.
		MessagesTest.focus("bob|song.mp3|^");
		key(-6);
		await("received", () -> Tranz.getCollection(app).contains("song.mp3|"));
		Tranz.getFileReceiver(app).join();
		assertArrayEquals(bytes(3000, 6), Files.readAllBytes(new File(fsRoot, "c/music/song.mp3").toPath()));
	}

	@Test
	public void cancelFromTheTransferRowRemovesThePartialFile() throws Exception {
		MessagesTest.focus("bob|notes.txt|^");
		key(-6);
		File partial = new File(fsRoot, "c/photos/notes.txt");
		// Status 2 with 11024 bytes means one piece has been received and the receiver is waiting
		// for more.
		await("receiving", () -> Tranz.getTransferStatus(app).equals("2|notes.txt|30000|11024") && partial.length() == 11024);
		while (Tranz.getMailFocus(app) > -1) {
			key(-1);
		}
		key(-7);
		// -36 is the status the server puts on the sender's row when the receiver cancels.
		await("sender told", () -> bob(5, "").contains("~-36|notes.txt"));
		await("cancelled", () -> Tranz.getTransferStatus(app).isEmpty() && !partial.exists());
		assertEquals("File recieving was cancelled.", Tranz.getNotice(app));
		assertEquals("", app.OpenDatabase("curTranz"));
	}

	@Test
	public void senderCancelFromTheTransferRowStopsTheUpload() throws Exception {
		MessagesTest.focus("bob|c.png|3");
		key(-6);
		// Waits until the upload is under way and app.waiting is back to 0, or 20 seconds pass.
		for (long end = System.currentTimeMillis() + 20000; !(Tranz.getTransferStatus(app).startsWith("1|c.png|")
				&& app.waiting == 0) && System.currentTimeMillis() < end;) {
			Thread.onSpinWait();
		}
		// The server waits while the focus goes up to the row and its cancel is pressed.
		synchronized (server) {
			while (Tranz.getMailFocus(app) > -1) {
				key(-1);
			}
			key(-7);
		}
		await("stopped", () -> Tranz.getTransferStatus(app).isEmpty() && Tranz.getNotice(app).equals("Sending c.png stopped."));
		assertEquals("focus back on the first entry", 0, Tranz.getMailFocus(app));
		await("bob told", () -> bob(5, "").contains("~-36|c.png"));
	}

	@Test
	public void privateSendOfAPickedFile() throws Exception {
		tab(0);
		menu(1);
		assertEquals(13, app.dialog);
		key(-5);
		await("friends", () -> access().getCurrent() instanceof List);
		((List) access().getCurrent()).setSelectedIndex(0, true);
		command("Ok");
		await("dialog", () -> access().getCurrent() == app.canvas);
		key(-2, -5);
		for (String item : new String[] {"c/", "photos/", "b.png"}) {
			await(item, () -> access().getCurrent() instanceof CommandHolder
					&& Arrays.asList(strings((List) access().getCurrent())).contains(item));
			List browser = (List) access().getCurrent();
			browser.setSelectedIndex(Arrays.asList(strings(browser)).indexOf(item), true);
			command("Select");
		}
		await("dialog", () -> access().getCurrent() == app.canvas);
		key(-6);
		await("sent", () -> Tranz.getNotice(app).equals("b.png sent!"));
		// The newest entry comes first, and its third field is ^ followed by the transfer id,
		// hence the substring(1) below.
		String[] offer = bob(5, "").split(",")[0].split("\\|");
		assertEquals("me|b.png", offer[0] + "|" + offer[1]);
		assertArrayEquals(b, download(offer[2].substring(1)));
		await("told", () -> Tranz.getNotice(app).equals("bob received b.png."));
	}

	static String[] strings(List list) {
		String[] items = new String[list.size()];
		for (int i = 0; i < items.length; i++) {
			items[i] = list.getString(i);
		}
		return items;
	}

	/** The receiver joins the transfer of this record as the poll does, and ends. */
	static void receive(String record) throws InterruptedException {
		Tranz.setTransferRecord(app, record);
		// The receiver is started and joined, so the assertions after a call see its finished
		// state.
		FileReceiver receiver = new FileReceiver(app);
		receiver.start();
		receiver.join();
	}

	/** The receiver joins a transfer as the poll does; a name with a path in it is refused. */
	@Test
	public void refusesAFileNameWithAPath() throws Exception {
		String id = offer("../x.png", 10);
		upload(id, b, true);
		receive(id + "|../x.png|10|bob");
		// The name resolves one folder above photos, so the missing file there shows it was not
		// written.
		assertFalse(new File(fsRoot, "c/x.png").exists());
		assertFalse("nothing fetched", bob(5, "").contains("`../x.png"));
	}

	/** "curTranz" says one piece is on disk: only the rest is fetched and appended. */
	@Test
	public void resumesFromTheSavedPieceCount() throws Exception {
		byte[] doc = bytes(15000, 5);
		String id = offer("doc.png", 15000);
		upload(id, doc, true);
		// Piece 1 on disk is all 'x', unlike doc, so any re-fetch of piece 1 would show in the
		// result.
		byte[] kept = new byte[11024];
		Arrays.fill(kept, (byte) 'x');
		File file = new File(fsRoot, "c/photos/doc.png");
		Files.write(file.toPath(), kept);
		app.SaveDatabase("curTranz", id + "|doc.png|15000|bob|1");
		receive(app.OpenDatabase("curTranz"));
		ByteArrayOutputStream expected = new ByteArrayOutputStream();
		expected.writeBytes(kept);
		// Expected result: the 11024 kept bytes, then doc's last 3976 bytes from piece 2.
		expected.write(doc, 11024, 15000 - 11024);
		assertArrayEquals(expected.toByteArray(), Files.readAllBytes(file.toPath()));
		assertEquals("", app.OpenDatabase("curTranz"));
		assertTrue(Tranz.getCollection(app).contains("doc.png|"));
	}

	/** A reply that is no piece, once for piece 2, makes the receiver ask for piece 2 again. */
	@Test
	public void asksAgainForAPieceAfterAReplyThatIsNoPiece() throws Exception {
		byte[] doc = bytes(15000, 8);
		String id = offer("two.png", 15000);
		upload(id, doc, true);
		AtomicBoolean answered = new AtomicBoolean();
		// Port 0 takes any free port; every body is forwarded to post unchanged except the first
		// that asks for piece 2, which gets x.
		HttpServer between = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		between.createContext("/", ex -> {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			byte[] reply = (body.endsWith("&peice=2") && !answered.getAndSet(true) ? "x" : post(body))
					.getBytes(StandardCharsets.ISO_8859_1);
			ex.sendResponseHeaders(200, reply.length);
			ex.getResponseBody().write(reply);
			ex.close();
		});
		between.start();
		String port = System.getProperty("http.proxyPort");
		// Points the app's HTTP proxy at the relay; the finally block restores the port and stops
		// the relay.
		System.setProperty("http.proxyPort", String.valueOf(between.getAddress().getPort()));
		try {
			receive(id + "|two.png|15000|bob");
		} finally {
			System.setProperty("http.proxyPort", port);
			between.stop(0);
		}
		// Shows the bad reply was served; the matching file then shows piece 2 was fetched again.
		assertTrue(answered.get());
		assertArrayEquals(doc, Files.readAllBytes(new File(fsRoot, "c/photos/two.png").toPath()));
	}
}
