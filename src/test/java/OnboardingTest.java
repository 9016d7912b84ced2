/*
 * Takes a phone that is unregistered at launch through registration, the friends-using-Tranz
 * screen, suggestions, the invite and add-friend dialogs and a first import, all in one test.
 * Setup registers ann and cat, puts the new number 5550009 in cat's phonebook so she is suggested,
 * and writes one.txt to import.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/** A new user from registration through the screens after it to the home screen and an import. */
public class OnboardingTest extends AppTest {

	@BeforeClass
	public static void start() throws Exception {
		startServer("Ann|5550001\nBob|5550002\n");
		registerPhone("5550001", "ann");
		registerPhone("5550003", "cat");
		// Cat has the new user's number in her phonebook, so she is suggested.
		post("type=28&mob=5550003&numbers=5550009");
		Files.writeString(new File(fsRoot, "c/photos/one.txt").toPath(), "abc");
		launch(null, null);
	}

	@Test
	public void newUserGoesThroughSyncAndSuggestionsToHome() throws Exception {
		// The server-side registration must come first, so that codeFor has a code to fill in.
		post("type=1&mob=5550009&name=zed&country=India&code=&device=x");
		RegistrationTest.fillRegistration("zed", "5550009", server.codeFor("5550009"));
		key(-2, -2, -5);
		key(-6);
		await("friends using Tranz", () -> screen() == 9 && app.waiting == 0);
		assertTrue(Tranz.getStatusString(app), Tranz.getStatusString(app).startsWith("ann|5550001"));

		key(-6);
		await("suggestions", () -> screen() == 11);
		assertTrue(Tranz.getStatusString(app).contains("cat|x|5550003"));

		key(-6);
		await("home", () -> screen() == 0 && app.waiting == 0);
		// Home opens dialog 14 first; -6 moves on to dialog 10 for adding a friend.
		assertEquals("invite friends", 14, app.dialog);
		key(-6);
		assertEquals("add friend", 10, app.dialog);
		key(-5);
		type("5550001");
		key(-6);
		await("import files", () -> app.dialog == 16 && app.waiting == 0);
		// After the friend request, dialog 16 offers the import, and the onboarding must not have
		// been cancelled.
		assertFalse("onboarding over", Tranz.isCancelled(app));
		key(-6);
		await("import browser", () -> access().getCurrent() == Tranz.getHolder(app) && app.curForm == 7);
		assertEquals(0, app.dialog);
		CollectionTest.pick("c/");
		CollectionTest.pick("photos/");
		CollectionTest.pick("one.txt");
		await("imported", () -> access().getCurrent() == app.canvas && screen() == 2 && app.waiting == 0
				&& Tranz.getCollection(app).contains("one.txt|"));
		assertTrue(app.OpenDatabase("mCollection").contains("one.txt|"));
		assertTrue(post("type=8&mob=5550009").contains("one.txt|"));

		// The poll runs now: Ann accepts, and the friends list follows.
		post("type=5&mob=5550001");
		post("type=19&mob=5550001&entry=0&op=accept");
		await("ann is a friend", () -> Tranz.getFriendList().equals("ann|5550001"));
	}
}
