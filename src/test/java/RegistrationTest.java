/*
 * Drives a fresh start through the country list, the activation-code hint and the registration
 * fields, then checks that the terms must be agreed before the server holds an activation code for
 * the number.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** The registration screen up to the activation code; OnboardingTest registers with it. */
public class RegistrationTest extends AppTest {

	@BeforeClass
	public static void start() throws Exception {
		startApp(null, null, null);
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
		// With a null code the third field stays empty, and the test below relies on this to get a
		// code sent rather than checked.
		if (code != null) {
			key(-2, -5);
			type(code);
		}
	}

	@Test
	public void sendsTheActivationCodeOnceTheTermsAreAgreed() throws Exception {
		fillRegistration("zed", "5550009", null);
		key(-6);
		assertEquals(1, app.dialog);
		assertEquals("You must agree to the terms.", Tranz.getNotice(app));
		key(-6);
		key(-2, -2, -2, -5);
		key(-6);
		await("code sent", () -> app.dialog == 2 && app.waiting == 0);
		assertNotNull(server.codeFor("5550009"));
	}
}
