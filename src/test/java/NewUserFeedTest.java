import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/** A new user's home feed, one page that holds a friend's file shout and file entries only. */
public class NewUserFeedTest extends AppTest {

	@BeforeClass
	public static void start() throws Exception {
		// No phonebook for this phone.
		startServer(null);
		registerPhone("5550100", "me");
		befriend("5550300", "kim");
		for (String name : new String[] {"sun.jpg", "note.txt", "tune.mp3"}) {
			// Three files of kim's, each with the 2x2 thumb.
			post("type=10&mob=5550300&local=file%3A%2F%2F%2Fc%2Fphotos%2F" + name + "&fsize=24&thumb=" + HomeFeedTest.thumb());
		}
		// A file shout about file_id 3, the last of the three.
		post("type=14&mob=5550300&file_id=3&text=sunset");
		launch("5550100", "me");
	}

	/** The file shout's three click regions leave room for the last file's link: a tap there requests it. */
	@Test
	public void lastFileAfterAFileShoutIsTappedAndRequested() {
		HomeFeedTest.focus("sun.jpg", () -> Tranz.getSelectedEntry(app).startsWith("1|"));
		// Only the first regionCount entries are in use; the region of the focused item is the
		// file's link.
		ClickRegion link = Arrays.stream(Tranz.getClickRegions(app), 0, app.regionCount)
				.filter(region -> region.item == Tranz.getShoutFocus(app)).findFirst()
				.orElseThrow(() -> new AssertionError("no place to tap sun.jpg"));
		// A tap in the middle of the link, below the band of the row above.
		access().pointerReleased(link.x + link.width / 2, link.y + Tranz.getPlainFont(app).getHeight() / 2);
		await("preview", () -> Tranz.getRequestPopup(app) == 1 && Tranz.getPreview(app) != null);
		key(-5);
		await("request sent", () -> app.dialog == 1 && Tranz.getNotice(app).equals("Request sent."));
		assertTrue(post("type=5&mob=5550300").startsWith("me|sun.jpg|"));
	}
}
