/* Stand-in for JSR-75's Contact: a name and phone numbers; see PIM.java. */
package javax.microedition.pim;

import java.util.Vector;

public class Contact {

	public static final int NAME = 106;
	public static final int TEL = 115;
	public static final int NAME_GIVEN = 1;
	public static final int ATTR_MOBILE = 16;

	private final ContactList list;
	private final Vector phones = new Vector();
	private String[] name;

	Contact(ContactList list) {
		this.list = list;
	}

	/**
	 * Any field's string becomes a phone number here, unlike JSR-75, which keeps it under its
	 * field.
	 */
	public void addString(int field, int attributes, String value) {
		phones.addElement(value);
	}

	public void addStringArray(int field, int attributes, String[] value) {
		name = value;
	}

	public int countValues(int field) {
		return field == TEL ? phones.size() : (name == null ? 0 : 1);
	}

	public String getString(int field, int index) {
		return (String) phones.elementAt(index);
	}

	public String[] getStringArray(int field, int index) {
		return name;
	}

	public void commit() {
		synchronized (list) {
			if (!list.contacts.contains(this)) {
				list.contacts.addElement(this);
			}
		}
	}
}
