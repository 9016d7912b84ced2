import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

/**
 * Text editor opened from the canvas. Ok hands the text back through Tranz.applyInput, which puts
 * it in the buffer chosen by the open dialog, the screen and the field; Cancel returns without it.
 */
final class Callback extends TextBox implements CommandListener {

	private final Tranz tranz;

	private final Command okCommand = new Command("Ok", Command.OK, 0);

	private final Command cancelCommand = new Command("Cancel", Command.CANCEL, 0);

	Callback(final Tranz tranz, final String title, final String text, final int maxSize, final int constraints) {
		super(title, text, maxSize, constraints);
		this.tranz = tranz;
		addCommand(okCommand);
		addCommand(cancelCommand);
		setCommandListener(this);
	}

	public void commandAction(final Command c, final Displayable d) {
		// Ok passes true; Cancel, and any other command added later, passes false.
		tranz.applyInput(c == okCommand);
	}
}
