/*
 * Runs a phone MIDlet that registers a user, keeps small text records in the record store, posts
 * form-encoded requests to one HTTP server, and drives several list screens plus a full-screen
 * canvas. startApp either resumes from a stored "phone|name" registration or opens the country
 * list that begins registration. When it resumes, it builds the canvas, starts a ConnectionWorker
 * and schedules a 10-second poll. Command events reach commandAction, which picks a branch by
 * curForm. Key presses reach MakeKey, which routes them by formId into multi-tap entry or directly
 * into a text field. Almost all screen, selection and user state lives in fields here, exposed to
 * the worker and canvas classes through the static accessors at the end.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;
import javax.microedition.rms.RecordStore;

public
class Tranz extends MIDlet implements CommandListener
{
/* State flags */
private boolean loggedIn=false;
private boolean receiving=false;
private boolean sliding=false;
private boolean menuOpen=false;
private boolean imagesLoaded=false;
private boolean scrollBarLoaded=false;
private boolean suggestionAdded=false;
private boolean friendOnline=false;
/**
 * Set to true in commandAction case 16, when the registration canvas opens after the country
 * alert. While it is true, the OK branch of case 8 does not rebuild the home canvas.
 * clearCancelled resets it.
 */
private boolean cancelled=false;

/* Multi-tap repeat interval in milliseconds */
private int repeatinterval=1000;

/* Connections */
protected int statusCode=0;
protected int byteCount=0;
protected int totalBytes;
protected int bytesRead;
protected int retryCurrent=0;
/**
 * Set just before a new ConnectionWorker is created and started. The values used in this class are
 * 0 (file picker), 11 (friend selection), 13 (startup) and 24 (invites).
 */
protected int requestType=0;

/* The dialog drawn over the canvas; 0 when none is open */
protected int dialog=0;
protected int errorCount=0;

/* Canvas state: busy overlay, options-menu focus, tap targets, width and tab slide */
protected int waiting=0;
protected int menuFocus=0;
protected int regionCount=0;
protected int canvasWidth=0;
protected int transitionScreen=0;
protected int transitionTarget=0;

/* Characters assigned to each numeric key */
private String[] keys;

/**
 * Created once and handed to the drawing code through getPlainFont, getBoldFont and getItalicFont.
 * All three share face and size and differ only in style.
 */
private final Font plain = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
private final Font bold = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
private final Font italic = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_ITALIC, Font.SIZE_SMALL);

private String pickedValue="";
private String statusString="";
private String lowerFileName="";
private String fileId="";
private String renameText="";
private String filterText="";
private String pageLink="";
private String feedPage="";
/**
 * The digit whose characters are being cycled by multi-tap; -1 means no cycle is in progress. '#'
 * resets it so that the next digit always starts a new character.
 */
private int lastDigit=-1;
private int feedStart=0;
private int lastShown=0;
/**
 * Chooses what the canvas shows. It is set before each new DragScrollCanvas is created in this
 * class, for example 2 after the file picker, 4 after choosing a save path, 5 at startup and 8 for
 * registration.
 */
private int screen=0;
private int homeScreen=0;
private int sliderX=0;
private int friendTop=0;
private int listTop=0;
private int helpIndex=0;
private String shoutName="";
private String shoutNumber="";
private String selectedEntry="";
private String fileDetail="";
private String notice="";
private String transferStatus="";
private String friendFileId="";
private String onlineList="";
/**
 * Position inside the current key's character string during multi-tap. configure also uses it as
 * its own counter and leaves it at 9, which is harmless because the first key press resets it to
 * 0.
 */
private int keyIndex;
/**
 * -1 means no row is open; requestPopup and openFriendFile use the same convention.
 */
private int openRow=-1;
private int openFriendFile=-1;
private int rowOption=0;
private int friendFileOption=0;
private int requestOption=0;
private int requestPopup=-1;
private int mailFocus=0;
private int emailMatch=0;
private String[] fileIds;
private String[] friendFileIds;
private String[] fileNames;
/**
 * Both path arrays have five entries in the same order, so index i names the same icon in its
 * large and small form.
 */
private final String[] iconPaths = {"/set1/folder.png", "/set1/mail.png", "/set1/home.png", "/set1/users.png",
		"/set1/ico_bg.png"};
private final String[] smallIconPaths = {"/set1/small/folder.png", "/set1/small/mail.png", "/set1/small/home.png",
		"/set1/small/users.png", "/set1/small/ico_bg.png"};

/* The command holder for our canvas */
private CommandHolder holder;

/**
 * Static, so the timing of the last multi-tap press is shared by every instance. MarkkeyPressed
 * compares it with repeatinterval to decide whether a press continues the current character.
 */
private static long lastKeyTime;

private String transferRecord;
private String chosenPath;
private String viewedFriend="";
private String suggestion="";
private ListTask tabSlide;
private String progressText="Importing contacts...";
private String selectedNumbers="";
private String updateUrl="";
private String filename="";

private Display display;

/* User cache */
private static String selectedCountry="";
/**
 * These static fields belong to the class rather than to an instance, which lets accessors such as
 * getUserName and setFriendList work without a Tranz reference.
 */
private static String inbox="";
private static String friendFiles="";
private static String incomingMessage="";
private static String requester="";
private static String selectedIds="";
private static String userName="";
private static String userPhone="";
private static String typedText="";
private static String friendList="";
private static String activationCode="";
private static String recipients="";
private static String messageText="";
private static String savePath="";

private String collection="";

/// General Form
public int curForm=0;
public int lastPosf = 0;
public int nxtelement = -1;

private int shoutFocus=0;
/**
 * Tells applyInput which field receives the typed value: recipients or message in dialog 4, and
 * name, phone or activation code on screen 8.
 */
private int fieldIndex=0;

/**
 * Shared by SaveDatabase and OpenDatabase. Each opens the store and closes it again before
 * returning normally.
 */
private RecordStore store;

private FileReceiver fileReceiver;

private Command altCommand;
private Command okCommand;
private Command cancelCommand;
private Command backCommand;

public FileConnection filecon;

/* Server connections */
private ConnectionWorker connectionWorker;

private Flag friendRequestTask;

private MessageTask messageTask;

/**
 * Created in startApp only when a registration record exists; pollTask then runs every 10000 ms,
 * starting at once.
 */
private Timer timer;
private ServerPollTask pollTask;

private NetworkMonitor fileSender;

private Timeline timeline;

/**
 * Chooses the text field edited by addCharacter, doBack and MakeKey: 0 and 5 edit userName, 1
 * userPhone, 2 activationCode, 4 typedText, 6 renameText, 10 filterText, 11 recipients, 12
 * messageText, and 13, 14 and 22 selectedIds.
 */
private int formId=0;
private int progressStep=0;
private int firstShown=0;

String savedEmails="";

/* Handles alerts */
protected Callback callback;

/* Reference cache pictures */
private String[] friendNames=null;
/**
 * friendNames and friendNumbers are parallel to the rows of the friend list built by showFriends.
 * commandAction cases 9 and 13 read them by the row index of each checked entry.
 */
private String[] friendNumbers=null;

/**
 * Guards startApp, which MIDP calls again when the MIDlet resumes after pauseApp, so the setup
 * runs only once.
 */
private boolean started;

private int listFocus=0;

private int[] filterMatches;

public Canvas canvas;
public List list;

private ClickRegion[] clickRegions = null;

/* Image cache */
private Image folderIcon;
private Image mailIcon;
private Image homeIcon;
private Image usersIcon;
private Image iconBackground;
private Image scrollTrack;
private Image scrollThumb;
private Image preview=null;
private Image selectionBar;

static public
Image
bytesToImage
(
	byte[] data,
	boolean alpha
)
throws EOFException
{
	// Reads the layout written by imageToBytes: a big-endian int width, an int height, then
	// width*height ARGB ints. A 2x1 image therefore takes 8 + 2*4 = 16 bytes.
	try {
		ByteArrayInputStream bytesIn = new ByteArrayInputStream(data);
		DataInputStream dataIn = new DataInputStream(bytesIn);
	
		int w = dataIn.readInt();
		int h = dataIn.readInt();

		// The pixel array is allocated from the header alone, so a large width or height can run
		// out of memory before any pixel is read.
		int[] rgb = new int[w * h];
		for(int a = 0; a < rgb.length; a++)
		{
			rgb[a] = dataIn.readInt();
		}
		// alpha tells the platform whether the top byte of each pixel is treated as transparency.
		return Image.createRGBImage(rgb, w, h, alpha);
	} catch (OutOfMemoryError o) {
		// Frees memory before reporting failure, so that the caller can continue.
		System.gc();
		throw new EOFException("image data incomplete");
	} catch (Exception e) {
	}
	// Reached after any other exception is swallowed, such as a stream shorter than the header
	// promises or a negative size. Every failure therefore comes out as the same EOFException.
	throw new EOFException("image data incomplete");
}

static public
Image
scaleImage
(
	Image f
)
{
	try {
		int imageWidth = f.getWidth();
		int imageHeight = f.getHeight();
	
	
		// The result is always 70x70, whatever the source's size or aspect ratio.
		Image dst = Image.createImage(70, 70);
		Graphics g = dst.getGraphics();
		
		for (int y=0; y < 70; y++) {
			for (int x=0; x < 70; x++) {
				g.setClip(x,y,1,1);
				// The 1x1 clip lets only one destination pixel be drawn. Shifting the whole image
				// by dx places source column x*W/70 at column x; with W=140 and x=10 that is
				// source column 20, drawn at offset -10. dy does the same for rows.
				int dx = x - (x * imageWidth / 70);
				int dy = y - (y * imageHeight / 70);
				g.drawImage(f, dx, dy, Graphics.LEFT|Graphics.TOP);
			} //for x
		} //for y
	
		// Returns an immutable copy of the mutable drawing buffer.
		return Image.createImage(dst);
	} catch (OutOfMemoryError o) {
		System.gc();
	} catch (Exception e) {
		System.gc();
	}
	// Any failure, including lack of memory, gives null, so callers must check before drawing.
	return null;
} 

static public
byte[] imageToBytes(Image src)
{
	int imageWidth = src.getWidth();
	int imageHeight = src.getHeight();
	
	try {
		// Holds one int per pixel; the byte output is 8 + 4*width*height bytes long.
		int[] rgb = new int[imageWidth * imageHeight];
		ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
		DataOutputStream dataOut = new DataOutputStream(bytesOut);
	
		try {
			src.getRGB(rgb, 0, imageWidth, 0, 0, imageWidth, imageHeight);
	
			// The width and height come first so that bytesToImage can size its array before
			// reading pixels.
			dataOut.writeInt(imageWidth);
			dataOut.writeInt(imageHeight);
	
			for(int i = 0; i < rgb.length; i++) {
					dataOut.writeInt(rgb[i]);
			}
			return bytesOut.toByteArray();
		} catch (OutOfMemoryError o) {
			System.gc();
			// A zero-length array signals failure. bytesToImage rejects it with EOFException,
			// because it cannot even read the width.
			return "".getBytes();
		}
	} catch (Exception e) {
		/* on failure, return zero bytes */
		return "".getBytes();
	}
}

public
void
SaveDatabase
(
	String file_name,
	String record
)
{
	try {
		// Deleting the whole store first means it holds exactly one record after a successful
		// save. A failed delete, such as for a store that does not exist yet, is ignored.
		RecordStore.deleteRecordStore(file_name);
	} catch(Exception e) {
	}
	
	try {
			store = RecordStore.openRecordStore(file_name, true);
			// Uses the platform default encoding; OpenDatabase decodes with the same default.
			byte[] r = record.getBytes();
			store.addRecord(r, 0, r.length);
			store.closeRecordStore();
	} catch (Exception e) {
		e.printStackTrace();
	}
}// SaveDatabase ()

public
String
OpenDatabase
(
		String file_name
)
{
		try {
			// Passing true creates an empty store when none exists, so a missing store reads as
			// "".
			store = RecordStore.openRecordStore(file_name, true);
			String result = "";
			// The buffer only grows, to the largest record seen, and each getRecord overwrites its
			// start.
			byte[] buffer = new byte[1];
			int len=0;
			// Record IDs are walked from 1 to getNumRecords(). Stores written by SaveDatabase hold
			// a single record, with ID 1.
			for (int i = 1; i <= store.getNumRecords(); i++) {
				if (store.getRecordSize(i) > buffer.length)
					buffer = new byte[store.getRecordSize(i)];
				len = store.getRecord(i, buffer, 0);
			}
			// Only the last record read is returned. With no records len stays 0 and the result is
			// "".
			result = new String(buffer, 0 , len);
			store.closeRecordStore();
			return result;
		} catch (Exception e) {
			// Any failure, such as a store that cannot be opened, reads as an empty string, the
			// same as having no data.
			return "";
		}
}// OpenDatabase();

public
void
showCountry()
{
	// commandAction case 15 handles this list. OK records the country and shows the activation
	// alert; any other command exits the MIDlet.
	curForm=15;
	String splash = "Select Country";
	list = new List(splash, Choice.IMPLICIT);
	list.append("Afghanistan", null);
	list.append("Armenia", null);
	list.append("Azerbaijan", null);
	list.append("Bahrain", null);
	list.append("Cyprus", null);
	list.append("Djibouti", null);
	list.append("Egypt", null);
	list.append("Eritrea", null);
	list.append("Georgia", null);
	list.append("India", null);
	list.append("Iran", null);
	list.append("Iraq", null);
	list.append("Israel", null);
	list.append("Jordan", null);
	list.append("Kuwait", null);
	list.append("Lebanon", null);
	list.append("Oman", null);
	list.append("Palestine", null);
	list.append("Qatar", null);
	list.append("Saudi Arabia", null);
	list.append("Somalia", null);
	list.append("Sudan", null);
	list.append("Syria", null);
	list.append("Tajikistan", null);
	list.append("Turkey", null);
	list.append("Turkmenistan", null);
	list.append("United Arab Emirates", null);
	list.append("Uzbekistan", null);
	list.append("Yemen", null);
	// okCommand and cancelCommand are shared fields that are replaced on every screen.
	// commandAction compares commands by identity, so only the most recently created pair matches.
	okCommand = new Command("Ok", Command.OK, 0);
	cancelCommand = new Command("Exit", Command.CANCEL, 0);
	// As the select command, OK also fires when an item is chosen directly on an IMPLICIT list.
	list.setSelectCommand(okCommand);
	list.addCommand(cancelCommand);
	list.setCommandListener(this);
	list.setFitPolicy(Choice.TEXT_WRAP_DEFAULT);
	display.setCurrent(list);
}

public
void
showHelp()
{
	// curForm 10 routes both commands of this list to case 10, which either closes the list or
	// opens a help page for the chosen row.
	curForm=10;
	// Sets screen so that the canvas rebuilt on Close shows the current home tab.
	screen=homeScreen;
	String splash = "Tranz Help";
	list = new List(splash, Choice.IMPLICIT);
	list.append("Home",null);
	list.append("Messages", null);
	list.append("Compose Message", null);
	list.append("Friends", null);
	list.append("Add Friends", null);
	list.append("Collections", null);
	list.append("Friend Suggestions", null);
	list.append("Private Send", null);
	list.append("Update Tranz", null);
    list.append("Change Username and Change download location", null);
	okCommand = new Command("View", Command.OK, 0);
	cancelCommand = new Command("Close", Command.CANCEL, 0);
	list.setSelectCommand(okCommand);
	list.addCommand(cancelCommand);
	list.setCommandListener(this);
	list.setFitPolicy(Choice.TEXT_WRAP_DEFAULT);
        // Restores the row last opened, so returning from a help page keeps the user's place. The
        // help rows must stay in the same order as the cases in commandAction case 10.
        list.setSelectedIndex(helpIndex,true);
	display.setCurrent(list);
}

public
void
sendInvites()
{
	// "Tranz Contacts" holds '|'-separated names. Case 8 pairs each row position with the same
	// position in the "Tranz Numbers" record, so the two records must stay parallel.
	String contacts=OpenDatabase("Tranz Contacts");
        //read the stored contacts and list their names
	if (contacts.length()!=0) {
		// When the stored contacts are empty, nothing is shown and curForm keeps its previous
		// value.
		curForm=8;
		list = new List("Contacts", List.MULTIPLE);
		String output[] =Split(contacts, "|");
		for(int index=0; index< output.length; index++) {
			if (output[index]!=null) {
				list.append(output[index],null);
			}
		}
		list.setCommandListener(this);
		list.setFitPolicy(Choice.TEXT_WRAP_DEFAULT);
		okCommand = new Command("Ok", Command.OK, 0);
		cancelCommand = new Command("Cancel", Command.CANCEL, 0);
		list.addCommand(okCommand);
		list.addCommand(cancelCommand);
		display.setCurrent(list);
	}
}

/**
 * friendList holds comma-separated "first|second" pairs. The list shows the first part and stores
 * it in friendNumbers; the second part goes in friendNames. Each pair must contain a '|'.
 */
public
void
showFriends()
{
		try {
			if (friendList.length()>0) {
			//split the contact list into names and numbers
				list = new List("Contacts", List.MULTIPLE);
				// Split drops trailing empty entries, so a list ending in ',' does not produce an
				// empty row.
				String output[] =Split(friendList, ",");
				friendNames=new String[output.length];
				friendNumbers=new String[output.length];
	        		for(int index=0; index< output.length; index++) {
	        			String out[]=Split(output[index], "|");
	        			list.append(out[0],null);
	        			friendNames[index]=out[1];
	        			friendNumbers[index]=out[0];
	        		}
	        		// The display changes only after every pair has been parsed. A malformed pair
	        		// raises an exception, and the caught failure leaves the previous screen in
	        		// place.
	        		list.setCommandListener(this);
				list.setFitPolicy(Choice.TEXT_WRAP_DEFAULT);
				okCommand = new Command("Ok", Command.OK, 0);
				cancelCommand = new Command("Cancel", Command.CANCEL, 0);
				list.addCommand(okCommand);
				list.addCommand(cancelCommand);
				display.setCurrent(list);
			}
		} catch (Exception e) {
	              e.printStackTrace();
	        }
}

public
void
MarkkeyPressed(
	int key
)
{
        int index;
	// '#' deliberately has no break and falls into the digit cases with index '#'-'0' = -13.
	// keys[-13] throws, so keys[1] is used, and '#' types that string's first character, '.', as a
	// fresh character.
	switch (key)
	{
	case '#':
		keyIndex = 0;
                lastDigit=-1;

	case '0': // space 0
	case '1':
	case '2':
	case '3':
	case '4':
	case '5':
	case '6':
	case '7':
	case '8':
	case '9':
		String chars;
		// A digit key code becomes an index into keys: '2' gives 2 and the string "abc2".
		index = key - '0';
		try {
			chars = keys[index];
		} catch (Exception e) {
			chars = keys[1];
		}

		long time = System.currentTimeMillis();
		// The same digit pressed within repeatinterval (1000 ms) advances through its characters.
		// Pressing '2' three times quickly types 'a', replaces it with 'b', then with 'c'; a fifth
		// press wraps back to 'a'.
		if (index == lastDigit && time-lastKeyTime < repeatinterval) {
			keyIndex++;
			if (keyIndex >= chars.length()) {
				keyIndex = 0;
			}
		    // Removes the character typed by the previous press, so the new one replaces it
		    // instead of being appended.
		    doBack();
		} else {
			keyIndex = 0;
			lastDigit = index;
		}
		addCharacter(chars.charAt(keyIndex));

		// The time is stored only after the character is added, so each press restarts the repeat
		// window.
		lastKeyTime = time;
		break;
	default:
		break;
	}
}

public
void
configure()
{
	// A ',' ends one key's string and a '\' makes the next character literal, which is how ',' and
	// '"' get into key 1. Parsing gives key 0 " /@0", key 1 starting ".,?!", and keys 2 to 9
	// "abc2" to "wxyz9".
	String str = " /@0,.\\,?!@1'-_():;&%*#+<=>\\\"$,abc2,def3,ghi4,jkl5,mno6,pqrs7,tuv8,wxyz9";

	int  nk   = 10;   // max #keys
	int  ni   = 0;    // char index into str

	StringBuffer sb = new StringBuffer();
	keys = new String[nk];

	int leng = str.length();

	// Stops after ten strings even if input remains; keyIndex counts the strings filled so far.
	while (ni < leng && keyIndex < nk) {
		char c = str.charAt(ni++);
		// Skips the backslash and appends the following character unchanged, even when it is a
		// ','.
		if (c == '\\') {
			c = str.charAt(ni++);      // get next char to be literal
		} else if (c == ',') {
			keys[keyIndex++] = sb.toString();
			sb.setLength(0);
			continue;
		}
		sb.append(c);
	} // while

	// The last string has no trailing ',', so it is stored here once the input is used up; with
	// the string above it fills keys[9].
	if (ni >= leng)
		keys[keyIndex] = sb.toString();

}

public
void
showMenu()
{
	// Only sets the flag; the canvas reads it when repainting, and closeMenu clears it.
	menuOpen=true;
        canvas.repaint();
}

public
void
addCharacter
(
	char c
)
{
	// formIds not listed here are ignored. Forms 1, 2 and 13 are filled directly by MakeKey
	// instead.
	if (formId == 0) {
		userName+=String.valueOf(c);
		return;
	}
	if (formId == 4) {
		typedText+=String.valueOf(c);
		return;
	}
	if (formId == 5) {
		userName+=String.valueOf(c);
		return;
	}
	if (formId == 6) {
		renameText+=String.valueOf(c);
		return;
	}
	if (formId == 10) {
		filterText+=String.valueOf(c);
		return;
	}
	if (formId == 11) {
		recipients+=String.valueOf(c);
		return;
	}
	if (formId == 12) {
		messageText+=String.valueOf(c);
		return;
	}
	if (formId == 14) {
		selectedIds+=String.valueOf(c);
		return;
	}
	if (formId == 22) {
		selectedIds+=String.valueOf(c);
	}
}

/* Removes the last character of the field being edited */
public
void
doBack()
{
	// Requires the chosen field to be non-empty, because substring(0, -1) throws. MakeKey checks
	// the length before calling, and MarkkeyPressed calls it only right after a character was
	// added.
	if (formId == 0) {
		userName=userName.substring(0, userName.length()-1);
		return;
	}
	if (formId == 4) {
		typedText=typedText.substring(0, typedText.length()-1);
		return;
	}
	if (formId == 5) {
		userName=userName.substring(0, userName.length()-1);
		return;
	}
	if (formId == 6) {
		renameText=renameText.substring(0, renameText.length()-1);
		return;
	}
	if (formId == 10) {
		filterText=filterText.substring(0, filterText.length()-1);
		return;
	}
	if (formId == 11) {
		recipients=recipients.substring(0, recipients.length()-1);
		return;
	}
	if (formId == 12) {
		messageText=messageText.substring(0, messageText.length()-1);
		return;
	}
	if (formId == 14) {
		selectedIds=selectedIds.substring(0, selectedIds.length()-1);
		return;
	}
	if (formId == 22) {
		selectedIds=selectedIds.substring(0, selectedIds.length()-1);
	}
}

public
void
MakeKey
(
	int key
)
{
	// Key code -1 moves to the previous field, stopping at formId 0.
	if (key==-1) {
		if (formId != 0) {
        		formId-=1;
        		canvas.repaint();
		}
	} else
	if (key==-2) {
		// Key code -2 moves to the next field and stops only when formId equals 2.
		if (formId != 2) {
	        	formId+=1;
        		canvas.repaint();
		}
	} else
	if (key==-8)  {
		// Key code -8 deletes the last character of the current field. Each branch checks the
		// field is non-empty first, so an empty field is left as it is.
		if (formId == 0)  {
		int len = 0;
		if ((len = userName.length()-1) >= 0) {
			userName= userName.substring(0, len);
			canvas.repaint();
		}
		} else
		if (formId == 1)  {
			int len = 0;
			if ((len = userPhone.length()-1) >= 0) {
			userPhone= userPhone.substring(0, len);
			canvas.repaint();
			}
		} else
		if (formId == 2)  {
			int len = 0;
			if ((len = activationCode.length()-1) >= 0) {
			activationCode= activationCode.substring(0, len);
			canvas.repaint();
			}
		} else
		if (formId == 4) {
		int len = 0;
		if ((len = typedText.length()-1) >= 0) {
			typedText= typedText.substring(0, len);
			canvas.repaint();
		}
		} else
		if (formId == 5) {
		int len = 0;
		if ((len = userName.length()-1) >= 0) {
			userName= userName.substring(0, len);
			canvas.repaint();
		}
		} else
		if (formId == 6) {
		int len = 0;
		if ((len = renameText.length()-1) >= 0) {
			renameText= renameText.substring(0, len);
			canvas.repaint();
		}
		} else
		if (formId == 10 && filterText.length() > 0 || formId == 11 && recipients.length() > 0 || formId == 12 && messageText.length() > 0
				|| (formId == 14 || formId == 22) && selectedIds.length() > 0) {
			// Forms 10 to 22 reuse doBack, which is safe because the condition above has already
			// checked the field's length.
			doBack();
			canvas.repaint();
		}
	} else
        if (formId == 0 || formId == 4 || formId == 5 || formId == 6|| formId == 10 || formId == 11 || formId == 12 || formId==14 || formId==22) {
               // Fields that accept letters go through multi-tap, so the key's code selects a
               // character string rather than being typed as it is.
               MarkkeyPressed(key);
               canvas.repaint();
       } else
       if (formId == 13) {
                // These forms take the key code as a character directly: key '5' (code 53) appends
                // "5".
                selectedIds+=(char)key;
		canvas.repaint();
       } else
       if (formId == 1) {
                userPhone+=(char)key;
		canvas.repaint();
       } else {
                // Every remaining formId, including 2, appends to the activation code.
                activationCode+=(char)key;
		canvas.repaint();
       }
}


public
String
SendData(
	byte[] data
)
{
	try {
	// Each call opens a new connection, sends one POST and closes it. The caller receives either
	// the response body or "!" on any failure.
	HttpConnection connection=(HttpConnection)Connector.open("http://app-server.example/app/m2m.php");
	String out="";
	try {
		// The method and request headers must be set before openOutputStream, because opening a
		// stream starts the request.
		connection.setRequestMethod(HttpConnection.POST);
		connection.setRequestProperty("User-Agent","Tranz-Version-t1.915");
		connection.setRequestProperty("Accept_Language","en-US");
		connection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
		OutputStream outStream=connection.openOutputStream();
		try {
			// The caller must pass an already encoded form body; the bytes are written unchanged.
			outStream.write(data);
			ByteArrayOutputStream buff=new ByteArrayOutputStream();
			InputStream inStream = connection.openInputStream();
			try
			{
				// The whole response is read byte by byte into memory before being decoded as
				// UTF-8.
				int c='\0';
				while ((c=inStream.read()) != -1) buff.write(c);
				out=new String(buff.toByteArray(), "UTF-8");
			}
			finally {
				inStream.close();
			}
		} finally {
			outStream.close();
		}
	} finally {
		connection.close();
	}
	/* Markup instead of data means the server answered with an error page */
	if (out.indexOf("<?xml")!=-1 || out.indexOf("<!DOCTYPE")!=-1) {
		out="!";
	}
	// "!" is the only failure marker, so a server answer that is exactly "!" cannot be told apart
	// from an error.
	return out;
	} catch (Exception e) {
		// Sets dialog 1 with its text, then repaints so the canvas can show the message. The
		// repaint is wrapped because canvas may not exist yet.
		System.gc();
		notice="Unable to connect to the network.";
		dialog=1;
		try {
                canvas.repaint();
                } catch (Exception e1) { }
		return "!";
	}
}

/* UTF-8 encoder */
static public
byte[]
UTF8Encode(
	String data
)
{
	// Encodes each char on its own: 0-127 as one byte, 128-2047 as two, and 2048-65535 as three.
	// For example 'é' (0xE9) becomes C3 A9 and '€' (0x20AC) becomes E2 82 AC.
	ByteArrayOutputStream output = new ByteArrayOutputStream();
	try {
		int index= 0;
		int length= data.length();
		while (index < length) {
			// Masking with 0xFFFF keeps the value in 0..65535.
			int i= data.charAt(index++) & 0xFFFF;
			if (i >= 0 && i < 128) {
				output.write((byte)i);
			} else 
			if (i >127 && i <2048) {
				// The top 5 of 11 bits go after the 110 prefix: for 0xE9, (0xE9>>>6)=3, giving
				// 0xC3; the low 6 bits 0x29 become 0xA9.
				output.write((byte) (((i >>> 6) & 0x1F) | 0xC0));
				output.write((byte) ((i & 0x3F) | 0x80));
			} else 
			if (i >2047 && i <65536) {
				// Three-byte form: 4 bits after 1110, then two continuation bytes of 6 bits each
				// with prefix 10.
				output.write((byte)(((i>>>12)& 0x0F)|0xE0));
				output.write((byte)(((i>>>6)&0x3F)|0x80));
				output.write((byte)((i&0x3F)|0x80));
			} else 
			if (i >65535 && i <1048575) {
				output.write((byte)(((i>>>18)& 0x07)|0xF0));
				output.write((byte)(((i>>>12)&0x3F)|0x80));
				output.write((byte)(((i>>>6)&0x3F)|0x80));
				output.write((byte)((i&0x3F)|0x80));
			}
		}
		output.flush();
	} catch(Exception e) { }
	// Any exception leaves the bytes written so far.
	return output.toByteArray();
}// UTF8Encode();

/* URL Encoder */
static public
String
URLencode
(
	String data
)
{
	// null input returns null rather than an empty string.
	if (data != null) {
		StringBuffer sb= new StringBuffer();
		int length= data.length();
		try {
			for (int index= 0; index < length; index++) {
				char c= data.charAt(index);
				// Only ASCII letters and digits pass through as they are. '-', '.', '_', '~' and
				// space are escaped too, so "a-b" becomes "a", the escape for '-', then "b".
				if (((c >= '0') && (c <= '9')) || ((c >= 'A') && (c <= 'Z')) || ((c >= 'a') && (c <= 'z'))) {
					sb.append(c);
				} else {
					// Each UTF-8 byte of the character is sent as %XX, padded, so a tab (0x9)
					// becomes "%09".
					byte[] bytes=UTF8Encode(String.valueOf(c));
					sb.append(NetworkMonitor.encode(bytes, bytes.length));
				}
			}
		} catch(Exception e) { }
		return sb.toString();
	}
	return null;
} // URLencode()


static public
String[]
Split
(
	String data,
	String token
)
{
	// Returns the pieces of data between occurrences of token, with trailing empty pieces dropped.
	// Leading and inner empty pieces are kept: "|x" gives ["", "x"].
	int a=0;
	int b=0;
	String items[];
	
	int tlen=token.length();
	
	/* Input is empty string */
	if (data.length()==0) {
		// Empty input gives one empty element rather than an empty array.
		items= new String[1];
		items[0]="";
		return items;
	}
	
	if (tlen == 0) {
		// An empty token splits into single characters after a leading "": "ab" gives ["", "a",
		// "b"].
		items= new String[data.length()+1];
		items[0]="";
		for (int f=0; f< (items.length-1);f++)
			items[f+1]=String.valueOf(data.charAt(f));
		
		return items;
	}
	
	/* Count how many elements to expect */
	for (int i = data.indexOf(token,0); i != -1; i = data.indexOf(token,(i + tlen)) )
		a++;
	
	/* Now generate the required string with known size */
	items = new String[a+1];
	// The counting pass found a occurrences, so there are a+1 pieces. a and b are reused here as
	// start offsets.
	a=0;
	b=0;
	for (int f = 0;f < items.length;f++) {
		// Only the last piece finds no further token and takes the rest of data. For "a|b||" the
		// pieces are "a", "b", "", "".
		int i = data.indexOf(token, b);
		if (i == -1)
			items[f] = data.substring(a);
		else
			items[f] = data.substring(a,i);
		a = i + tlen;
		b = i + tlen;
	}
	
	/* Check for trailing empties */
	int leng=0;
	// Counts the empty pieces at the end. For "a|b||" that count is 2, so the result is ["a",
	// "b"]. Input made only of tokens, such as "||", gives a zero-length array, so callers that
	// read [0] must check the length.
	for (int f=items.length-1; f>=0; f--) {
		if (items[f].length() > 0) {
			break;
		} else {
			leng++;
		}
	}
	String sitems[]=new String[items.length-leng];
	for (int f=0;f < sitems.length; f++)
		sitems[f]=items[f];
		
	return sitems;
} // split()

/** Nearest-neighbour resize of an image. */
public
Image
resizeImage
(
	Image image,
	int wid,
	int ht
)
{
	// Copies the full source into an ARGB array first, so memory use is the source plus the
	// destination pixel count.
	int srcPixels[] = new int[image.getWidth() * image.getHeight()];
	image.getRGB(srcPixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
	int srcW = image.getWidth();
	int srcH = image.getHeight();
	int srcImg[] = srcPixels;
	int dstW = wid;
	int dstH = ht;
	int destPix[] = new int[dstW * dstH];
	for (int y = 0; y < dstH; y += 1) {
		// Nearest neighbour: each destination row takes source row y*srcH/dstH, rounded down.
		// Halving a height of 100 maps row 10 to row 20.
		int sy = y * srcH / dstH;
		for (int x = 0; x < dstW; x += 1) {
			// Columns use the same rule, so sx stays below srcW for every x below dstW.
			int sx = x * srcW / dstW;
			destPix[(dstW * y + x)] = srcImg[(srcW * sy + sx)];
		}
	}
	// The image is always built with alpha, keeping the source's transparency.
	Image retimg = Image.createRGBImage(destPix, wid, ht, true);
	return retimg;
}

  protected void startApp() {
	try {
        // A second startApp after a pause returns at once and keeps the existing screen and
        // workers.
        if (started) {
            return;
        }
        started = true;
    	display = Display.getDisplay(this);
    	// The key map has to exist before any key press reaches MarkkeyPressed.
    	configure();
    	String check=OpenDatabase("Tranz Registration");
    	// The registration record is "phone|name". An empty record means the user has not
    	// registered yet.
    	if (check.length()!=0) {
    	       		String tdata[] = null;
    			tdata = Split(check, "|");
    			// Split drops trailing empties, so a record without a name makes tdata[1] throw.
    			// The catch below then prints the error and no screen is set.
    			userPhone=tdata[0];
    			userName=tdata[1];
    			screen=5;
    			canvas = new DragScrollCanvas(this);
			canvas.setCommandListener(this);
			canvas.setFullScreenMode(true);
             		display.setCurrent(canvas);
             		// The request type is set before the worker is created, so the worker sees 13
             		// from its start.
             		requestType=13;
        		connectionWorker = new ConnectionWorker(this);
        		connectionWorker.start();
        		timer=new Timer();
        		pollTask=new ServerPollTask(this);
        		// The first poll runs at once and then every 10000 ms.
        		timer.schedule(pollTask, 0, 10000);
    	} else { 
    	// Unregistered users begin with the country list, whose OK leads to the registration
    	// screen through cases 15 and 16.
    	showCountry();
    }
    } catch (Exception e) {
     e.printStackTrace();
    }

   }
   
   /**
    * Nothing is released on pause; the started flag keeps the later startApp from repeating setup.
    */
   protected void pauseApp() {
   }

/**
 * Empty; commandAction calls it just before notifyDestroyed when the user exits from the country
 * list.
 */
protected
void
destroyApp(
	boolean unconditional
)
throws MIDletStateChangeException
{
}

/**
 * Looks up a file-connection system property from the part of key starting at its first '.'.
 * "fileconn.dir.photos" queries "fileconn.dir.photos" first and then "filconn.dir.photos". A key
 * with no '.' makes substring throw, so "" is returned.
 */
public
String
getProperty
(
	String key
)
{
	try {
		String str = key.substring(key.indexOf("."), key.length());
		// Falls back to the "filconn" prefix only when the "fileconn" lookup gives null.
		String ret = System.getProperty("fileconn" + str);
		if (ret != null)
			return ret;
		else
			return System.getProperty("filconn" + str);
	} catch (Exception e) {
		e.printStackTrace();
		return "";
	}
}

public
void
commandAction(
	Command c,
	Displayable d
)
{
try {
	// Every list and form sets curForm before it is shown, so this switch decides which screen the
	// command came from. Any exception in a branch is printed and the current screen stays.
	switch (curForm) {
	case 7:
		// The file picker's select command sends with an empty pickedValue.
		if (c==CommandHolder.selectCommand) {
               pickedValue = "";
               requestType=0;
	       connectionWorker = new ConnectionWorker(this);
               connectionWorker.start();
		} else if (c==altCommand) {
		// The alternate command sends "^" with the holder's current folder, but only when that
		// path is non-empty.
		pickedValue = "^";
		chosenPath = holder.getCurrentPath();
		if (chosenPath.length() > 0) {
			requestType = 0;
			connectionWorker = new ConnectionWorker(this);
			connectionWorker.start();
               }
               } else if (c==cancelCommand) {
               		// Cancel returns to canvas screen 2 without sending anything.
               		screen=2;
               		canvas=new DragScrollCanvas(this);
                       	canvas.setCommandListener(this);
               		canvas.setFullScreenMode(true);
                       	display.setCurrent(canvas);
                       	list=null;
		}
		return;
	case 8:
		if (c==okCommand) {
			boolean[] results = new boolean[list.size()];
			selectedNumbers = "";
	               	list.getSelectedFlags(results);
	               	// Each checked row's index picks the number at the same position in "Tranz
	               	// Numbers", and the numbers are joined with ','. Checking rows 0 and 2 gives
	               	// "n0,n2".
	               	String numbers = OpenDatabase("Tranz Numbers");
               		try {
	               		// A missing position throws and is swallowed, so only the numbers
	               		// collected up to that point are sent.
	               		String output[] = Split(numbers, "|");
	               		for (int a = 0; a < list.size(); a++) {
					if (results[a]) {
						if (selectedNumbers.length()>0) {
							selectedNumbers=selectedNumbers+","+output[a];
						} else {
							selectedNumbers=output[a];
						}
					}
	               		}
      	          	} catch (Exception e) {}
               		// While cancelled is set, the OK branch starts the request without rebuilding
               		// the home canvas.
               		if (!cancelled) {
               			dialog=0;
               			screen=homeScreen;
               			canvas=new DragScrollCanvas(this);
                       		canvas.setCommandListener(this);
               			canvas.setFullScreenMode(true);
                       		display.setCurrent(canvas);
			}
			// A request is sent only when at least one number was collected.
			if (selectedNumbers.length()>0) {
					requestType = 24;
					connectionWorker = new ConnectionWorker(this);
	               			connectionWorker.start();
			}
		} else if (c==cancelCommand) {
               			screen=homeScreen;
               			canvas=new DragScrollCanvas(this);
                       		canvas.setCommandListener(this);
               			canvas.setFullScreenMode(true);
                       		display.setCurrent(canvas);
		}
		return;
	case 9:
		// Names are read from friendNames by row index, which relies on the rows built by
		// showFriends.
		if (c==okCommand) {
			selectedNumbers="";
			boolean[] results = new boolean[list.size()];
	               	list.getSelectedFlags(results);
	               	for (int a = 0; a < list.size(); a++) {
				if (results[a]) {
					if (selectedNumbers.length()>0) {
						selectedNumbers=selectedNumbers+","+friendNames[a];
					} else {
						selectedNumbers=friendNames[a];
					}
				}
	               	}
		}
		// This request and the return to screen 2 run for any command on the list.
		requestType=11;
		connectionWorker = new ConnectionWorker(this);
	               	connectionWorker.start();
			screen=2;
			canvas=new DragScrollCanvas(this);
                       	canvas.setCommandListener(this);
			canvas.setFullScreenMode(true);
                       	display.setCurrent(canvas);
                       	list=null;
		return;
	case 10:
		if (c==cancelCommand) {
			screen=0;
			canvas=new DragScrollCanvas(this);
                       	canvas.setCommandListener(this);
			canvas.setFullScreenMode(true);
                       	display.setCurrent(canvas);
                       	list=null;
		} else
		if (c==okCommand) {
			// The help page replaces the list, and any command on it reaches case 11, which
			// rebuilds the list at the same row.
			curForm=11;
			Form details= new Form("Tranz Help");
			helpIndex=list.getSelectedIndex();
			switch (helpIndex) {
			case 0:
				details.append("View the latest updates from your friends.\n\n");
				details.append("Type in the status to be shared in the rectangular box and press the left soft key to shout.");
				break;
			case 1:
				details.append("View the file requests from your friends and take the appropriate actions.\n\n");
				details.append("View the status of all the file transfers and your requests.");
				break;
			case 2:
				details.append("Click on options menu, select the compose message option. Type the message and select your friends and send.\n");
				break;
			case 3:
				details.append("View all your Tranz friends.\n\n");
				details.append("Click on the name to check their collections.\n\n");
				details.append("Click on the filename to open a pop up from where you can request the file.\n\n");
				details.append("Click on the options menu and select the Tools option and click on the Sync Friends to check your phonebook for latest Tranz friends."); 
				break;
			case 4:
				details.append("Click on the options menu and select the Tools option.\n\n");
				details.append("Click on Add Friends and check the friends you want to invite to Tranz. Or enter the phone number and select ok, if already a Tranz user, a friend request will be sent else the person will be invited to Tranz."); 
				break;
			case 5:
				details.append("Includes all the files that you are willing to share with your friends.\n\n");
				details.append("Click on the options menu and select the import files option to view all the files in your phone. Select the file/folder to import.");
				break;
			case 6:
				details.append("Click on the options menu and the Tools option.\n\n");
				details.append("Click on friend suggestion and view the friends that you may know and are using Tranz. Select the friend and add them to your Tranz friends only or your phonebook too."); 
				break;
			case 7:
				details.append("Click on the options menu and select the Private send option. Select Tranz friend and select a file from your mobile phone and press ok to send the file privately.");
				break;
			case 8:
				details.append("Click on the options menu and select the Tools option.\n\n");
				details.append("Click on the Update Tranz to check for updates.");
				break;
			case 9: 
				details.append("Click on the options menu and select the Tools option and go to the settings page to make the changes for your Tranz username and the download location for the files that you receive via Tranz.");
				break;
			default:
				break;
			}
			// Back is the only command on the page; case 11 ignores which command arrived.
			backCommand = new Command("Back", Command.BACK, 0);
			details.addCommand(backCommand);
			details.setCommandListener(this);
	               	this.display.setCurrent(details);
		}
		return;
	case 11:
		// Drops the list before showHelp builds a new one and restores helpIndex as the selection.
		list=null;
		showHelp();
		break;
	case 12:
		// Save-location picker: the select command takes the folder of the chosen file.
		if (c==CommandHolder.selectCommand) {
			pickedValue = holder.getSelectedItem();
			// An empty selection keeps the picker open.
			if (pickedValue.length() == 0)
				return;
			// The holder is released only when something was picked; the alternate command below
			// still needs it.
			holder = null;
			if (pickedValue.indexOf("|")!=-1) {
				String item[] = Split(pickedValue, "|");
				String path=item[0];
				// Keeps the folder of the picked file, up to and including its last '/'.
				savePath=path.substring(0, path.lastIndexOf('/') + 1);
			}
		} else
		if (c==altCommand) {
			// The alternate command takes the folder being browsed and stores it in the "savpath"
			// record. The select branch above only sets the field.
			savePath=holder.getCurrentPath();
			SaveDatabase("savpath",savePath);
		}
		screen=4;
		canvas=new DragScrollCanvas(this);
                canvas.setCommandListener(this);
		canvas.setFullScreenMode(true);
                display.setCurrent(canvas);
		return;
	case 13:
		// Builds comma-joined names and the matching comma-joined numbers in step, both by list
		// row index.
		if (c==okCommand) {
			selectedNumbers="";
			selectedIds="";
			boolean[] results = new boolean[list.size()];
	               	list.getSelectedFlags(results);
	               	for (int a = 0; a < list.size(); a++) {
				if (results[a]) {
					if (selectedNumbers.length()>0) {
						selectedNumbers=selectedNumbers+","+friendNames[a];
						selectedIds=selectedIds+","+friendNumbers[a];
					} else {
						selectedNumbers=friendNames[a];
						selectedIds=friendNumbers[a];
					}
				}
	               	}
		}
		// Every command on this list returns to the home canvas, with or without a selection.
		screen=homeScreen;
		canvas=new DragScrollCanvas(this);
                canvas.setCommandListener(this);
		canvas.setFullScreenMode(true);
                display.setCurrent(canvas);
              	list=null;
              	return;
	case 14:
		// pickedValue is cleared just before the check, so the branch always runs.
		if (c==CommandHolder.selectCommand) {
			pickedValue = "";
			if (pickedValue.length() == 0) {
               			pickedValue = holder.getSelectedItem();
               			// Keeps the text after the last '/', then cuts it at the first '|'.
               			// "/music/song.mp3|x" gives "song.mp3". A value with no '|' after the last
               			// '/' throws, and the outer catch leaves the picker open.
               			filename = pickedValue.substring(pickedValue.lastIndexOf('/') + 1);
               			filename=filename.substring(0,filename.indexOf('|'));
		               	screen=homeScreen;
				canvas=new DragScrollCanvas(this);
				canvas.setCommandListener(this);
				canvas.setFullScreenMode(true);
				display.setCurrent(canvas);
				list=null;
		}
		} else
		if (c==cancelCommand) {
		      	screen=homeScreen;
			canvas=new DragScrollCanvas(this);
                        canvas.setCommandListener(this);
			canvas.setFullScreenMode(true);
                        display.setCurrent(canvas);
                        list=null;
		}
		return;
	case 16:
		{
                // Reached from the alert shown in case 15. Any command on it opens the
                // registration canvas (screen 8) and sets cancelled.
                screen=8;
		cancelled=true;
		canvas=new DragScrollCanvas(this);
                canvas.setCommandListener(this);
		canvas.setFullScreenMode(true);
                display.setCurrent(canvas);
		}

        return;
	case 15:
		// Any command other than OK on the country list exits the MIDlet.
		if (c==okCommand) {
                String splash = "If you dont have an activation code, leave it blank "+
                "and press Register. An activation code will be sent as SMS.";
                Alert alert = new Alert("Tranz", splash, null, AlertType.INFO);
                // The alert reports to this listener, and curForm is set to 16 below, so
                // dismissing it goes to case 16.
                alert.setCommandListener(this);
                okCommand = new Command("Ok", Command.OK, 1);
                alert.addCommand(okCommand);
                alert.setTimeout(Alert.FOREVER);
                this.display.setCurrent(alert);
		// The country is read from the list while it still exists, after the alert has been put on
		// display.
		selectedCountry=list.getString(list.getSelectedIndex());
		curForm=16;
		} else {
			try {
			// destroyApp does nothing here, so the exception is never thrown; notifyDestroyed then
			// ends the MIDlet.
			destroyApp(true);
			} catch (MIDletStateChangeException e) {
				e.printStackTrace();
			}
        		this.notifyDestroyed();
		}
		return;
	default:
	       return;
        }
} catch (Exception e) {
 e.printStackTrace();
}
}

/**
 * Only opens dialog 8 and repaints; the canvas decides what that dialog shows and does.
 */
public
void
exitApp()
{
	dialog=8;
	canvas.repaint();
}

/* Takes over the text typed in the input screen and returns to the canvas */
protected final void applyInput(boolean send) {
    if (send) {
        String value = callback.getString();
	// Every stored value is lowercased, including phone numbers and activation codes, which
	// lowercasing leaves unchanged.
	value=value.toLowerCase();
        // An open dialog takes priority over the screen when choosing the target field. Dialogs
        // 10, 12, 15 and 19 all fill selectedIds.
        if (dialog != 0) {
            if (dialog==7) {
            renameText=value;
            } else
            if (dialog==4) {
            	if (fieldIndex==0) {
            		recipients=value;
	    	} else {
	    		messageText=value;
	    	}
	} else
	if (dialog==10) {
		selectedIds=value;
	} else
   	if (dialog==12) {
		selectedIds=value;
	} else
	if (dialog==15) {
		selectedIds=value;
	} else
	if (dialog==19) {
		selectedIds=value;
	}
        } else if (screen==0) {
	   // With no dialog open, the screen picks the field: 0 the typed text, 4 the user name, and 8
	   // the registration field chosen by fieldIndex.
	   typedText=value;
	} else if (screen==4) {
           userName=value;
	}
	else if (screen==8) {
	if (fieldIndex==0) {
		userName=value;		
	} else
	if (fieldIndex==1) {
		userPhone=value;		
	} else if (fieldIndex==2) {
		activationCode=value;	
	}
       }
    } 
      // The canvas comes back whether the input was sent or cancelled.
      canvas.setCommandListener(this);
      canvas.setFullScreenMode(true);
      display.setCurrent(canvas);
      // Dropping the callback ends this input session; a new one must be set before the next input
      // screen.
      if (callback!=null)
         callback = null;
      canvas.repaint();
      // Forces the pending repaint to finish before returning, so the new value is drawn
      // immediately.
      canvas.serviceRepaints();
  }// method to submit text input ()

/* Adds the focused friend suggestion (name|...|phone) to the phonebook */
static void addContactToPhonebook(Tranz tranz) {
	// The phone number is taken from the third '|'-separated part. With fewer than three parts,
	// data[2] throws inside the try and no contact is added.
	String[] data = Split(tranz.suggestion, "|");
	ContactList contacts = null;
	try {
		// Opening the contact list can fail when PIM access is refused or missing. The exception
		// is swallowed and the second try below handles the null list.
		contacts = (ContactList) PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_WRITE);
		Contact contact = contacts.createContact();
		if (contacts.isSupportedField(Contact.TEL)) {
			contact.addString(Contact.TEL, Contact.ATTR_MOBILE, data[2]);
		}
		// The name array must have the size the list reports; only the given-name slot is filled,
		// and only if it is supported.
		String[] name = new String[contacts.stringArraySize(Contact.NAME)];
		if (contacts.isSupportedArrayElement(Contact.NAME, Contact.NAME_GIVEN)) {
			name[Contact.NAME_GIVEN] = data[0];
		}
		// Writes the name with attribute 1.
		contact.addStringArray(Contact.NAME, 1, name);
		contact.commit();
	} catch (Exception e) {
	}
	// Closing runs even after a failure. A null list throws a NullPointerException here, which is
	// swallowed.
	try {
		contacts.close();
	} catch (Exception e) {
	}
}

/* Accessors used by the other screens and workers */

static boolean isReceiving(Tranz tranz) { return tranz.receiving; }

/**
 * Accessors for static fields take no Tranz argument; the others read or write the given instance.
 * Every setter returns the value it stored.
 */
static String getUserPhone() { return userPhone; }

static String getFeedPage(Tranz tranz) { return tranz.feedPage; }

static String setSelectedCountry(String selectedCountry) {
	Tranz.selectedCountry = selectedCountry;
	return selectedCountry;
}

static String setInbox(String s) { inbox = s; return s; }

static ConnectionWorker setConnectionWorker(Tranz tranz, ConnectionWorker connectionWorker) {
	tranz.connectionWorker = connectionWorker;
	return connectionWorker;
}

static ConnectionWorker getConnectionWorker(Tranz tranz) { return tranz.connectionWorker; }

static String setCollection(Tranz tranz, String s) { tranz.collection = s; return s; }

static String getCollection(Tranz tranz) { return tranz.collection; }

static String setFriendList(String s) { friendList = s; return s; }

static String getFriendList() { return friendList; }

static String setIncomingMessage(String s) { incomingMessage = s; return s; }

static MessageTask setMessageTask(Tranz tranz, MessageTask messageTask) { tranz.messageTask = messageTask; return messageTask; }

static MessageTask getMessageTask(Tranz tranz) { return tranz.messageTask; }

static String setRequester(String s) { requester = s; return s; }

static Flag setFriendRequestTask(Tranz tranz, Flag friendRequestTask) { tranz.friendRequestTask = friendRequestTask; return friendRequestTask; }

static Flag getFriendRequestTask(Tranz tranz) { return tranz.friendRequestTask; }

static String setNotice(Tranz tranz, String notice) { tranz.notice = notice; return notice; }

static String setOnlineList(Tranz tranz, String onlineList) { tranz.onlineList = onlineList; return onlineList; }

static String getOnlineList(Tranz tranz) { return tranz.onlineList; }

static String setTransferRecord(Tranz tranz, String transferRecord) { tranz.transferRecord = transferRecord; return transferRecord; }

static FileReceiver setFileReceiver(Tranz tranz, FileReceiver fileReceiver) { tranz.fileReceiver = fileReceiver; return fileReceiver; }

static FileReceiver getFileReceiver(Tranz tranz) { return tranz.fileReceiver; }

static String getRequester() { return requester; }

static boolean setReceiving(Tranz tranz, boolean value) { tranz.receiving = value; return value; }

static Image getPreview(Tranz tranz) { return tranz.preview; }

static int getHomeScreen(Tranz tranz) { return tranz.homeScreen; }

/**
 * Increment and decrement accessors return the value before the change, as x++ does: with
 * homeScreen 2 this returns 2 and leaves 3.
 */
static int incrementHomeScreen(Tranz tranz) { return tranz.homeScreen++; }

static int setHomeScreen(Tranz tranz, int value) { tranz.homeScreen = value; return value; }

static String getChosenPath(Tranz tranz) { return tranz.chosenPath; }

static String getPickedValue(Tranz tranz) { return tranz.pickedValue; }

static String setPickedValue(Tranz tranz, String pickedValue) { tranz.pickedValue = pickedValue; return pickedValue; }

static CommandHolder getHolder(Tranz tranz) { return tranz.holder; }

static int setScreen(Tranz tranz, int value) { tranz.screen = value; return value; }

static CommandHolder setHolder(Tranz tranz, CommandHolder holder) { tranz.holder = holder; return holder; }

static Display getDisplay(Tranz tranz) { return tranz.display; }

static String setProgressText(Tranz tranz, String progressText) { tranz.progressText = progressText; return progressText; }

static String getUserName() { return userName; }

static String setFileDetail(Tranz tranz, String fileDetail) { tranz.fileDetail = fileDetail; return fileDetail; }

static String getFileDetail(Tranz tranz) { return tranz.fileDetail; }

static String getSelectedEntry(Tranz tranz) { return tranz.selectedEntry; }

static String getFileId(Tranz tranz) { return tranz.fileId; }

static String getRenameText(Tranz tranz) { return tranz.renameText; }

static String getStatusString(Tranz tranz) { return tranz.statusString; }

static boolean setLoggedIn(Tranz tranz, boolean value) { tranz.loggedIn = value; return value; }

static String getTransferStatus(Tranz tranz) { return tranz.transferStatus; }

static String setTransferStatus(Tranz tranz, String transferStatus) { tranz.transferStatus = transferStatus; return transferStatus; }

static String setStatusString(Tranz tranz, String statusString) { tranz.statusString = statusString; return statusString; }

static int setMailFocus(Tranz tranz, int mailFocus) { tranz.mailFocus = mailFocus; return mailFocus; }

static int setOpenRow(Tranz tranz, int openRow) { tranz.openRow = openRow; return openRow; }

static Command setCancelCommand(Tranz tranz, Command cancelCommand) { tranz.cancelCommand = cancelCommand; return cancelCommand; }

static Command getCancelCommand(Tranz tranz) { return tranz.cancelCommand; }

static String getFriendFileId(Tranz tranz) { return tranz.friendFileId; }

static int setOpenFriendFile(Tranz tranz, int openFriendFile) { tranz.openFriendFile = openFriendFile; return openFriendFile; }

static String getActivationCode() { return activationCode; }

static String getSelectedCountry() { return selectedCountry; }

static String setUserPhone(String s) { userPhone = s; return s; }

static String setUserName(String s) { userName = s; return s; }

static int setProgressStep(Tranz tranz, int value) { tranz.progressStep = value; return value; }

static String getSelectedNumbers(Tranz tranz) { return tranz.selectedNumbers; }

static String setFriendFiles(String s) { friendFiles = s; return s; }

static int setFriendTop(Tranz tranz, int friendTop) { tranz.friendTop = friendTop; return friendTop; }

static boolean isCancelled(Tranz tranz) { return tranz.cancelled; }

/**
 * The argument is ignored; the flag is always set to false.
 */
static boolean clearCancelled(Tranz tranz, boolean value) { tranz.cancelled = false; return false; }

static String setTypedText(String s) { typedText = s; return s; }

static String getTypedText() { return typedText; }

static int setShoutFocus(Tranz tranz, int value) { tranz.shoutFocus = value; return value; }

static String setSavePath(String s) { savePath = s; return s; }

static String getSavePath() { return savePath; }

static NetworkMonitor setFileSender(Tranz tranz, NetworkMonitor fileSender) { tranz.fileSender = fileSender; return fileSender; }

static NetworkMonitor getFileSender(Tranz tranz) { return tranz.fileSender; }

static int getScreen(Tranz tranz) { return tranz.screen; }

static String setUpdateUrl(Tranz tranz, String updateUrl) { tranz.updateUrl = updateUrl; return updateUrl; }

static String getRecipients() { return recipients; }

static String setRecipients(String s) { recipients = s; return s; }

static String getMessageText() { return messageText; }

static String setMessageText(String s) { messageText = s; return s; }

static String getInbox() { return inbox; }

static int getMailFocus(Tranz tranz) { return tranz.mailFocus; }

/**
 * Returns the old focus. Nothing here stops it from going below 0, so callers must check.
 */
static int decrementMailFocus(Tranz tranz) { return tranz.mailFocus--; }

static Timeline setTimeline(Tranz tranz, Timeline timeline) { tranz.timeline = timeline; return timeline; }

static Timeline getTimeline(Tranz tranz) { return tranz.timeline; }

static String[] getFileIds(Tranz tranz) { return tranz.fileIds; }

static int getListFocus(Tranz tranz) { return tranz.listFocus; }

static String[] getFriendFileIds(Tranz tranz) { return tranz.friendFileIds; }

static Image setPreview(Tranz tranz, Image preview) { tranz.preview = preview; return preview; }

static Command setAltCommand(Tranz tranz, Command altCommand) { tranz.altCommand = altCommand; return altCommand; }

static Command getAltCommand(Tranz tranz) { return tranz.altCommand; }

static String getSuggestion(Tranz tranz) { return tranz.suggestion; }

static String getPageLink(Tranz tranz) { return tranz.pageLink; }

static String setFeedPage(Tranz tranz, String feedPage) { tranz.feedPage = feedPage; return feedPage; }

static int setFeedStart(Tranz tranz, int feedStart) { tranz.feedStart = feedStart; return feedStart; }

static String getSelectedIds() { return selectedIds; }

static String setSelectedIds(String s) { selectedIds = s; return s; }

static String getTransferRecord(Tranz tranz) { return tranz.transferRecord; }

static String setChosenPath(Tranz tranz, String chosenPath) { tranz.chosenPath = chosenPath; return chosenPath; }

static String setLowerFileName(Tranz tranz, String lowerFileName) { tranz.lowerFileName = lowerFileName; return lowerFileName; }

static String getLowerFileName(Tranz tranz) { return tranz.lowerFileName; }

static boolean isLoggedIn(Tranz tranz) { return tranz.loggedIn; }

static String getIncomingMessage() { return incomingMessage; }

static boolean isSliding(Tranz tranz) { return tranz.sliding; }

static boolean setSliding(Tranz tranz, boolean sliding) { tranz.sliding = sliding; return sliding; }

static int setSliderX(Tranz tranz, int value) { tranz.sliderX = value; return value; }

static int getSliderX(Tranz tranz) { return tranz.sliderX; }

static boolean isImagesLoaded(Tranz tranz) { return tranz.imagesLoaded; }

static String[] getSmallIconPaths(Tranz tranz) { return tranz.smallIconPaths; }

static Image setFolderIcon(Tranz tranz, Image folderIcon) { tranz.folderIcon = folderIcon; return folderIcon; }

static Image setMailIcon(Tranz tranz, Image mailIcon) { tranz.mailIcon = mailIcon; return mailIcon; }

static Image setHomeIcon(Tranz tranz, Image homeIcon) { tranz.homeIcon = homeIcon; return homeIcon; }

static Image setUsersIcon(Tranz tranz, Image usersIcon) { tranz.usersIcon = usersIcon; return usersIcon; }

static Image setIconBackground(Tranz tranz, Image iconBackground) { tranz.iconBackground = iconBackground; return iconBackground; }

static Image setSelectionBar(Tranz tranz, Image selectionBar) { tranz.selectionBar = selectionBar; return selectionBar; }

static Font getPlainFont(Tranz tranz) { return tranz.plain; }

static String[] getIconPaths(Tranz tranz) { return tranz.iconPaths; }

/**
 * The argument is ignored; the flag is always set to true. markScrollBarLoaded, by contrast,
 * stores the value it is given.
 */
static boolean markImagesLoaded(Tranz tranz, boolean value) { tranz.imagesLoaded = true; return true; }

static Image getIconBackground(Tranz tranz) { return tranz.iconBackground; }

static Image getHomeIcon(Tranz tranz) { return tranz.homeIcon; }

static Image getMailIcon(Tranz tranz) { return tranz.mailIcon; }

static Image getFolderIcon(Tranz tranz) { return tranz.folderIcon; }

static Image getUsersIcon(Tranz tranz) { return tranz.usersIcon; }

static String setPageLink(Tranz tranz, String pageLink) { tranz.pageLink = pageLink; return pageLink; }

static int getShoutFocus(Tranz tranz) { return tranz.shoutFocus; }

static Font getItalicFont(Tranz tranz) { return tranz.italic; }

static String setSelectedEntry(Tranz tranz, String selectedEntry) { tranz.selectedEntry = selectedEntry; return selectedEntry; }

static String setShoutNumber(Tranz tranz, String shoutNumber) { tranz.shoutNumber = shoutNumber; return shoutNumber; }

static String setShoutName(Tranz tranz, String shoutName) { tranz.shoutName = shoutName; return shoutName; }

static ClickRegion[] setClickRegions(Tranz tranz, ClickRegion[] clickRegions) { tranz.clickRegions = clickRegions; return clickRegions; }

static int setFirstShown(Tranz tranz, int value) { tranz.firstShown = value; return value; }

static int getFeedStart(Tranz tranz) { return tranz.feedStart; }

static ClickRegion[] getClickRegions(Tranz tranz) { return tranz.clickRegions; }

static int setLastShown(Tranz tranz, int value) { tranz.lastShown = value; return value; }

static Font getBoldFont(Tranz tranz) { return tranz.bold; }

static boolean isScrollBarLoaded(Tranz tranz) { return tranz.scrollBarLoaded; }

static Image setScrollTrack(Tranz tranz, Image scrollTrack) { tranz.scrollTrack = scrollTrack; return scrollTrack; }

static Image getScrollTrack(Tranz tranz) { return tranz.scrollTrack; }

static Image setScrollThumb(Tranz tranz, Image scrollThumb) { tranz.scrollThumb = scrollThumb; return scrollThumb; }

static Image getScrollThumb(Tranz tranz) { return tranz.scrollThumb; }

static boolean markScrollBarLoaded(Tranz tranz, boolean value) { tranz.scrollBarLoaded = value; return value; }

static int getFirstShown(Tranz tranz) { return tranz.firstShown; }

static int getRequestPopup(Tranz tranz) { return tranz.requestPopup; }

static int getRequestOption(Tranz tranz) { return tranz.requestOption; }

static Image getSelectionBar(Tranz tranz) { return tranz.selectionBar; }

static String[] setFileIds(Tranz tranz, String[] fileIds) { tranz.fileIds = fileIds; return fileIds; }

static String[] setFileNames(Tranz tranz, String[] fileNames) { tranz.fileNames = fileNames; return fileNames; }

static int getListTop(Tranz tranz) { return tranz.listTop; }

static int setListTop(Tranz tranz, int listTop) { tranz.listTop = listTop; return listTop; }

static String[] getFileNames(Tranz tranz) { return tranz.fileNames; }

static int getOpenRow(Tranz tranz) { return tranz.openRow; }

static int getRowOption(Tranz tranz) { return tranz.rowOption; }

static String getViewedFriend(Tranz tranz) { return tranz.viewedFriend; }

static String[] setFriendNames(Tranz tranz, String[] friendNames) { tranz.friendNames = friendNames; return friendNames; }

static String[] setFriendNumbers(Tranz tranz, String[] friendNumbers) { tranz.friendNumbers = friendNumbers; return friendNumbers; }

static int getFriendTop(Tranz tranz) { return tranz.friendTop; }

static boolean setFriendOnline(Tranz tranz, boolean friendOnline) { tranz.friendOnline = friendOnline; return friendOnline; }

static String[] getFriendNumbers(Tranz tranz) { return tranz.friendNumbers; }

static String[] getFriendNames(Tranz tranz) { return tranz.friendNames; }

static String getFriendFiles() { return friendFiles; }

static String[] setFriendFileIds(Tranz tranz, String[] friendFileIds) { tranz.friendFileIds = friendFileIds; return friendFileIds; }

static int getOpenFriendFile(Tranz tranz) { return tranz.openFriendFile; }

static boolean isFriendOnline(Tranz tranz) { return tranz.friendOnline; }

static int getFriendFileOption(Tranz tranz) { return tranz.friendFileOption; }

static String getProgressText(Tranz tranz) { return tranz.progressText; }

static int getProgressStep(Tranz tranz) { return tranz.progressStep; }

static int getFormId(Tranz tranz) { return tranz.formId; }

static String getFilterText(Tranz tranz) { return tranz.filterText; }

static int[] setFilterMatches(Tranz tranz, int[] filterMatches) { tranz.filterMatches = filterMatches; return filterMatches; }

static int[] getFilterMatches(Tranz tranz) { return tranz.filterMatches; }

static String setSuggestion(Tranz tranz, String suggestion) { tranz.suggestion = suggestion; return suggestion; }

/**
 * The argument is ignored; the menu is always marked closed, undoing showMenu.
 */
static boolean closeMenu(Tranz tranz, boolean value) { tranz.menuOpen = false; return false; }

static int setFormId(Tranz tranz, int value) { tranz.formId = value; return value; }

static String getNotice(Tranz tranz) { return tranz.notice; }

static String getFilename(Tranz tranz) { return tranz.filename; }

static int setEmailMatch(Tranz tranz, int value) { tranz.emailMatch = value; return value; }

static boolean isMenuOpen(Tranz tranz) { return tranz.menuOpen; }

static String getUpdateUrl(Tranz tranz) { return tranz.updateUrl; }

static String setFileId(Tranz tranz, String fileId) { tranz.fileId = fileId; return fileId; }

static int setRowOption(Tranz tranz, int rowOption) { tranz.rowOption = rowOption; return rowOption; }

static String setSelectedNumbers(Tranz tranz, String selectedNumbers) { tranz.selectedNumbers = selectedNumbers; return selectedNumbers; }

static String setFriendFileId(Tranz tranz, String friendFileId) { tranz.friendFileId = friendFileId; return friendFileId; }

static String setFilename(Tranz tranz, String filename) { tranz.filename = filename; return filename; }

static int setFieldIndex(Tranz tranz, int value) { tranz.fieldIndex = value; return value; }

static int getEmailMatch(Tranz tranz) { return tranz.emailMatch; }

static int setRequestPopup(Tranz tranz, int requestPopup) { tranz.requestPopup = requestPopup; return requestPopup; }

static int setRequestOption(Tranz tranz, int requestOption) { tranz.requestOption = requestOption; return requestOption; }

static int incrementShoutFocus(Tranz tranz) { return tranz.shoutFocus++; }

static int getLastShown(Tranz tranz) { return tranz.lastShown; }

/**
 * lastShown, feedStart and shoutFocus each have an increment and a decrement accessor; both return
 * the value before the change.
 */
static int incrementLastShown(Tranz tranz) { return tranz.lastShown++; }

static int incrementFeedStart(Tranz tranz) { return tranz.feedStart++; }

static int decrementShoutFocus(Tranz tranz) { return tranz.shoutFocus--; }

static int decrementLastShown(Tranz tranz) { return tranz.lastShown--; }

static int decrementFeedStart(Tranz tranz) { return tranz.feedStart--; }

static ListTask setTabSlide(Tranz tranz, ListTask tabSlide) { tranz.tabSlide = tabSlide; return tabSlide; }

static ListTask getTabSlide(Tranz tranz) { return tranz.tabSlide; }

static String getShoutNumber(Tranz tranz) { return tranz.shoutNumber; }

static String setViewedFriend(Tranz tranz, String viewedFriend) { tranz.viewedFriend = viewedFriend; return viewedFriend; }

static String getShoutName(Tranz tranz) { return tranz.shoutName; }

static int incrementMailFocus(Tranz tranz) { return tranz.mailFocus++; }

static int incrementListFocus(Tranz tranz) { return tranz.listFocus++; }

static int setListFocus(Tranz tranz, int value) { tranz.listFocus = value; return value; }

static int incrementRowOption(Tranz tranz) { return tranz.rowOption++; }

static int decrementListFocus(Tranz tranz) { return tranz.listFocus--; }

static int decrementRowOption(Tranz tranz) { return tranz.rowOption--; }

static String setRenameText(Tranz tranz, String renameText) { tranz.renameText = renameText; return renameText; }

static int setFriendFileOption(Tranz tranz, int friendFileOption) { tranz.friendFileOption = friendFileOption; return friendFileOption; }

static int incrementFriendFileOption(Tranz tranz) { return tranz.friendFileOption++; }

static int decrementFriendFileOption(Tranz tranz) { return tranz.friendFileOption--; }

/**
 * formId has no range check here. MakeKey keeps it between 0 and 2 for its own arrow keys, but
 * these accessors can move it anywhere.
 */
static int decrementFormId(Tranz tranz) { return tranz.formId--; }

static int incrementFormId(Tranz tranz) { return tranz.formId++; }

static String setFilterText(Tranz tranz, String filterText) { tranz.filterText = filterText; return filterText; }

static boolean isSuggestionAdded(Tranz tranz) { return tranz.suggestionAdded; }

static boolean setSuggestionAdded(Tranz tranz, boolean suggestionAdded) { tranz.suggestionAdded = suggestionAdded; return suggestionAdded; }

static Timer setTimer(Tranz tranz, Timer timer) { tranz.timer = timer; return timer; }

static ServerPollTask setPollTask(Tranz tranz, ServerPollTask pollTask) { tranz.pollTask = pollTask; return pollTask; }

static ServerPollTask getPollTask(Tranz tranz) { return tranz.pollTask; }

static Timer getTimer(Tranz tranz) { return tranz.timer; }

}
