/**
 * Moves the three loading boxes of a file popup while its preview is on the way. It stops once the
 * worker clears Tranz's timeline.
 */
final class Timeline extends Thread {

	private final Tranz tranz;

	Timeline(final Tranz tranz) {
		this.tranz = tranz;
	}

	public final void run() {
		Tranz.setHomeScreen(tranz, 0);
		// An identity check, so a newer Timeline replacing this one also stops it.
		while (Tranz.getTimeline(tranz) == this) {
			tranz.canvas.repaint();
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				return;
			}
			// The worker may have finished during the sleep and left homeScreen at 3 (no box).
			if (Tranz.getTimeline(tranz) == this && Tranz.incrementHomeScreen(tranz) >= 2) {
				Tranz.setHomeScreen(tranz, 0);
			}
		}
	}
}
