/**
 * Slides the tab selector from tab transitionScreen to tab transitionTarget, then shows that
 * tab's screen. While it runs the canvas draws only the tab strip.
 */
final class ListTask extends Thread {

	private final Tranz tranz;

	ListTask(final Tranz tranz) {
		this.tranz = tranz;
	}

	public final void run() {
		final int from = tranz.transitionScreen;
		final int to = tranz.transitionTarget;
		// Tab k is drawn at hw + k * (hh + hw) and its selector 3 pixels to the left of it.
		final int hh = tranz.canvasWidth / 5;
		final int hw = hh / 5;
		final int start = hw + from * (hh + hw) - 3;
		final int end = hw + to * (hh + hw) - 3;
		Tranz.setSliding(tranz, true);
		try {
			for (int step = 1; step <= 4; step++) {
				Tranz.setSliderX(tranz, start + (end - start) * step / 4);
				tranz.canvas.repaint();
				// Each position is painted before the sleep, so all four steps show.
				tranz.canvas.serviceRepaints();
				Thread.sleep(30);
			}
		} catch (InterruptedException e) {
		}
		// The screen is set even when the slide was interrupted.
		Tranz.setScreen(tranz, to);
		Tranz.setSliding(tranz, false);
		tranz.canvas.repaint();
	}
}
