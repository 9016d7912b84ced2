/**
 * Handles a "%" push from the poll: somebody asked to be the user's friend, so the inbox, which
 * lists the request, is loaded again and the user is told.
 */
final class Flag extends Thread {

	private final Tranz tranz;

	Flag(final Tranz tranz) {
		this.tranz = tranz;
	}

	public final void run() {
		// getRequester is read when the thread runs.
		ConnectionWorker.reloadInbox(tranz, Tranz.getRequester() + " wants to be your friend.");
	}
}
