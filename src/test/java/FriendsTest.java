/*
 * Exercises friend handling for a registered user: phonebook sync, adding by number or from the
 * phonebook, inviting a non-user, suggestions and the update check. The string passed to
 * startServer lists four contacts, whose names and numbers later fill the Tranz Contacts and Tranz
 * Numbers stores. Of these, bob and dora are registered at the start and gus registers during a
 * test. Eve, fay and hal each post this phone's number with type=28, which makes them suggestions.
 * sync() and leaveSuggestions() end on home screen 0, while openSuggestion() leaves a suggestion's
 * popup open.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Enumeration;

import javax.microedition.lcdui.List;
import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;

import org.junit.BeforeClass;
import org.junit.Test;

/** Sync friends, add and invite friends, suggestions and the update check of a registered user. */
public class FriendsTest extends AppTest {

	@BeforeClass
	public static void start() throws Exception {
		startServer("Bob|5550200\nCarl|5550300\nDora|5550400\nGus|5550700\n");
		registerPhone("5550200", "bob");
		registerPhone("5550400", "dora");
		registerPhone("5550500", "eve");
		registerPhone("5550600", "fay");
		registerPhone("5550800", "hal");
		// Eve, Fay and Hal have this phone's number in their phonebooks, so they are suggested.
		post("type=28&mob=5550500&numbers=5550100");
		post("type=28&mob=5550600&numbers=5550100");
		post("type=28&mob=5550800&numbers=5550100");
		launch("5550100", "me");
	}

	/** Menu Tools > Sync Friends, then back from screen 9 "Friends using Tranz". */
	static void sync() {
		menu(9);
		await("friends using Tranz", () -> screen() == 9);
		// The status string is the failure message, so a failed check shows what screen 9 listed.
		assertTrue(Tranz.getStatusString(app), Tranz.getStatusString(app).contains("bob|5550200"));
		key(-5);
		assertEquals(0, screen());
	}

	static boolean asksFriend(String mob) {
		// A pending request from this phone shows in the friend's type=5 reply as "%me|5550100".
		return post("type=5&mob=" + mob).contains("%me|5550100");
	}

	/** Opens the friend suggestions and the popup of the one with this name. */
	static void openSuggestion(String name) {
		menu(8);
		await("suggestions", () -> screen() == 11 && app.waiting == 0);
		// The suggestion rows come from the status string; focus starts at row 0 and moves one row
		// per -2 press.
		String[] rows = Tranz.getStatusString(app).split(",");
		int row = 0;
		while (!rows[row].startsWith(name + "|")) {
			row++;
		}
		for (int i = 0; i < row; i++) {
			key(-2);
		}
		key(-5);
	}

	/** Closes the result dialog and leaves the changed suggestions through the reload. */
	static void leaveSuggestions() {
		// The first key closes the result dialog; the second leaves the suggestions, which reload
		// because a request changed them.
		key(-6);
		key(-7);
		await("home after the reload", () -> screen() == 0 && app.waiting == 0);
	}

	@Test
	public void syncsThePhonebookFromTheMenuAndWhenAContactJoins() throws Exception {
		// Saved so the test can show that the sync leaves the inbox focus where it was.
		int inboxFocus = Tranz.getMailFocus(app);
		sync();
		// Contacts the suggestions added may follow.
		assertTrue(app.OpenDatabase("Tranz Contacts").startsWith("Bob|Carl|Dora|Gus"));
		assertTrue(app.OpenDatabase("Tranz Numbers").startsWith("5550200|5550300|5550400|5550700"));
		assertEquals("inbox focus", inboxFocus, Tranz.getMailFocus(app));

		// Gus joins while the inbox is shown: the poll's "#3" syncs again, shows him, and any key
		// goes back to the inbox.
		key(-4);
		await("inbox", () -> screen() == 1);
		// Registering gus on the server is the only trigger; the app then has to reach screen 9 by
		// itself.
		registerPhone("5550700", "gus");
		await("gus on screen 9", () -> screen() == 9 && Tranz.getStatusString(app).contains("gus|5550700"));
		key(-5);
		assertEquals(1, screen());
		key(-3);
		await("home", () -> screen() == 0);
	}

	@Test
	public void addsAFriendByNumber() throws Exception {
		menu(7);
		// Menu 7 opens dialog 10, into which the number is typed.
		assertEquals(10, app.dialog);
		key(-5);
		type("5550200");
		key(-6);
		await("request sent", () -> app.dialog == 1 && app.waiting == 0);
		assertEquals("Friend request sent.", Tranz.getNotice(app));
		assertTrue(asksFriend("5550200"));
		assertEquals("the next number starts empty", "", Tranz.getSelectedIds());
		key(-6);
	}

	@Test
	public void emptyNumberKeepsTheDialogOpen() throws Exception {
		menu(7);
		key(-5);
		type("");
		// The same worker object before and after -6 shows that an empty number starts no
		// connection.
		Thread worker = Tranz.getConnectionWorker(app);
		key(-6);
		assertEquals(10, app.dialog);
		assertSame(worker, Tranz.getConnectionWorker(app));
		key(-7);
		assertEquals(0, app.dialog);
	}

	@Test
	public void addsAFriendFromThePhonebook() throws Exception {
		sync();
		menu(7);
		// The second option of dialog 10 opens the contact list instead of the number field.
		key(-2, -5);
		await("contacts list", () -> access().getCurrent() instanceof List);
		List list = (List) access().getCurrent();
		// Selects Dora and clears every other entry, so only one request goes out.
		for (int i = 0; i < list.size(); i++) {
			list.setSelectedIndex(i, list.getString(i).equals("Dora"));
		}
		command("Ok");
		await("request sent", () -> access().getCurrent() == app.canvas && app.dialog == 1 && app.waiting == 0);
		assertTrue(asksFriend("5550400"));
		key(-6);
	}

	@Test
	public void invitesANonUser() throws Exception {
		menu(7);
		key(-5);
		type("5550300");
		key(-6);
		// Dialog 18 appears for a number with no account, and -6 there sends the invitation.
		await("not a Tranz user", () -> app.dialog == 18 && app.waiting == 0);
		key(-6);
		await("invited", () -> app.dialog == 1);
		assertEquals("Invitation sent.", Tranz.getNotice(app));
		assertTrue(server.invites().toString(), server.invites().toString().contains("5550300"));
		key(-6);
	}

	@Test
	public void addsASuggestionToThePhonebook() throws Exception {
		openSuggestion("eve");
		key(-5);
		await("request sent", () -> app.dialog == 1 && app.waiting == 0);
		assertTrue(asksFriend("5550500"));
		boolean found = false;
		// Reads the device phonebook through the PIM API to check that the suggestion's number and
		// given name were saved.
		ContactList book = (ContactList) PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_ONLY);
		for (Enumeration<?> items = book.items(); items.hasMoreElements();) {
			Contact contact = (Contact) items.nextElement();
			found |= contact.getString(Contact.TEL, 0).equals("5550500")
					&& contact.getStringArray(Contact.NAME, 0)[Contact.NAME_GIVEN].equals("eve");
		}
		assertTrue("eve in the phonebook", found);
		leaveSuggestions();
	}

	@Test
	public void addsASuggestionAsFriend() throws Exception {
		openSuggestion("fay");
		// The second popup option sends a friend request and does not add the suggestion to the
		// phonebook.
		key(-2, -5);
		await("request sent", () -> app.dialog == 1 && app.waiting == 0);
		assertTrue(asksFriend("5550600"));
		leaveSuggestions();
	}

	@Test
	public void checksForAnUpdate() throws Exception {
		menu(10);
		await("no update", () -> app.dialog == 1 && app.waiting == 0);
		assertEquals("Tranz is up to date.", Tranz.getNotice(app));
		key(-6);

		// A newer version reaches the phone through the poll's "#6".
		server.setLatest("t2.0", "http://app-site.example/tranz.jad");
		await("update offered", () -> app.dialog == 5);
		// The offered address comes from setLatest, and -7 declines the offer.
		assertEquals("http://app-site.example/tranz.jad", Tranz.getUpdateUrl(app));
		key(-7);
		assertEquals(0, app.dialog);
	}
}
