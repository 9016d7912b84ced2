import java.io.InputStream;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;
import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;

/**
 * Runs one server action in the background. The caller puts the action's code in requestType
 * before it starts the worker; the code is read once at the start, since the keys, the poll and the
 * file receiver all write it. Every action ends with the busy flag cleared and a repaint, also when
 * SendData answers "!".
 */
final class ConnectionWorker extends Thread {

	private final Tranz tranz;

	/**
	 * The entry the key chose for actions 2, 23 and 29. Paint marks the focused entry anew on every
	 * frame, so it is read here, on the key's thread between two paints, not when the worker runs.
	 */
	private final String item;

	ConnectionWorker(final Tranz tranz) {
		this.tranz = tranz;
		if (tranz.requestType == 29) {
			item = Tranz.getPageLink(tranz);
		} else if (tranz.requestType == 23 && Tranz.getScreen(tranz) == 2) {
			// Screens 2 and 3 preview the open row of the collection or of the friend's files;
			// elsewhere the id is the first field of the selected entry.
			item = Tranz.getFileIds(tranz)[Tranz.getOpenRow(tranz)];
		} else if (tranz.requestType == 23 && Tranz.getScreen(tranz) == 3) {
			item = Tranz.getFriendFileIds(tranz)[Tranz.getOpenFriendFile(tranz)];
		} else if (tranz.requestType == 2 || tranz.requestType == 23) {
			item = Tranz.Split(Tranz.getSelectedEntry(tranz), "|")[0];
		} else {
			item = "";
		}
	}

	public final void run() {
		// Later writes to requestType by other threads do not change this run.
		final int action = tranz.requestType;
		try {
			switch (action) {
			case 0:
				importFiles();
				break;
			case 1:
				// The poll's "#3" stages nothing: screen 9 goes back to the tab (or settings) shown now,
				// or home when the sync comes during the load or the screens after registration.
				Tranz.setHomeScreen(tranz, Tranz.getScreen(tranz) < 5 ? Tranz.getScreen(tranz) : 0);
				syncFriends();
				break;
			case 2:
				tell(post(6, "&file_id=" + item));
				break;
			case 3:
				setCollection(post(11, "&file_id=" + Tranz.getFileId(tranz) + "&name="
						+ Tranz.URLencode(Tranz.getRenameText(tranz))));
				// The dialog closes even when the rename request fails.
				tranz.dialog = 0;
				break;
			case 4:
				// The transfer row is "dir|name|total|done": 1 sending, 2 receiving. The server
				// answers the next piece of either side with INZFILE%CANCEL.
				final String[] transfer = Tranz.Split(Tranz.getTransferStatus(tranz), "|");
				// transfer[0] is "1" or "2", sent as the side to cancel.
				post(23, "&dir=" + transfer[0] + "&name=" + Tranz.URLencode(transfer[1]));
				break;
			case 5:
				setCollection(post(12, "&file_id=" + Tranz.getFileId(tranz)));
				break;
			case 6:
				showBrowser(7, "Import Files", "Import folder");
				break;
			case 7:
				tell(post(6, "&file_id=" + Tranz.getFriendFileId(tranz)));
				break;
			case 8:
				// The name is saved only on success; on "!" the stored name stays.
				if (!post(30, "&name=" + Tranz.URLencode(Tranz.getUserName())).equals("!")) {
					tranz.SaveDatabase("Tranz Registration", Tranz.getUserPhone() + "|" + Tranz.getUserName());
					tell("Username saved.");
				}
				break;
			case 9:
				register();
				break;
			case 10:
				final String files = post(9, "&friend=" + Tranz.getSelectedNumbers(tranz));
				if (!files.equals("!")) {
					Tranz.setFriendFiles(files);
					// The new list starts at its top with no file open.
					tranz.lastPosf = 0;
					Tranz.setFriendTop(tranz, 0);
					Tranz.setOpenFriendFile(tranz, -1);
					Tranz.setScreen(tranz, 3);
				}
				break;
			case 11:
				// With no friend ticked the list was left with Cancel: nothing is sent.
				if (Tranz.getSelectedNumbers(tranz).length() > 0) {
					upload(post(13, "&file_id=" + Tranz.getFileId(tranz) + "&to=" + Tranz.getSelectedNumbers(tranz)));
				}
				break;
			case 12:
				// On failure the text is kept so it can be sent again.
				if (setFeed(post(2, "&text=" + Tranz.URLencode(Tranz.getTypedText())))) {
					Tranz.setTypedText("");
				}
				break;
			case 13:
				load();
				break;
			case 15:
				// The same request as action 4, for the receiving side of the saved transfer
				// record, whose second field is the name.
				post(23, "&dir=2&name=" + Tranz.URLencode(Tranz.Split(Tranz.getTransferRecord(tranz), "|")[1]));
				break;
			case 16:
				final String url = post(29, "&version=t1.915");
				// The reply is an update URL, "" when current, or "!", which shows nothing.
				if (url.length() > 0 && !url.equals("!")) {
					Tranz.setUpdateUrl(tranz, url);
					tranz.dialog = 5;
				} else if (url.length() == 0) {
					tell("Tranz is up to date.");
				}
				break;
			case 18:
				sendMessage();
				break;
			case 19:
			// The codes of each group differ only in who sends them; the request is the same.
			case 22:
				inboxAction("remove");
				break;
			case 20:
			case 34:
				inboxAction("accept");
				break;
			case 21:
			case 35:
				inboxAction("decline");
				break;
			case 23:
				preview();
				break;
			case 24:
				addFriends();
				break;
			case 25:
				showBrowser(12, "Save to", "Save here");
				break;
			case 26:
				final String suggestions = post(26, "");
				if (!suggestions.equals("!")) {
					Tranz.setStatusString(tranz, suggestions);
					Tranz.setListFocus(tranz, 0);
					Tranz.setListTop(tranz, 0);
					Tranz.setOpenRow(tranz, -1);
					Tranz.setSuggestionAdded(tranz, false);
					Tranz.setScreen(tranz, 11);
				}
				break;
			case 27:
				// Action 27 first adds the suggestion to the phonebook; 28 only sends. Field 2 is
				// the friend's number.
				Tranz.addContactToPhonebook(tranz);
				tell(post(27, "&friend=" + Tranz.Split(Tranz.getSuggestion(tranz), "|")[2]));
				break;
			case 28:
				tell(post(27, "&friend=" + Tranz.Split(Tranz.getSuggestion(tranz), "|")[2]));
				break;
			case 29:
				// The page is set before the request, so it stays even when the load fails; start
				// and focus reset only on success.
				Tranz.setFeedPage(tranz, item);
				if (setFeed(post(3, "&param=" + Tranz.getFeedPage(tranz)))) {
					Tranz.setFeedStart(tranz, 0);
					Tranz.setShoutFocus(tranz, 0);
				}
				break;
			case 30:
				tell(post(16, "&file_id=" + Tranz.getFriendFileId(tranz)));
				// Cleared even when the request failed.
				Tranz.setFriendFileId(tranz, "");
				break;
			case 31:
				if (setFeed(post(14, "&file_id=" + Tranz.getFileId(tranz) + "&text="
						+ Tranz.URLencode(Tranz.getSelectedIds())))) {
					Tranz.setSelectedIds("");
				}
				break;
			case 32:
				privateSend();
				break;
			case 33:
				final String invited = post(25, "&to=" + Tranz.getSelectedNumbers(tranz));
				// tell ignores "!"; during onboarding dialog 16 replaces the reply.
				if (invited.equals("!") || !endOnboarding()) {
					tell(invited);
				}
				break;
			case 36:
				final String address = Tranz.getSelectedIds();
				tell(post(15, "&file_id=" + Tranz.getFileId(tranz) + "&email=" + Tranz.URLencode(address)));
				final String emails = tranz.OpenDatabase("email");
				// Commas on both sides keep "a@b" from matching inside "xa@b": ",x@y,a@b,"
				// contains ",a@b,".
				if (("," + emails + ",").indexOf("," + address + ",") == -1) {
					// The first address is stored without a leading comma.
					tranz.SaveDatabase("email", emails.length() == 0 ? address : emails + "," + address);
				}
				Tranz.setSelectedIds("");
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Also reached after an Exception, so the busy flag does not stay set.
		tranz.waiting = 0;
		if (tranz.canvas != null) {
			tranz.canvas.repaint();
		}
	}

	/** Posts "type=T&mob=M" and the rest; the reply is "!" on failure. */
	private String post(final int type, final String rest) {
		// The user's own number goes with every request; the whole body is UTF-8 encoded.
		return tranz.SendData(Tranz.UTF8Encode("type=" + type + "&mob=" + Tranz.getUserPhone() + rest));
	}

	/** Shows the server's answer in dialog 1, unless the request failed. */
	private void tell(final String text) {
		if (!text.equals("!")) {
			Tranz.setNotice(tranz, text);
			tranz.dialog = 1;
		}
	}

	private boolean setFeed(final String feed) {
		if (feed.equals("!")) {
			return false;
		}
		// On "!" the old feed stays.
		Tranz.setSelectedCountry(feed);
		return true;
	}

	private void setCollection(final String collection) {
		if (!collection.equals("!")) {
			Tranz.setCollection(tranz, collection);
			// Kept in "mCollection" so load can show it before the server answers.
			tranz.SaveDatabase("mCollection", collection);
		}
	}

	private static boolean setInbox(final String inbox) {
		if (inbox.equals("!")) {
			return false;
		}
		Tranz.setInbox(inbox);
		return true;
	}

	private void setFriends(final String friends) {
		if (!friends.equals("!")) {
			Tranz.setFriendList(friends);
			// Kept in "finTranzFriends" for the next load.
			tranz.SaveDatabase("finTranzFriends", friends);
		}
	}

	/**
	 * Loads the inbox again and tells the user why. The poll's message and friend-request tasks
	 * use it too.
	 */
	static void reloadInbox(final Tranz tranz, final String notice) {
		if (setInbox(tranz.SendData(Tranz.UTF8Encode("type=5&mob=" + Tranz.getUserPhone())))) {
			Tranz.setNotice(tranz, notice);
			tranz.dialog = 1;
		}
		tranz.canvas.repaint();
	}

	/** Action 13: the lists from the record stores, then from the server, then the home screen. */
	private void load() {
		Tranz.setStatusString(tranz, "Loading...");
		tranz.canvas.repaint();
		// An empty record means no folder was chosen; "Gallery" is used then.
		Tranz.setSavePath(tranz.OpenDatabase("savpath"));
		if (Tranz.getSavePath().length() == 0) {
			Tranz.setSavePath("Gallery");
		}
		// Stored lists first, so the screens have content if the server requests below fail.
		Tranz.setCollection(tranz, tranz.OpenDatabase("mCollection"));
		Tranz.setFriendList(tranz.OpenDatabase("finTranzFriends"));
		setFeed(post(3, "&param=" + Tranz.getFeedPage(tranz)));
		setInbox(post(5, ""));
		setCollection(post(8, ""));
		setFriends(post(4, ""));
		Tranz.setLoggedIn(tranz, true);
		// A download that was cut off goes on from the pieces saved in "curTranz".
		final String resume = tranz.OpenDatabase("curTranz");
		// Only a record of exactly five fields, and only when no receiver runs, so a second
		// download thread is not started.
		if (Tranz.Split(resume, "|").length == 5 && Tranz.getFileReceiver(tranz) == null) {
			Tranz.setTransferRecord(tranz, resume);
			Tranz.setFileReceiver(tranz, new FileReceiver(tranz));
			Tranz.getFileReceiver(tranz).start();
		}
		Tranz.setScreen(tranz, 0);
		if (Tranz.isCancelled(tranz)) {
			tranz.dialog = 14;
		}
	}

	/** Action 9: the server answers 1 when registered, 2 when it sent a code, else what is wrong. */
	private void register() throws Exception {
		final String reply = post(1, "&country=" + Tranz.URLencode(Tranz.getSelectedCountry()) + "&name="
				+ Tranz.URLencode(Tranz.getUserName()) + "&code=" + Tranz.URLencode(Tranz.getActivationCode())
				+ "&device=" + Tranz.URLencode(Tranz.getStatusString(tranz)));
		if (reply.equals("1")) {
			tranz.SaveDatabase("Tranz Registration", Tranz.getUserPhone() + "|" + Tranz.getUserName());
			// The registration is saved before the sync, so a failed sync still leaves the user
			// registered.
			syncFriends();
		} else if (reply.equals("2")) {
			tranz.dialog = 2;
		} else {
			tell(reply);
		}
	}

	/**
	 * Action 1: copies the phonebook into "Tranz Contacts" and "Tranz Numbers" (same order), sends
	 * the numbers, and shows on screen 9 the contacts that use Tranz.
	 */
	private void syncFriends() throws Exception {
		Tranz.setScreen(tranz, 6);
		Tranz.setProgressText(tranz, "Importing contacts...");
		Tranz.setProgressStep(tranz, 0);
		tranz.canvas.repaint();
		String names = "";
		String numbers = "";
		final ContactList contacts = (ContactList) PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_ONLY);
		for (final Enumeration items = contacts.items(); items.hasMoreElements();) {
			final Contact contact = (Contact) items.nextElement();
			// Contacts lacking a number or a name are skipped in both lists, so the nth name and
			// the nth number belong together: "Ann|Bob" with "5550100|5550200".
			if (contact.countValues(Contact.TEL) > 0 && contact.countValues(Contact.NAME) > 0) {
				names += (names.length() > 0 ? "|" : "") + contact.getStringArray(Contact.NAME, 0)[Contact.NAME_GIVEN];
				numbers += (numbers.length() > 0 ? "|" : "") + contact.getString(Contact.TEL, 0);
			}
		}
		contacts.close();
		tranz.SaveDatabase("Tranz Contacts", names);
		tranz.SaveDatabase("Tranz Numbers", numbers);
		// Progress moves 0, 2, 4 as each stage ends.
		Tranz.setProgressStep(tranz, 2);
		Tranz.setProgressText(tranz, "Finding friends...");
		tranz.canvas.repaint();
		final String found = post(28, "&numbers=" + Tranz.URLencode(numbers));
		Tranz.setProgressStep(tranz, 4);
		tranz.canvas.repaint();
		if (!found.equals("!")) {
			setFriends(post(4, ""));
			Tranz.setStatusString(tranz, found);
			Tranz.setScreen(tranz, 9);
		} else {
			// homeScreen was set by action 1 before the sync began.
			Tranz.setScreen(tranz, Tranz.getHomeScreen(tranz));
		}
	}

	/** Actions 6 and 25: the file browser of Tranz's form 7 or 12. */
	private void showBrowser(final int form, final String title, final String folderLabel) {
		tranz.dialog = 0;
		tranz.curForm = form;
		Tranz.setHolder(tranz, new CommandHolder(Tranz.getDisplay(tranz)));
		Tranz.getHolder(tranz).setTitle(title);
		Tranz.getHolder(tranz).showDirectory("");
		Tranz.setAltCommand(tranz, new Command(folderLabel, Command.SCREEN, 1));
		Tranz.setCancelCommand(tranz, new Command("Cancel", Command.CANCEL, 0));
		Tranz.getHolder(tranz).addCommand(CommandHolder.selectCommand);
		Tranz.getHolder(tranz).addCommand(Tranz.getAltCommand(tranz));
		Tranz.getHolder(tranz).addCommand(Tranz.getCancelCommand(tranz));
		// The same command is listed and is the select command, so a tap and Select act alike.
		Tranz.getHolder(tranz).setSelectCommand(CommandHolder.selectCommand);
		Tranz.getHolder(tranz).setCommandListener(tranz);
		Tranz.getDisplay(tranz).setCurrent(Tranz.getHolder(tranz));
	}

	/**
	 * Action 0: pickedValue "" imports the file picked in the browser (a folder is opened
	 * instead), "^" every file of the folder in chosenPath. Then screen 2 lists the collection.
	 */
	private void importFiles() throws Exception {
		// Read in both modes; a folder is opened and yields "", which ends the import below.
		String[] picked = {Tranz.getHolder(tranz).getSelectedItem()};
		if (Tranz.getPickedValue(tranz).equals("^")) {
			final FileConnection folder = (FileConnection) Connector.open(Tranz.getChosenPath(tranz), Connector.READ);
			String list = "";
			for (final Enumeration names = folder.list(); names.hasMoreElements();) {
				final String name = (String) names.nextElement();
				if (!name.endsWith("/")) {
					// Subfolders are skipped; list becomes "url|size,url|size".
					list += (list.length() > 0 ? "," : "") + CommandHolder.fileItem(Tranz.getChosenPath(tranz) + name);
				}
			}
			folder.close();
			picked = Tranz.Split(list, ",");
		}
		if (picked[0].length() == 0) {
			return;
		}
		// Busy while the files are posted; run clears it.
		tranz.waiting = 1;
		Tranz.setScreen(tranz, 2);
		Tranz.getDisplay(tranz).setCurrent(tranz.canvas);
		for (int i = 0; i < picked.length; i++) {
			final String[] item = Tranz.Split(picked[i], "|");
			// Each reply replaces the whole collection, so the last one is what stays.
			setCollection(post(10, "&local=" + Tranz.URLencode(item[0]) + "&fsize=" + item[1] + "&thumb="
					+ thumbnail(item[0])));
		}
		// Not reached on the early return, which leaves the browser for another pick.
		Tranz.setHolder(tranz, null);
	}

	/** A 70x70 preview of a picture file, in imageToBytes' layout and URL-encoded, or "". */
	private String thumbnail(final String url) {
		final String lower = url.toLowerCase();
		// The extension check ignores case.
		if (!lower.endsWith(".png") && !lower.endsWith(".jpg") && !lower.endsWith(".jpeg") && !lower.endsWith(".gif")) {
			return "";
		}
		try {
			final FileConnection file = (FileConnection) Connector.open(url, Connector.READ);
			final InputStream in = file.openInputStream();
			final Image image = Tranz.scaleImage(Image.createImage(in));
			in.close();
			file.close();
			final byte[] bytes = Tranz.imageToBytes(image);
			return NetworkMonitor.encode(bytes, bytes.length);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Action 23: the preview of the file in the open popup; the three boxes move until it comes.
	 * No picture leaves the boxes empty.
	 */
	private void preview() throws Exception {
		// The boxes move while post blocks; clearing the timeline stops that thread.
		Tranz.setTimeline(tranz, new Timeline(tranz));
		Tranz.getTimeline(tranz).start();
		final String reply = post(7, "&file_id=" + item);
		Tranz.setTimeline(tranz, null);
		// 3 draws no box.
		Tranz.setHomeScreen(tranz, 3);
		if (reply.length() > 0 && !reply.equals("!")) {
			Tranz.setPreview(tranz, Tranz.bytesToImage(PayloadDecoder.decode(reply), false));
		}
	}

	/**
	 * Action 18: To holds friends' names; the server gets their numbers. An empty To sends nothing
	 * and leaves the dialog open.
	 */
	private void sendMessage() {
		if (Tranz.getRecipients().trim().length() == 0) {
			return;
		}
		final String[] names = Tranz.Split(Tranz.getRecipients(), ",");
		final String[] friends = Tranz.Split(Tranz.getFriendList(), ",");
		String numbers = "";
		for (int n = 0; n < names.length; n++) {
			for (int f = 0; f < friends.length; f++) {
				final String[] friend = Tranz.Split(friends[f], "|");
				// Friend entries are "name|number"; a name that matches two friends sends to both.
				if (friend.length > 1 && names[n].trim().length() > 0 && friend[0].toLowerCase().equals(names[n].trim())) {
					numbers += (numbers.length() > 0 ? "," : "") + friend[1];
				}
			}
		}
		if (numbers.length() == 0) {
			tell("No friend of that name.");
			return;
		}
		final String reply = post(17, "&to=" + numbers + "&text=" + Tranz.URLencode(Tranz.getMessageText()));
		if (!reply.equals("!")) {
			Tranz.setRecipients("");
			Tranz.setMessageText("");
			tell(reply);
		}
	}

	/**
	 * Actions 19-22, 34 and 35 on the focused inbox entry. Accepting a request for one of the
	 * user's files answers "UPLOAD|transfer id|file", and the file is sent in pieces.
	 */
	private void inboxAction(final String op) {
		String reply = post(19, "&entry=" + Tranz.getMailFocus(tranz) + "&op=" + op);
		// The reply was the UPLOAD line, not the inbox, so the inbox is fetched again.
		if (upload(reply)) {
			reply = post(5, "");
		}
		if (setInbox(reply)) {
			// Keeps focus on an entry: with 3 entries a focus of 3 becomes 2; with none it becomes
			// 0.
			final int entries = reply.length() == 0 ? 0 : Tranz.Split(reply, ",").length;
			if (Tranz.getMailFocus(tranz) >= entries) {
				Tranz.setMailFocus(tranz, entries > 0 ? entries - 1 : 0);
			}
		}
		if (op.equals("accept")) {
			// An accepted request adds a friend, so the friend list is fetched, even when the
			// accept failed.
			setFriends(post(4, ""));
		}
	}

	/** Starts sending a file when the server answers "UPLOAD|transfer id|file". */
	private boolean upload(final String reply) {
		if (!reply.startsWith("UPLOAD|")) {
			return false;
		}
		final String[] upload = Tranz.Split(reply, "|");
		// upload[1] is the transfer id, upload[2] the file URL.
		Tranz.setFileSender(tranz, new NetworkMonitor(tranz, upload[1], upload[2]));
		Tranz.getFileSender(tranz).start();
		return true;
	}

	/**
	 * Action 24: a friend request to each number; "0" means a number is not a Tranz user, which
	 * opens the invite of dialog 18.
	 */
	private void addFriends() {
		final String reply = post(24, "&to=" + Tranz.getSelectedNumbers(tranz));
		if (reply.equals("!")) {
			return;
		}
		Tranz.setSelectedIds("");
		tranz.dialog = 0;
		Tranz.getDisplay(tranz).setCurrent(tranz.canvas);
		if (reply.equals("0")) {
			tranz.dialog = 18;
		} else if (!endOnboarding()) {
			tell(reply);
		}
	}

	/**
	 * During onboarding, a friend added or invited goes on to dialog 16 and ends onboarding, as the
	 * cancel of dialog 10 does.
	 */
	private boolean endOnboarding() {
		if (!Tranz.isCancelled(tranz)) {
			return false;
		}
		tranz.dialog = 16;
		Tranz.clearCancelled(tranz, false);
		return true;
	}

	/** Action 32: the picked file to the picked friends, sent in pieces. */
	private void privateSend() {
		final String[] picked = Tranz.Split(Tranz.getPickedValue(tranz), "|");
		// picked is "url|size" from the browser.
		if (Tranz.getSelectedNumbers(tranz).length() == 0 || picked.length < 2) {
			tell("Pick friends and a file first.");
			return;
		}
		final String id = post(22, "&to=" + Tranz.getSelectedNumbers(tranz) + "&name="
				+ Tranz.URLencode(Tranz.getFilename(tranz)) + "&size=" + picked[1]);
		tranz.dialog = 0;
		if (!id.equals("!")) {
			// The reply is the transfer id alone.
			upload("UPLOAD|" + id + "|" + picked[0]);
			Tranz.setSelectedIds("");
			Tranz.setFilename(tranz, "");
			Tranz.setSelectedNumbers(tranz, "");
		}
	}
}
