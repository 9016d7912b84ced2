/*
 * Stand-in for the phone's contact book (JSR-75 PIM), which no served package provides. It holds
 * one contact list in memory, filled at start from the text file named by the system property
 * "tranz.contacts" (one "name|number" line per contact). Only the members Tranz calls are here.
 */
package javax.microedition.pim;

import java.io.BufferedReader;
import java.io.FileReader;

public abstract class PIM {

	public static final int CONTACT_LIST = 1;
	public static final int READ_ONLY = 1;
	public static final int READ_WRITE = 3;

	private static PIM instance;

	public static synchronized PIM getInstance() {
		if (instance == null) {
			final ContactList book = new ContactList();
			final String file = System.getProperty("tranz.contacts");
			if (file != null) {
				try (BufferedReader in = new BufferedReader(new FileReader(file))) {
					for (String line = in.readLine(); line != null; line = in.readLine()) {
						final int bar = line.indexOf('|');
						if (bar > 0) {
							final Contact contact = book.createContact();
							contact.addStringArray(Contact.NAME, 0, new String[] {null, line.substring(0, bar).trim()});
							contact.addString(Contact.TEL, Contact.ATTR_MOBILE, line.substring(bar + 1).trim());
							contact.commit();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			instance = new PIM() {
				public PIMList openPIMList(int type, int mode) throws PIMException {
					if (type != CONTACT_LIST) {
						throw new PIMException("only the contact list is here");
					}
					// Mode is ignored; JSR-75 makes a READ_ONLY list refuse writes.
					return book;
				}
			};
		}
		return instance;
	}

	public abstract PIMList openPIMList(int type, int mode) throws PIMException;
}
