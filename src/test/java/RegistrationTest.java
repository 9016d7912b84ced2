import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class RegistrationTest extends AppTest {

	@BeforeClass
	public static void start() throws Exception {
		startApp(null, null, "Ann|5550001\n");
	}

	/** Country, then the registration screen's fields by their keys. */
	static void fillRegistration(String name, String mob, String code) throws Exception {
		await("country list", () -> access().getCurrent() instanceof List);
		((List) access().getCurrent()).setSelectedIndex(9, true);
		command("Ok");
		await("activation code hint", () -> access().getCurrent() instanceof Alert);
		command("Ok");
		await("registration screen", () -> access().getCurrent() == app.canvas && screen() == 8);
		assertEquals("India", Tranz.getSelectedCountry());
		key(-5);
		type(name);
		key(-2, -5);
		type(mob);
		if (code != null) {
			key(-2, -5);
			type(code);
		}
	}

	@Test
	public void registersWithTheActivationCode() throws Exception {
		registerPhone("5550001", "ann");
		fillRegistration("zed", "5550009", null);
		key(-6);
		assertEquals(1, app.errorCode);
		assertEquals("You must agree to the terms.", Tranz.getErrorText(app));
		key(-6);
		key(-2, -2, -2, -5);
		key(-6);
		await("code sent", () -> app.errorCode == 2 && app.waiting == 0);
		String code = server.codeFor("5550009");
		assertNotNull(code);

		// The user comes back with the code from the SMS.
		app.errorCode = 0;
		key(-1, -1, -5);
		type(code);
		key(-6);
		await("friends using Tranz", () -> screen() == 9 && app.waiting == 0);
		RecordStore store = RecordStore.openRecordStore("Tranz Registration", false);
		assertEquals("5550009|zed", new String(store.getRecord(1)));
		assertTrue(Tranz.getStatusString(app).startsWith("ann|5550001"));
	}
}
