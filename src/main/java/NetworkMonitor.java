import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * Sends one local file to the server in pieces of 11024 bytes (type=21), showing "Sending" on the
 * inbox's transfer row. It stops when the server answers that the transfer was cancelled.
 */
final class NetworkMonitor extends Thread {

	private final Tranz tranz;

	/** Server id of the transfer */
	private final String id;

	/** "file:///..." of the file to send */
	private final String url;

	NetworkMonitor(final Tranz tranz, final String id, final String url) {
		this.tranz = tranz;
		this.id = id;
		this.url = url;
	}

	public final void run() {
		final String name = url.substring(url.lastIndexOf('/') + 1);
		String reply = "";
		try {
			final FileConnection file = (FileConnection) Connector.open(url, Connector.READ);
			// The long size is cast to int for the shared counters.
			tranz.totalBytes = (int) file.fileSize();
			tranz.bytesRead = 0;
			final InputStream in = file.openInputStream();
			final byte[] buffer = new byte[11024];
			int piece = 0;
			// Piece 0 is sent last, empty, to mark the end of the file.
			while (!reply.equals("INZFILE%CANCEL") && !reply.equals("INZFILE%END")) {
				int length = 0;
				int read = 0;
				// Fills the buffer unless the stream ends, so every piece but the last is 11024
				// bytes.
				while (length < buffer.length && (read = in.read(buffer, length, buffer.length - length)) > 0) {
					length += read;
				}
				// A 25000-byte file goes as pieces 1 (11024), 2 (11024), 3 (2952), then an empty
				// 0.
				piece = length == 0 ? 0 : piece + 1;
				reply = tranz.SendData(Tranz.UTF8Encode("type=21&mob=" + Tranz.getUserPhone() + "&file_id=" + id
						+ "&peice=" + piece + "&data=" + encode(buffer, length)));
				// A failed request stops the loop and ends in the "stopped" notice.
				if (reply.equals("!")) {
					break;
				}
				tranz.bytesRead += length;
				Tranz.setTransferStatus(tranz, "1|" + name + "|" + tranz.totalBytes + "|" + tranz.bytesRead);
				tranz.canvas.repaint();
			}
			in.close();
			file.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Tranz.setTransferStatus(tranz, "");
		// Focus -1 means none; the inbox gets entry 0 focused.
		if (Tranz.getMailFocus(tranz) == -1) {
			Tranz.setMailFocus(tranz, 0);
		}
		Tranz.setNotice(tranz, reply.equals("INZFILE%END") ? name + " sent!" : "Sending " + name + " stopped.");
		tranz.dialog = 1;
		tranz.canvas.repaint();
	}

	/** The first length bytes, URL-encoded: each byte goes as %XX. */
	static String encode(final byte[] bytes, final int length) {
		final StringBuffer out = new StringBuffer(length * 3);
		for (int i = 0; i < length; i++) {
			// | 0x100 makes three hex digits and substring(1) keeps two with the leading zero:
			// 0x0A gives "%0a".
			out.append('%').append(Integer.toHexString((bytes[i] & 0xFF) | 0x100).substring(1));
		}
		return out.toString();
	}
}
