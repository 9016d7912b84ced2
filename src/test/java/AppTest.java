import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.junit.AfterClass;
import org.microemu.DisplayAccess;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Starts the stub server and the Tranz MIDlet in MicroEmulator, in this JVM and with no display,
 * and drives the MIDlet by its own keys and commands. One MIDlet per test class.
 */
abstract class AppTest {

	static TranzServer server;
	static Tranz app;
	static File fsRoot;

	/**
	 * Starts the app as a phone would. With a number, that user is first registered on the server
	 * and the "Tranz Registration" record is written, so the app starts logged in.
	 */
	static void startApp(String mob, String name, String contacts) throws Exception {
		startServer(contacts);
		launch(mob, name);
	}

	/** The stub server, the phone's file root and its contact book, before the app starts. */
	static void startServer(String contacts) throws Exception {
		// The http.proxy properties send the app's HTTP requests to the stub server's port.
		server = new TranzServer(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		fsRoot = Files.createTempDirectory("tranzfs").toFile();
		new File(fsRoot, "c/photos").mkdirs();
		new File(fsRoot, "c/music").mkdirs();
		new File(fsRoot, "c/downloads").mkdirs();
		System.setProperty("fileconn.dir.photos", "file:///c/photos/");
		System.setProperty("fileconn.dir.music", "file:///c/music/");
		if (contacts != null) {
			File book = new File(fsRoot, "contacts.txt");
			Files.writeString(book.toPath(), contacts);
			// Set only when a contact book is given.
			System.setProperty("tranz.contacts", book.getPath());
		}
	}

	/** The server with "me" (5550100) and "bob" (5550200) registered and friends. */
	static void startWithFriend() throws Exception {
		startServer(null);
		registerPhone("5550100", "me");
		befriend("5550200", "bob");
	}

	/** Registers another phone on the server and makes it a friend of "me" (5550100). */
	static void befriend(String mob, String name) {
		registerPhone(mob, name);
		// bob asks, then me reads the inbox and accepts entry 0, which must be this request.
		post("type=24&mob=" + mob + "&to=5550100");
		post("type=5&mob=5550100");
		post("type=19&mob=5550100&entry=0&op=accept");
	}

	static void launch(String mob, String name) throws Exception {
		Common emu = new Common(new EmulatorContext() {
			final NoUiDisplayComponent dc = new NoUiDisplayComponent();
			final InputMethod im = new J2SEInputMethod();
			final DeviceDisplay dd = new J2SEDeviceDisplay(this);
			final FontManager fm = new J2SEFontManager();
			public org.microemu.DisplayComponent getDisplayComponent() { return dc; }
			public InputMethod getDeviceInputMethod() { return im; }
			public DeviceDisplay getDeviceDisplay() { return dd; }
			public FontManager getDeviceFontManager() { return fm; }
			public InputStream getResourceAsStream(String n) { return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(n); }
			public boolean platformRequest(String u) { return false; }
		});
		Map<String, String> fs = new HashMap<>();
		fs.put("fsRoot", fsRoot.getAbsolutePath());
		emu.registerImplementation("org.microemu.cldc.file.FileSystem", fs, true);
		// "--rms memory" starts each class with empty record stores; the system class loader lets
		// the MIDlet be cast to Tranz.
		emu.initParams(new ArrayList<>(Arrays.asList("--rms", "memory", "--usesystemclassloader", "Tranz")),
				new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false), J2SEDevice.class);
		if (mob != null) {
			registerPhone(mob, name);
			// The phone's earlier polls took what the server had for it.
			while (!post("type=20&mob=" + mob + "&exchk=1").matches("[!*].*")) {
			}
			// Written before initMIDlet so the app finds it when it starts.
			RecordStore store = RecordStore.openRecordStore("Tranz Registration", true);
			byte[] record = (mob + "|" + name).getBytes();
			store.addRecord(record, 0, record.length);
			store.closeRecordStore();
		}
		emu.initMIDlet(true);
		app = (Tranz) MIDletBridge.getCurrentMIDlet();
		if (mob != null) {
			// Waits for load to finish.
			await("home screen", () -> screen() == 0 && app.waiting == 0);
		}
	}

	@AfterClass
	public static void stopApp() {
		Common.dispose();
		if (server != null) {
			server.stop();
		}
	}

	/** Registers another phone straight on the server, as its own app would. */
	static void registerPhone(String mob, String name) {
		// Without a code the server sends one; the second post completes the registration with it.
		post("type=1&mob=" + mob + "&name=" + name + "&country=India&code=&device=x");
		post("type=1&mob=" + mob + "&name=" + name + "&country=India&code=" + server.codeFor(mob) + "&device=x");
	}

	/** A request of another phone, answered by the stub server as the app's own would be. */
	static String post(String body) {
		return server.post(body);
	}

	static String encode(String text) {
		// ISO-8859-1, not UTF-8.
		return URLEncoder.encode(text, StandardCharsets.ISO_8859_1);
	}

	static DisplayAccess access() {
		return MIDletBridge.getMIDletAccess(app).getDisplayAccess();
	}

	static DragScrollCanvas canvas() {
		return (DragScrollCanvas) app.canvas;
	}

	static int screen() {
		return Tranz.getScreen(app);
	}

	/**
	 * Presses a key on the canvas and lets the paint that follows run. The key goes through the
	 * event thread, between two paints, as on a phone, which paints a new canvas before the user
	 * presses on it.
	 */
	static void key(int... codes) {
		for (int code : codes) {
			await("canvas shown", () -> access().getCurrent() == app.canvas);
			canvas().repaint();
			// Waits until the paint has run, so the key lands on a painted canvas.
			canvas().serviceRepaints();
			CountDownLatch pressed = new CountDownLatch(1);
			// Keys go through the event thread, as the platform delivers them.
			Tranz.getDisplay(app).callSerially(() -> {
				canvas().keyPressed(code);
				pressed.countDown();
			});
			try {
				assertTrue("key " + code, pressed.await(20, TimeUnit.SECONDS));
			} catch (InterruptedException e) {
				fail("key " + code);
			}
			canvas().repaint();
			canvas().serviceRepaints();
		}
	}

	/** Leaves a notice, then slides tab by tab to tab n (0 home, 1 inbox, 2 collection, 3 friends). */
	static void tab(int n) {
		if (app.dialog == 1) {
			key(-6);
		}
		while (screen() != n) {
			int from = screen();
			// -4 moves right and -3 left, one tab per key; the wait lets the slide end.
			key(from < n ? -4 : -3);
			await("tab " + n, () -> screen() != from);
		}
	}

	/** Opens the options menu from the home screen and picks item 0-6, or 7-11 under Tools. */
	static void menu(int item) {
		key(-6);
		assertTrue("options menu", Tranz.isMenuOpen(app));
		// Item 9: three downs, right into Tools, two downs, select. Item 2: two downs, select.
		for (int i = 0; i < Math.min(item, 3); i++) {
			key(-2);
		}
		if (item > 6) {
			key(-4);
		}
		for (int i = item > 6 ? 7 : 3; i < item; i++) {
			key(-2);
		}
		key(-5);
	}

	/** Triggers the command with this label on what the display shows. */
	static void command(String label) throws Exception {
		Displayable current = access().getCurrent();
		// getCommands is not public; a List's select command sits apart in selCommand.
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		Vector<Object> all = new Vector<>((Vector<?>) commands.invoke(current));
		if (current instanceof List) {
			Field select = List.class.getDeclaredField("selCommand");
			select.setAccessible(true);
			all.add(select.get(current));
		}
		for (Object command : all) {
			if (command != null && ((Command) command).getLabel().equals(label)) {
				access().commandAction((Command) command, current);
				return;
			}
		}
		fail("no command " + label + " on " + current);
	}

	/** Types into the text box that the display shows and presses its Ok. */
	static void type(String text) throws Exception {
		await("text box", () -> access().getCurrent() instanceof Callback);
		((Callback) access().getCurrent()).setString(text);
		command("Ok");
		await("canvas", () -> access().getCurrent() == app.canvas);
	}

	/** Waits until the worker is done and the condition holds; the app works on its own threads. */
	static void await(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			if (app != null && app.canvas != null) {
				// A repaint on each pass keeps paint-driven state up to date.
				canvas().repaint();
			}
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				break;
			}
		}
		// A last check after the deadline; it fails the test if still false.
		assertTrue("timed out waiting for " + what, condition.getAsBoolean());
	}
}
