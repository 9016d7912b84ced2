/*
 * Drives one launched app through collection actions by pressing keys and reading its state
 * through Tranz accessors. It then checks each result in the app's record stores and in the stub
 * server's replies to posts. The static setup writes six three-byte files and registers four of
 * them as this phone's collection before launch. The helpers collections(), option() and pick()
 * first bring the UI to a known place, and each test acts on its own file, so no test depends on
 * what an earlier one left open.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Import, rename, remove, send and e-mail of collection files, and the settings screen (username,
 * download folder): one app start for both.
 */
public class CollectionTest extends AppTest {

	/**
	 * Runs once for the class, so all tests share one app, one server and one set of files.
	 */
	@BeforeClass
	public static void start() throws Exception {
		startWithFriend();
		// Only c/imp is created here, while writeString needs each parent folder to exist, so
		// c/photos must already be there.
		new File(fsRoot, "c/imp").mkdirs();
		for (String file : new String[] {"photos/r.txt", "photos/x.txt", "photos/s.txt", "photos/m.txt",
				"imp/a.txt", "imp/b.txt"}) {
			Files.writeString(new File(fsRoot, "c/" + file).toPath(), "abc");
		}
		// Only the four photos are posted, so a.txt and b.txt stay outside the collection until
		// importsWholeFolder brings them in; fsize=3 matches the three bytes of "abc".
		for (String name : new String[] {"r.txt", "x.txt", "s.txt", "m.txt"}) {
			post("type=10&mob=5550100&local=" + encode("file:///c/photos/" + name) + "&fsize=3");
		}
		launch("5550100", "me");
	}

	/** Goes to the Collections tab with no dialog or popup open. */
	static void collections() {
		// Repeats until neither a dialog nor a row popup is open, so any number of stacked layers
		// is closed; dialog 1 takes -6 and everything else takes -7.
		while (app.dialog != 0 || Tranz.getOpenRow(app) != -1) {
			key(app.dialog == 1 ? -6 : -7);
		}
		tab(2);
	}

	/** Opens the popup of the named file's row and focuses option 0 Send ... 4 Remove. */
	static void option(String name, int option) {
		collections();
		// Rows are comma-separated and start with the file name and a bar, so the prefix name +
		// "|" matches a whole name only; a missing name runs past the array end and fails the
		// test.
		String[] rows = Tranz.Split(Tranz.getCollection(app), ",");
		int row = 0;
		while (!rows[row].startsWith(name + "|")) {
			row++;
		}
		while (Tranz.getListFocus(app) != row) {
			key(-2);
		}
		// Opening the popup may start the worker, so the options are walked only after it is done.
		key(-5);
		awaitWorker();
		while (Tranz.getRowOption(app) != option) {
			key(-2);
		}
	}

	/** Picks an entry of the shown file browser by name, as the Select command does. */
	static void pick(String entry) throws Exception {
		// The displayable is checked as a CommandHolder before the cast to List; the entry is
		// selected so that Select acts on it.
		await(entry + " in the browser", () -> {
			if (!(access().getCurrent() instanceof CommandHolder)) {
				return false;
			}
			List list = (List) access().getCurrent();
			for (int i = 0; i < list.size(); i++) {
				if (list.getString(i).equals(entry)) {
					list.setSelectedIndex(i, true);
					return true;
				}
			}
			return false;
		});
		command("Select");
	}

	static void awaitWorker() {
		// Both conditions are required: the connection worker thread has ended and app.waiting is
		// back to 0.
		await("worker done", () -> !Tranz.getConnectionWorker(app).isAlive() && app.waiting == 0);
	}

	@Test
	public void importsWholeFolder() throws Exception {
		collections();
		menu(0);
		pick("c/");
		pick("imp/");
		await("folder imp", () -> Tranz.getHolder(app).getCurrentPath().equals("file:///c/imp/"));
		command("Import folder");
		await("imported", () -> access().getCurrent() == app.canvas && app.waiting == 0
				&& Tranz.getCollection(app).contains("a.txt|") && Tranz.getCollection(app).contains("b.txt|"));
		assertTrue(app.OpenDatabase("mCollection").contains("b.txt|"));
	}

	@Test
	public void renamesFile() throws Exception {
		// Option 3 leads to dialog 7; the -5, type, -6 sequence used throughout these tests edits
		// and submits the dialog's field.
		option("r.txt", 3);
		key(-5);
		assertEquals(7, app.dialog);
		key(-5);
		type("renamed.txt");
		key(-6);
		awaitWorker();
		assertEquals(0, app.dialog);
		// The new name is checked in memory, in the mCollection store and in the server's type=8
		// reply, and the old name is checked absent in memory.
		assertTrue(Tranz.getCollection(app).contains("renamed.txt|"));
		assertFalse(Tranz.getCollection(app).contains("r.txt|"));
		assertTrue(app.OpenDatabase("mCollection").contains("renamed.txt|"));
		assertTrue(post("type=8&mob=5550100").contains("renamed.txt|"));
	}

	@Test
	public void removesFile() throws Exception {
		option("x.txt", 4);
		key(-5);
		awaitWorker();
		assertFalse(Tranz.getCollection(app).contains("x.txt|"));
		assertFalse(app.OpenDatabase("mCollection").contains("x.txt|"));
		assertFalse(post("type=8&mob=5550100").contains("x.txt|"));
	}

	@Test
	public void sendsFileToPickedFriendsOnly() throws Exception {
		// The first pass cancels the contact list and checks that bob's type=5 reply lacks the
		// file; the second pass selects contact 0 and expects it.
		option("s.txt", 0);
		key(-5);
		await("contacts", () -> access().getCurrent() instanceof List && app.curForm == 9);
		command("Cancel");
		awaitWorker();
		assertEquals(2, screen());
		assertFalse(post("type=5&mob=5550200").contains("s.txt"));

		option("s.txt", 0);
		key(-5);
		await("contacts", () -> access().getCurrent() instanceof List && app.curForm == 9);
		((List) access().getCurrent()).setSelectedIndex(0, true);
		command("Ok");
		awaitWorker();
		// awaitWorker is not enough here, because the file goes through a separate sender thread,
		// which must exist and have ended.
		await("sent", () -> Tranz.getFileSender(app) != null && !Tranz.getFileSender(app).isAlive());
		assertEquals("s.txt sent!", Tranz.getNotice(app));
		assertTrue(post("type=5&mob=5550200").contains("me|s.txt|^"));
		key(-6);
	}

	@Test
	public void emailsFileAndSuggestsTheAddress() throws Exception {
		option("m.txt", 2);
		key(-5);
		assertEquals(19, app.dialog);
		key('2', '0', '0', '0', '3', '1', '6');
		assertEquals("a@d.m", Tranz.getSelectedIds());
		key(-6);
		awaitWorker();
		assertEquals("Mail sent to a@d.m.", Tranz.getNotice(app));
		assertTrue(server.mails().contains("mail to a@d.m: m.txt"));
		// The address is kept in the email store; the second pass relies on it when the typed '2'
		// brings back the same address.
		assertEquals("a@d.m", app.OpenDatabase("email"));
		key(-6);

		option("m.txt", 2);
		key(-5, '2', -5);
		assertEquals("a@d.m", Tranz.getSelectedIds());
		while (app.dialog == 19) {
			key(-7);
		}
	}

	@Test
	public void savesUsername() throws Exception {
		collections();
		// menu(11) opens screen 4, the settings that this test and choosesDownloadFolder both use.
		menu(11);
		assertEquals(4, screen());
		key(-1, -1, -1, -5);
		type("newme");
		key(-6);
		awaitWorker();
		assertEquals("Username saved.", Tranz.getNotice(app));
		// The registration store holds the number and the new name joined by a bar; bob's type=4
		// reply then shows the change to a friend.
		assertEquals("5550100|newme", app.OpenDatabase("Tranz Registration"));
		assertTrue(post("type=4&mob=5550200").contains("newme|5550100"));
		key(-6, -7);
		assertEquals(2, screen());
	}

	@Test
	public void choosesDownloadFolder() throws Exception {
		collections();
		menu(11);
		// Before any choice, the save path reads "Gallery".
		assertEquals("Gallery", Tranz.getSavePath());
		// Compared with savesUsername, the extra -2 reaches the folder field, and -6 opens its
		// browser.
		key(-1, -1, -1, -2, -6);
		await("folder browser", () -> access().getCurrent() == Tranz.getHolder(app) && app.curForm == 12);
		pick("c/");
		pick("photos/");
		// A file picks its own folder.
		pick("m.txt");
		await("settings", () -> access().getCurrent() == app.canvas && screen() == 4);
		assertEquals("file:///c/photos/", Tranz.getSavePath());

		// The second round takes "Save here" on a folder itself, and the value is also written to
		// the savpath store.
		key(-2, -6);
		pick("c/");
		pick("downloads/");
		await("folder downloads", () -> Tranz.getHolder(app).getCurrentPath().equals("file:///c/downloads/"));
		command("Save here");
		await("settings", () -> access().getCurrent() == app.canvas && screen() == 4);
		assertEquals("file:///c/downloads/", Tranz.getSavePath());
		assertEquals("file:///c/downloads/", app.OpenDatabase("savpath"));

		// -7 on the folder field resets both the path and the savpath store to "Gallery".
		key(-2, -7);
		assertEquals("Gallery", app.OpenDatabase("savpath"));
		key(-1, -7);
		assertEquals(2, screen());
	}
}
