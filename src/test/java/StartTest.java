/*
 * Sets up a registered user whose server already holds a shout from the friend, one of the user's
 * own files and a private message, then checks the first load and the poll, and walks the help,
 * about and exit dialogs.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** The load at start, the poll, help, about and exit of a registered user. */
public class StartTest extends AppTest {

	@BeforeClass
	public static void start() throws Exception {
		startWithFriend();
		post("type=2&mob=5550200&text=hello+all");
		post("type=10&mob=5550100&local=file%3A%2F%2F%2Fc%2Fphotos%2Fa.png&fsize=3");
		post("type=17&mob=5550200&to=5550100&text=hi+me");
		// Launching after the posts means all three must arrive with the first load, not through
		// the poll.
		launch("5550100", "me");
	}

	@Test
	public void showsWhatTheServerHoldsAndFollowsThePoll() throws Exception {
		assertTrue(Tranz.getSelectedCountry(), Tranz.getSelectedCountry().contains("bob|hello all|SHOUT|5550200"));
		assertTrue(Tranz.getInbox(), Tranz.getInbox().contains("^bob|5550200|hi me"));
		assertTrue(Tranz.getCollection(app).startsWith("a.png|"));
		assertEquals("bob|5550200", Tranz.getFriendList());

		// Posted after launch, so only the running poll can bring it in.
		post("type=2&mob=5550200&text=second");
		await("feed from the poll", () -> Tranz.getSelectedCountry().contains("bob|second|SHOUT|5550200"));
	}

	@Test
	public void helpAboutAndExit() throws Exception {
		menu(4);
		await("help topics", () -> access().getCurrent() instanceof List);
		command("View");
		await("help text", () -> access().getCurrent() instanceof Form);
		command("Back");
		await("help topics again", () -> access().getCurrent() instanceof List);
		command("Close");
		await("home", () -> access().getCurrent() == app.canvas && screen() == 0);

		menu(5);
		assertEquals(6, app.dialog);
		key(-2);
		assertEquals(0, app.dialog);

		key(-7);
		assertEquals(8, app.dialog);
	}
}
