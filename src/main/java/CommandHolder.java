import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.List;

/**
 * Browser over the phone's folders and files. The roots come from FileSystemRegistry; a folder
 * lists ".." and then its entries, folders ending in '/'. The command listener is Tranz, which
 * asks getSelectedItem for the picked file.
 */
final class CommandHolder extends List {

	static final Command selectCommand = new Command("Select", Command.OK, 0);

	/** "file:///root/folder/" of the folder shown, or "" for the list of roots. */
	private String currentPath = "";

	CommandHolder(final Display display) {
		// IMPLICIT list: picking an entry fires the list's select command, which the caller sets.
		super("", List.IMPLICIT);
	}

	void showDirectory(final String path) {
		deleteAll();
		currentPath = path;
		try {
			Enumeration entries;
			if (path.length() == 0) {
				entries = FileSystemRegistry.listRoots();
			} else {
				// ".." is always entry 0 of a folder; the list of roots has none.
				append("..", null);
				final FileConnection folder = (FileConnection) Connector.open(path, Connector.READ);
				entries = folder.list();
				folder.close();
			}
			while (entries.hasMoreElements()) {
				append((String) entries.nextElement(), null);
			}
		} catch (Exception e) {
			// On failure the list keeps what was appended so far, for example just "..".
			e.printStackTrace();
		}
	}

	String getCurrentPath() {
		return currentPath;
	}

	/**
	 * Returns "file:///root/folder/name|size" for a file. A folder, or "..", is opened instead and
	 * "" is returned.
	 */
	String getSelectedItem() {
		if (getSelectedIndex() < 0) {
			return "";
		}
		final String name = getString(getSelectedIndex());
		if (name.equals("..")) {
			final String parent = currentPath.substring(0, currentPath.lastIndexOf('/', currentPath.length() - 2) + 1);
			showDirectory(parent.equals("file:///") ? "" : parent);
			return "";
		}
		// Roots from listRoots end in '/', like "c/", so they open as folders below.
		final String url = (currentPath.length() == 0 ? "file:///" : currentPath) + name;
		if (name.endsWith("/")) {
			showDirectory(url);
			return "";
		}
		try {
			return fileItem(url);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** "url|size" of the file at url. */
	static String fileItem(final String url) throws Exception {
		final FileConnection file = (FileConnection) Connector.open(url, Connector.READ);
		final long size = file.fileSize();
		file.close();
		return url + "|" + size;
	}
}
