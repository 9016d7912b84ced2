/**
 * Handles a "^" push from the poll: a new message "sender|text" has reached the inbox, so the
 * inbox is loaded again and the user is told who wrote.
 */
final class MessageTask extends Thread {

	private final Tranz tranz;

	MessageTask(final Tranz tranz) {
		this.tranz = tranz;
	}

	public final void run() {
		// Only the sender, the first field, is shown; the text is not.
		ConnectionWorker.reloadInbox(tranz, "New message from " + Tranz.Split(Tranz.getIncomingMessage(), "|")[0] + ".");
	}
}
