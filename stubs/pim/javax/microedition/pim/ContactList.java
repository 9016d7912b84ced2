/* Stand-in for JSR-75's ContactList: the in-memory contact book; see PIM.java. */
package javax.microedition.pim;

import java.util.Enumeration;
import java.util.Vector;

public class ContactList implements PIMList {

	final Vector contacts = new Vector();

	public Contact createContact() {
		return new Contact(this);
	}

	public boolean isSupportedField(int field) {
		return field == Contact.NAME || field == Contact.TEL;
	}

	public int stringArraySize(int field) {
		return 2;
	}

	public boolean isSupportedArrayElement(int field, int element) {
		return field == Contact.NAME && element >= 0 && element < 2;
	}

	public synchronized Enumeration items() {
		return ((Vector) contacts.clone()).elements();
	}

	/**
	 * Empty here; in JSR-75 a closed list throws on further use.
	 */
	public void close() {
	}
}
