import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Compose, inbox removal and friend requests on screen 1; bob, bea, cat and dan are other phones. */
public class MessagesTest extends AppTest {

	@BeforeClass
	public static void start() throws Exception {
		startWithFriend();
		// Bob and bea are both friends, so "b" matches two names in the drop-down.
		befriend("5550500", "bea");
		registerPhone("5550300", "cat");
		registerPhone("5550400", "dan");
		// Cat's and dan's requests are for the accept and decline tests.
		post("type=24&mob=5550300&to=5550100");
		post("type=24&mob=5550400&to=5550100");
		post("type=17&mob=5550200&to=5550100&text=hi+me");
		post("type=10&mob=5550200&nolog=1&local=file%3A%2F%2F%2Fc%2Fb.png&fsize=3");
		// Asking for bob's file leaves the "~1|b.png" status that the removal test deletes.
		post("type=6&mob=5550100&file_id=1");
		launch("5550100", "me");
	}

	/** Puts the inbox focus on the first entry that starts with this text. */
	static void focus(String entry) {
		tab(1);
		assertEquals("no dialog over the inbox", 0, app.dialog);
		String[] rows = Tranz.Split(Tranz.getInbox(), ",");
		int index = 0;
		while (!rows[index].startsWith(entry)) {
			index++;
		}
		// Moves up or down, so any starting focus works.
		while (Tranz.getMailFocus(app) > index) {
			key(-1);
		}
		while (Tranz.getMailFocus(app) < index) {
			key(-2);
		}
	}

	static boolean inbox(String entry) {
		// The leading comma lets the first entry match and keeps the match at the start of an
		// entry.
		return ("," + Tranz.getInbox()).contains("," + entry);
	}

	@Test
	public void composesToAFriendFromTheDropDown() throws Exception {
		tab(0);
		menu(2);
		assertEquals(4, app.dialog);
		key(-6);
		// Waits for any request the empty Send might have started before checking the dialog.
		Tranz.getConnectionWorker(app).join();
		assertEquals("an empty To sends nothing", 4, app.dialog);

		key(-5);
		// The drop-down under To opens on its first match, bob; Down picks bea.
		type("b");
		key(-2, -5);
		assertEquals("bea,", Tranz.getRecipients());
		// Clear back to "bea" lists bea alone, highlighted; Send picks it.
		key(-7, -6);
		assertEquals("bea,", Tranz.getRecipients());
		key(-2, -5);
		type("see you");
		key(-6);
		await("sent", () -> app.dialog == 1 && Tranz.getNotice(app).equals("Message sent."));
		assertTrue(post("type=5&mob=5550500").contains("^me|5550100|see you"));
	}

	@Test
	public void repliesToAndRemovesAMessageAndARequestStatus() throws Exception {
		focus("^bob");
		key(-6, -5);
		type("ok");
		// Up to To opens the drop-down on bob, which Send picks; the next Send sends.
		key(-1, -6);
		assertEquals("bob,", Tranz.getRecipients());
		key(-6);
		await("sent", () -> app.dialog == 1 && Tranz.getNotice(app).equals("Message sent."));
		assertTrue(post("type=5&mob=5550200").contains("^me|5550100|ok"));

		focus("^bob");
		key(-7);
		// Removing a message asks for confirmation first; the status removal below confirms with
		// the second key.
		assertEquals(17, app.dialog);
		key(-6);
		await("message removed", () -> !inbox("^bob|5550200|hi me"));

		focus("~1|b.png");
		key(-7, -6);
		await("status removed", () -> !inbox("~1|b.png"));
	}

	@Test
	public void acceptsAFriendRequest() throws Exception {
		focus("%cat");
		key(-6);
		await("friends", () -> Tranz.getFriendList().contains("cat|5550300") && !inbox("%cat"));
		assertTrue(post("type=4&mob=5550300").contains("me|5550100"));
	}

	@Test
	public void declinesAFriendRequest() throws Exception {
		focus("%dan");
		key(-7);
		await("request gone", () -> !inbox("%dan"));
		assertFalse(Tranz.getFriendList().contains("dan"));
		// Declining makes no one a friend of dan.
		assertEquals("", post("type=4&mob=5550400"));
	}
}
