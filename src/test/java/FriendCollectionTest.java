/*
 * Checks a friend's collection and the pushes that the poll delivers, against one launched app.
 * Setup registers carol as a non-friend and gives bob one file with a 2x2 thumbnail and one shout.
 * openBob() and openBobsFile() return to the friends tab and leave any collection already open, so
 * each test starts from the list.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** A friend's collection (opened, requested from, reported) and the poll's pushes. */
public class FriendCollectionTest extends AppTest {

	@BeforeClass
	public static void start() throws Exception {
		startWithFriend();
		registerPhone("5550300", "carol");
		// The thumbnail's 2x2 size is what the preview width checks below expect.
		post("type=10&mob=5550200&local=file%3A%2F%2F%2Fc%2Fphotos%2Fb.png&fsize=24&thumb=" + HomeFeedTest.thumb());
		post("type=2&mob=5550200&text=hi+from+bob");
		launch("5550100", "me");
	}

	/** Opens bob's collection from the friends list. */
	static void openBob() {
		tab(3);
		// A non-empty viewed friend means a collection is still open from an earlier test, and -7
		// leaves it.
		if (!Tranz.getViewedFriend(app).isEmpty()) {
			key(-7);
		}
		key(-5);
		// Waits until the worker is idle and b.png is the first row of the friend's files.
		await("bob's files", () -> app.waiting == 0 && Tranz.getFriendFiles().startsWith("b.png|"));
		assertEquals("bob", Tranz.getViewedFriend(app));
	}

	/** Opens the popup of bob's file and waits for its preview. */
	static void openBobsFile() {
		openBob();
		key(-5);
		await("preview", () -> Tranz.getPreview(app) != null && Tranz.getPreview(app).getWidth() == 2);
	}

	@Test
	public void opensAFriendsCollectionFromTheFeedAndTheList() {
		tab(0);
		key('*');
		// Capped at 20 presses, so a missing shout fails the await below instead of looping
		// forever.
		for (int i = 0; i < 20 && !Tranz.getShoutName(app).equals("bob"); i++) {
			key(-2);
		}
		key(-5);
		await("bob's collection", () -> app.waiting == 0 && screen() == 3 && Tranz.getViewedFriend(app).equals("bob"));
		openBob();
	}

	@Test
	public void requestsAFileOfAFriend() {
		openBobsFile();
		// Walks the popup until option 0, the request; the report test walks the other way to
		// option 1.
		while (Tranz.getFriendFileOption(app) != 0) {
			key(-1);
		}
		key(-5);
		await("request sent", () -> app.dialog == 1 && Tranz.getNotice(app).equals("Request sent."));
		key(-6);
		assertTrue(post("type=5&mob=5550200").startsWith("me|b.png|"));
	}

	@Test
	public void reportsAFileOfAFriend() {
		openBobsFile();
		while (Tranz.getFriendFileOption(app) != 1) {
			key(-2);
		}
		key(-5);
		assertEquals(11, app.dialog);
		key(-6);
		await("report sent", () -> app.dialog == 1 && Tranz.getNotice(app).equals("Report sent. Thank you."));
		key(-6);
		// The file id is assigned by the server, so it is matched as digits; the report list is
		// the failure message.
		assertTrue(server.reports().toString(), server.reports().get(0).matches("abuse report from 5550100: file \\d+ b.png of 5550200"));
	}

	@Test
	public void messagePushReachesTheInbox() {
		// The message is posted on bob's behalf, and the app learns of it only through its poll,
		// hence the await.
		post("type=17&mob=5550200&to=5550100&text=hi+me");
		await("message notice", () -> app.dialog == 1 && Tranz.getNotice(app).equals("New message from bob.")
				&& Tranz.getInbox().startsWith("^bob|5550200|hi me"));
		key(-6);
	}

	@Test
	public void friendRequestPushReachesTheInbox() {
		post("type=24&mob=5550300&to=5550100");
		await("request notice", () -> app.dialog == 1 && Tranz.getNotice(app).equals("carol wants to be your friend.")
				&& Tranz.getInbox().startsWith("%carol|5550300"));
		key(-6);
	}

	@Test
	public void onlineFriendsGetAGreenDot() {
		tab(3);
		if (!Tranz.getViewedFriend(app).isEmpty()) {
			key(-7);
		}
		// Closes any open collection first, then reports bob with exchk=1 and waits for the poll
		// to mark him online.
		post("type=20&mob=5550200&exchk=1");
		await("bob online", () -> Tranz.isFriendOnline(app));
	}
}
