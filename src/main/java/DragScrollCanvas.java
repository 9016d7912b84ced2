/*
 * Draws every screen on a Canvas and turns key presses, taps and drags into changes of state kept
 * on the shared Tranz object. paint builds each frame from that state in layers: tab bar, screen
 * body, then any dialog, the wait overlay and the options menu. While drawing, it also stores the
 * counts, windows, click regions and focused entries that the input handlers clamp against, so
 * those handlers rely on a paint having run since the data changed. keyPressed checks waiting,
 * then dialog, then menu, then screen. pointerReleased maps taps onto the same layout and often
 * reuses keyPressed, and most actions set requestType and start a ConnectionWorker.
 */
import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Holds only state local to this view: focus indices, the counts paint computes for the input
 * handlers, the last press point and the recipient suggestions of the compose dialog. Everything
 * else, including the current screen, the dialog number, list data and the network worker, lives
 * on the Tranz instance given to the constructor and is reached through its static accessors.
 */
final class DragScrollCanvas extends Canvas {

	/**
	 * Every field starts at zero or false. matchFocus is the highlighted row of the recipient
	 * drop-down; opening the compose dialog, Reply, a key typed or cleared in To and To's text box
	 * highlight row 0 again.
	 */
	DragScrollCanvas(final Tranz tranz) {
		// The Tranz reference is the single route to shared state and never changes after
		// construction. Every handler below reads and writes screens, dialogs and lists through
		// it.
		this.tranz = tranz;
		this.pressX = 0;
		this.pressY = 0;
		this.renameStarted = false;
		this.hasMatches = false;
		this.matchFocus = 0;
		this.totalitems = 0;
		this.progressY = 0;
		this.canvasWidth = 0;
		this.canvasHeight = 0;
		this.fieldFocus = 0;
		this.focusSlots = 0;
		this.linesUsed = 0;
		this.totalshouts = 0;
		this.lineBudget = 0;
		this.cursor = 0;
		this.mailCount = 0;
		this.softKeyMode = 0;
		this.friendFileCount = 0;
		this.popupRowHeight = 0;
		this.popupItemWidth = 0;
		this.matchCount = 0;
	}

	/**
	 * Repaints the whole canvas on each call. The order of layers matters: the screen body comes
	 * first, then the dialog block, the waiting overlay and the menu, so a later layer covers an
	 * earlier one where they overlap. An exception anywhere ends the frame at that point, because
	 * the outer catch returns, and whatever was already drawn stays on screen.
	 */
	protected final void paint(final Graphics g) {
		// The size is read fresh on every paint, so a rotation or a resize is picked up on the next
		// frame.
		this.canvasWidth = getWidth();
		// Both sizes are cached in fields because the key and pointer handlers run between frames
		// and compute their hit areas and visible row counts from the values of the last paint.
		// Before the first paint both are zero.
		this.canvasHeight = getHeight();
		// Publishes the width on the shared object, so code outside this canvas can lay out
		// against the same value this frame used.
		tranz.canvasWidth = this.canvasWidth;
		// hh is the tab icon size, a fifth of the width, and hw, a fifth of that, is the gap
		// between icons. For a 240 px wide screen, hh is 48 and hw is 9, which puts the home,
		// mail, folder and users icons at x 9, 66, 123 and 180, the same spans pointerReleased
		// tests.
		final int hh = this.canvasWidth / 5;
		final int hw = hh / 5;
		try {
			// tab icons are loaded and scaled once
			if (!Tranz.isImagesLoaded(tranz)) {
				// Narrow screens take the small icon set. For example, a width of 180 gives hh 36
				// and the small set, while 185 gives hh 37 and the large set. The two branches
				// also differ in the height of the selection bar.
				if (hh <= 36) {
					try {
						this.image = Image.createImage(Tranz.getSmallIconPaths(tranz)[0]);
					} catch (final Exception e) {
						e.printStackTrace();
					}
					// Each tab icon is scaled to an hh by hh square, the size the x offsets used
					// for drawing assume.
					Tranz.setFolderIcon(tranz, tranz.resizeImage(this.image, hh, hh));
					try {
						this.image = Image.createImage(Tranz.getSmallIconPaths(tranz)[1]);
					} catch (final Exception e) {
						e.printStackTrace();
					}
					Tranz.setMailIcon(tranz, tranz.resizeImage(this.image, hh, hh));
					try {
						this.image = Image.createImage(Tranz.getSmallIconPaths(tranz)[2]);
					} catch (final Exception e) {
						e.printStackTrace();
					}
					Tranz.setHomeIcon(tranz, tranz.resizeImage(this.image, hh, hh));
					try {
						this.image = Image.createImage(Tranz.getSmallIconPaths(tranz)[3]);
					} catch (final Exception e) {
						e.printStackTrace();
					}
					Tranz.setUsersIcon(tranz, tranz.resizeImage(this.image, hh, hh));
					try {
						this.image = Image.createImage(Tranz.getSmallIconPaths(tranz)[4]);
					} catch (final Exception e) {
						e.printStackTrace();
					}
					// The icon background is six pixels wider than an icon. It is drawn three
					// pixels left of the icon it marks, so it overhangs that icon by three pixels
					// on each side.
					Tranz.setIconBackground(tranz, tranz.resizeImage(this.image, hh + 6, hh));
					try {
						this.image = Image.createImage("/set1/selitem.png");
					} catch (final Exception e) {
						e.printStackTrace();
					}
					// In the small set, the selection bar is one plain font line tall and spans
					// the full width.
					Tranz.setSelectionBar(tranz, tranz.resizeImage(this.image, canvasWidth,
							Tranz.getPlainFont(tranz).getHeight()));
				} else {
					try {
						this.image = Image.createImage(Tranz.getIconPaths(tranz)[0]);
					} catch (final Exception e) {
						e.printStackTrace();
					}
					Tranz.setFolderIcon(tranz, tranz.resizeImage(this.image, hh, hh));
					try {
						this.image = Image.createImage(Tranz.getIconPaths(tranz)[1]);
					} catch (final Exception e) {
						e.printStackTrace();
					}
					Tranz.setMailIcon(tranz, tranz.resizeImage(this.image, hh, hh));
					try {
						this.image = Image.createImage(Tranz.getIconPaths(tranz)[2]);
					} catch (final Exception e) {
						e.printStackTrace();
					}
					Tranz.setHomeIcon(tranz, tranz.resizeImage(this.image, hh, hh));
					try {
						this.image = Image.createImage(Tranz.getIconPaths(tranz)[3]);
					} catch (final Exception e) {
						e.printStackTrace();
					}
					Tranz.setUsersIcon(tranz, tranz.resizeImage(this.image, hh, hh));
					try {
						this.image = Image.createImage(Tranz.getIconPaths(tranz)[4]);
					} catch (final Exception e) {
						e.printStackTrace();
					}
					Tranz.setIconBackground(tranz, tranz.resizeImage(this.image, hh + 6, hh));
					try {
						this.image = Image.createImage("/set1/selitem.png");
					} catch (final Exception e) {
						e.printStackTrace();
					}
					// In the large set, the selection bar is the font height plus 8, which equals
					// rowgap on the mail, files and friends screens, so the bar fills exactly one
					// list row there.
					Tranz.setSelectionBar(tranz, tranz.resizeImage(this.image, canvasWidth,
							Tranz.getPlainFont(tranz).getHeight() + 4 + 4));
					this.image = null;
				}
				// Setting the flag makes later frames skip the whole loading block. Because the
				// flag lives on the shared object, these icons are built once per run.
				Tranz.markImagesLoaded(tranz, true);
			}
			// During a tab slide, only the cleared background and the tab strip are drawn. No
			// screen body, dialog, overlay or menu appears until the slide ends.
			if (Tranz.isSliding(tranz)) {
				g.setColor(16777215);
				g.fillRect(0, 0, canvasWidth, canvasHeight);
				// Only the background moves, to the x held by getSliderX. The four icons stay at
				// their fixed slots, so the highlight appears to glide from one tab to the next.
				g.drawImage(Tranz.getIconBackground(tranz), Tranz.getSliderX(tranz), 0, Graphics.TOP | Graphics.LEFT);
				g.drawImage(Tranz.getHomeIcon(tranz), hw, 0, Graphics.TOP | Graphics.LEFT);
				g.drawImage(Tranz.getMailIcon(tranz), hh + hw + hw, 0, Graphics.TOP | Graphics.LEFT);
				g.drawImage(Tranz.getFolderIcon(tranz), hh + hh + hw + hw + hw, 0, Graphics.TOP | Graphics.LEFT);
				g.drawImage(Tranz.getUsersIcon(tranz), hh + hh + hh + hw + hw + hw + hw, 0, Graphics.TOP | Graphics.LEFT);
			} else {
				// The page link is cleared on every frame. The feed sets it again only for the
				// focused paging link, so the fire key, which starts action 29 when the page link
				// is non-empty, acts only while Newer or Older is focused.
				Tranz.setPageLink(tranz, "");
				g.setColor(16777215);
				g.fillRect(0, 0, canvasWidth, canvasHeight);
				// Screen 0 is the feed. From top to bottom it holds the tab strip, a title image,
				// the shout input box, the list of entries with optional paging links, the
				// soft-key bar, an optional scroll bar and the optional request popup.
				if (Tranz.getScreen(tranz) == 0) {
					int inputlines = 0;
					int inputstart = 0;
					// The background sits three pixels left of the home icon. On each other screen
					// only this x changes, which is how the active tab is marked.
					g.drawImage(Tranz.getIconBackground(tranz), hw - 3, 0, Graphics.TOP | Graphics.LEFT);
					g.drawImage(Tranz.getHomeIcon(tranz), hw, 0, Graphics.TOP | Graphics.LEFT);
					g.drawImage(Tranz.getMailIcon(tranz), hh + hw + hw, 0, Graphics.TOP | Graphics.LEFT);
					g.drawImage(Tranz.getFolderIcon(tranz), hh + hh + hw + hw + hw, 0, Graphics.TOP | Graphics.LEFT);
					g.drawImage(Tranz.getUsersIcon(tranz), hh + hh + hh + hw + hw + hw + hw, 0, Graphics.TOP | Graphics.LEFT);
					// Holds the wrapped lines of the shout being typed. There are ten slots, so
					// the input box can show at most ten lines.
					final String[] strings = new String[10];
					try {
						this.image = Image.createImage("/set1/home_text.png");
					} catch (final Exception e) {
						e.printStackTrace();
					}
					// iCols is the title image's width divided by its height. Resizing to font
					// height times iCols keeps its proportions. For example, a 120 by 24 image
					// gives iCols 5 and, with a 14 px font, is drawn at 70 by 14, right-aligned
					// under the tabs.
					final int iCols = this.image.getWidth() / this.image.getHeight();
					this.image = tranz.resizeImage(this.image, Tranz.getPlainFont(tranz).getHeight() * iCols,
							Tranz.getPlainFont(tranz).getHeight());
					g.drawImage(this.image, canvasWidth - 2, hh + 2, Graphics.TOP | Graphics.RIGHT);
					// The input box starts just under the title: the tab height, then one font
					// line, then four pixels of spacing.
					int position = hh + Tranz.getPlainFont(tranz).getHeight() + 2 + 2;
					// height is one text row plus a pixel. The box, its lines and the unwrapped
					// shout rows below all step by this amount.
					final int height = Tranz.getPlainFont(tranz).getHeight() + 1;
					g.setColor(16777215);
					g.fillRect(4 + 1, position, canvasWidth - 25 - 8, height);
					// pixels, the canvas width minus 30, is the wrap width shared by the input box
					// and the shout rows. It leaves room for the box border on the left and the
					// scroll bar on the right.
					final int pixels = canvasWidth - 20 - 10;
					// A shout focus of 0 means the input box itself is focused. Only then is the
					// typed text split into several lines; otherwise it is shown on one line.
					if (Tranz.getShoutFocus(tranz) == 0) {
						// split the shout being typed into lines that fit the box
						if (Tranz.getTypedText().length() > 0) {
							for (int strcount = 0; strcount < Tranz.getTypedText().length(); strcount++) {
								if (Tranz.getPlainFont(tranz).stringWidth(
										Tranz.getTypedText().substring(inputstart, strcount)) > pixels) {
									strings[inputlines] = Tranz.getTypedText().substring(inputstart, strcount);
									inputstart = strcount;
									inputlines++;
								}
							}
						}
						// Whatever is left after the last full line becomes one more line, trimmed
						// of surrounding spaces. This also gives the single line for text that
						// never reached the limit.
						if (inputstart < Tranz.getTypedText().length()) {
							strings[inputlines] = Tranz.getTypedText().substring(inputstart).trim();
							inputlines++;
						}
						// The border colour differs between the focused and unfocused input. The
						// focused value is the same one used for every focus highlight in this
						// class.
						g.setColor(11459833);
					} else {
						g.setColor(13801986);
					}
					// With no stored lines, the box is one row tall. Otherwise it grows by one row
					// per wrapped line and pushes the list below it down.
					if (inputlines == 0) {
						g.drawRect(4 + 1, position, canvasWidth - 10, height);
						g.setColor(14606046);
						g.fillRect(4 + 1 + 1, position + 1, canvasWidth - 11, height - 1);
					} else {
						g.drawRect(4 + 1, position, canvasWidth - 10, height * inputlines);
						g.setColor(14606046);
						g.fillRect(4 + 1 + 1, position + 1, canvasWidth - 11, height * inputlines - 1);
					}
					g.setColor(0);
					// The italic placeholder appears only when nothing is typed and the box is not
					// focused. A focused empty box shows just its border and fill.
					if (Tranz.getTypedText().length() == 0 && Tranz.getShoutFocus(tranz) != 0) {
						g.setFont(Tranz.getItalicFont(tranz));
						g.drawString("[Type here to Shout]", 4 + 4, position + 1, Graphics.TOP | Graphics.LEFT);
					}
					g.setFont(Tranz.getPlainFont(tranz));
					// inputlines stays 0 whenever the box is unfocused, whatever the text, so an
					// unfocused shout is drawn on one line.
					if (inputlines <= 0) {
						if (Tranz.getShoutFocus(tranz) != 0) {
							// An unfocused text too wide for the box shows only its last eight
							// characters. For a 20-character text, that is characters 12 to 19.
							if (Tranz.getPlainFont(tranz).stringWidth(Tranz.getTypedText()) > pixels) {
								g.drawString(Tranz.getTypedText().substring(Tranz.getTypedText().length() - 8),
										4 + 4, position + 1, Graphics.TOP | Graphics.LEFT);
							} else {
								g.drawString(Tranz.getTypedText(), 4 + 4, position + 1, Graphics.TOP | Graphics.LEFT);
							}
						} else {
							g.drawString(Tranz.getTypedText(), 4 + 4, position + 1, Graphics.TOP | Graphics.LEFT);
						}
					} else {
						// Draws the stored lines one row apart, advancing position past each, so
						// position ends one row below the last line.
						for (int strcount = 0; strcount < inputlines; strcount++) {
							g.drawString(strings[strcount], 4 + 4, position + 1, Graphics.TOP | Graphics.LEFT);
							position += height;
						}
						// Steps back one row so position points at the last line again. The caret
						// and the list start below are measured from it.
						position -= height;
						// The caret is a one-pixel-wide rectangle just after the text of the last
						// line, shortened by three pixels so it sits inside the row.
						g.drawRect(Tranz.getPlainFont(tranz).stringWidth(strings[inputlines - 1]) + 4 + 4, position + 2, 1,
								Tranz.getPlainFont(tranz).getHeight() - 3);
					}

					// focusSlots counts focusable items in the order they are drawn. Shout focus values
					// from 1 upward map onto this count, so the drawing order defines navigation.
					this.focusSlots = 0;
					// textx tracks where a request or file entry's link text starts on its row. It
					// is reset for each entry before use.
					int textx = 0;
					// The list starts one font line plus four pixels below the top of the last
					// input row, so it moves down as the input box grows.
					int yval = position + Tranz.getPlainFont(tranz).getHeight() + 4;
					g.setFont(Tranz.getPlainFont(tranz));
					g.setColor(0);
					// All three selection values are cleared before the list is drawn. Only the
					// focused row sets one of them again, so after paint they describe at most one
					// row, which the fire handler in keyPressed reads.
					Tranz.setSelectedEntry(tranz, "");
					Tranz.setShoutNumber(tranz, "");
					Tranz.setShoutName(tranz, "");
					// On this screen, selectedCountry holds the feed: entries separated by commas,
					// fields by '|'. The send handler in keyPressed prepends entries shaped as
					// name|text|SHOUT|number, and this loop reads field 2 as the type and field 3
					// as the number, with "-5" marking a paging row.
					if (Tranz.getSelectedCountry().length() > 0) {
						final String[] values = Tranz.Split(Tranz.getSelectedCountry(), ",");
						// lineBudget is the number of text lines that fit below the input box, plus
						// one.
						this.lineBudget = (canvasHeight - yval - height) / (height + 4);
						this.lineBudget++;
						// linesUsed is reset for each frame, and every entry adds the lines it
						// takes until lineBudget is reached.
						this.linesUsed = 0;
						// totalshouts is the number of feed entries. keyPressed, keyRepeated and
						// pointerDragged clamp their scrolling against it.
						this.totalshouts = values.length;
						// The region array holds three slots per feed entry, as a file shout with
						// its text adds three (the sender, the name again and the file link). Each
						// drawn link adds one region, and regionCount is the number filled.
						Tranz.setClickRegions(tranz, new ClickRegion[values.length * 3]);
						// The region count starts at 0 on every frame, so pointerReleased tests
						// only the regions of the last drawn frame.
						tranz.regionCount = 0;
						final int listy = yval;
						Image addedIcon = null;
						Image receivedIcon = null;
						try {
							// Both entry icons are loaded together. If either load throws, the
							// stack trace is printed and the frame continues.
							addedIcon = Image.createImage("/set1/added.png");
							receivedIcon = Image.createImage("/set1/recieved.png");
						} catch (final IOException e) {
							e.printStackTrace();
						}

						// firstShown records the start before the clamp below. The scroll thumb
						// position is computed from it.
						Tranz.setFirstShown(tranz, Tranz.getFeedStart(tranz));
						// The start is clamped so the last four entries stay reachable, and to 0
						// when there are fewer than four entries.
						if (Tranz.getFeedStart(tranz) > this.totalshouts - 4) {
							// For example, with 10 entries a start of 8 becomes 6, and with 3
							// entries any start becomes 0.
							Tranz.setFeedStart(tranz, Math.max(this.totalshouts - 4, 0));
						}

						// Draws entries from the current start until the line budget runs out or
						// the entries end.
						for (int index = Tranz.getFeedStart(tranz); index < this.totalshouts; index++) {
							final String[] fields = Tranz.Split(values[index], "|");
							// lastShown is written only when the budget runs out. When every
							// remaining entry fits, it keeps its value from an earlier frame.
							if (this.linesUsed >= this.lineBudget) {
								Tranz.setLastShown(tranz, index);
								break;
							}
							// Each entry takes a focus slot before anything is drawn, so the slot
							// number matches what shoutFocus holds when the entry is focused.
							this.focusSlots++;
							// For the focused shout or entry, its number and its display name are
							// stored for the fire key, and a highlight is painted behind the name.
							// Paging rows, whose number is "-5", are excluded.
							if (Tranz.getShoutFocus(tranz) == this.focusSlots && !fields[3].equals("-5")) {
								Tranz.setShoutNumber(tranz, fields[3]);
								g.setColor(11459833);
								// Names starting with '^' or '$' carry a marker, which is stripped
								// before measuring and storing the name, so the highlight fits the
								// text that is drawn.
								if (fields[0].charAt(0) != '^' && fields[0].charAt(0) != '$') {
									g.fillRect(5, yval - 1, Tranz.getPlainFont(tranz).stringWidth(fields[0]),
											Tranz.getPlainFont(tranz).getHeight() + 1);
									Tranz.setShoutName(tranz, fields[0]);
								} else {
									g.fillRect(5, yval - 1, Tranz.getPlainFont(tranz).stringWidth(fields[0].substring(1)),
											Tranz.getPlainFont(tranz).getHeight() + 1);
									Tranz.setShoutName(tranz, fields[0].substring(1));
								}
							}
							// Rows typed SHOUT are either shouts or, with number "-5", the row of
							// paging links. Every other type is a request or file entry.
							if (fields[2].equals("SHOUT")) {
								if (!fields[3].equals("-5")) {
									// The sender's name is drawn in the link colour and becomes a
									// click region carrying this entry's slot, so tapping it
									// selects or opens the same row the keys would.
									g.setColor(255);
									g.drawString(fields[0], 5, yval, Graphics.TOP | Graphics.LEFT);
									Tranz.getClickRegions(tranz)[tranz.regionCount] = new ClickRegion();
									Tranz.getClickRegions(tranz)[tranz.regionCount].x = 5;
									Tranz.getClickRegions(tranz)[tranz.regionCount].y = yval;
									Tranz.getClickRegions(tranz)[tranz.regionCount].width = Tranz.getPlainFont(tranz)
											.stringWidth(fields[0]);
									Tranz.getClickRegions(tranz)[tranz.regionCount].item = this.focusSlots;
									tranz.regionCount++;
									g.setColor(0);
									// The whole "name: text" string is measured, so the name
									// counts toward the width that decides whether the shout
									// wraps.
									final String message = fields[0] + ": " + fields[1];
									if (Tranz.getPlainFont(tranz).stringWidth(message) > pixels) {
										// word-wrap the shout, breaking at a nearby space
										String sub = "";
										int linestart = 0;
										boolean isname = false;
										try {
											// The running slice is checked before each new
											// character is added. Once it is wider than
											// canvasWidth - 20, a space is looked for nearby; if
											// one is found the line ends before it and the next
											// starts after it, otherwise the line keeps its
											// measured length and the next starts right after it.
											// Going to the string length inclusive lets the last
											// character join the final slice.
											for (int charEnd = 0; charEnd <= message.length(); charEnd++) {
												if (Tranz.getPlainFont(tranz).stringWidth(sub) > canvasWidth - 20) {
													int newpos = charEnd - 1;
													// The search looks back six positions. For charEnd
													// 40, it checks indexes 39 down to 34 and stops at
													// the first space.
													for (int spacepos = charEnd - 1; spacepos > charEnd - 7; spacepos--) {
														if (message.substring(spacepos, spacepos + 1).equals(" ")) {
															sub = message.substring(linestart, spacepos);
															newpos = spacepos + 1;
															break;
														}
													}
													// The first wrapped line repeats only the part after
													// the name, from its ": ", placed as on an unwrapped
													// line. Later lines start at x = 5.
													if (!isname) {
														g.drawString(sub.substring(fields[0].length()),
																Tranz.getPlainFont(tranz).stringWidth(fields[0]) + 7, yval, Graphics.TOP | Graphics.LEFT);
														isname = true;
													} else if (this.linesUsed < this.lineBudget) {
														g.drawString(sub, 5, yval, Graphics.TOP | Graphics.LEFT);
													}
													yval = yval + Tranz.getPlainFont(tranz).getHeight() + 1;
													this.linesUsed++;
													sub = "";
													linestart = newpos;
												} else {
													sub = message.substring(linestart, charEnd);
												}
											}
											// The final partial line is drawn after the loop. It
											// uses the same name-offset rule when the text wrapped
											// only once.
											if (sub.length() != 0) {
												if (!isname) {
													g.drawString(sub.substring(fields[0].length()),
															Tranz.getPlainFont(tranz).stringWidth(fields[0]) + 7, yval, Graphics.TOP | Graphics.LEFT);
													this.linesUsed++;
													yval += height;
												} else if (this.linesUsed < this.lineBudget) {
													g.drawString(sub, 5, yval, Graphics.TOP | Graphics.LEFT);
													this.linesUsed++;
													yval += height;
												}
											}
										} catch (final Exception e) {
										}
									} else {
										// The text starts two pixels after the end of the name.
										// The name is drawn at x 5 and the text at its width plus
										// 7.
										g.drawString(": " + fields[1], Tranz.getPlainFont(tranz).stringWidth(fields[0]) + 7,
												yval, Graphics.TOP | Graphics.LEFT);
										this.linesUsed++;
										yval += height;
									}
								} else {
									// paging links
									if (fields[1] != null && fields[1].length() > 0
											&& !Tranz.getFeedPage(tranz).equals("0")
											&& Tranz.getFeedPage(tranz).length() != 0) {
										// Newer is drawn only when the row has a newer link and
										// the feed page is neither empty nor "0". When focused,
										// that link becomes the page link, which the fire key
										// requests with action 29.
										if (Tranz.getShoutFocus(tranz) == this.focusSlots) {
											Tranz.setPageLink(tranz, fields[1]);
											g.setColor(11459833);
											g.fillRect(5, yval - 1, Tranz.getPlainFont(tranz).stringWidth("Newer"),
													Tranz.getPlainFont(tranz).getHeight() + 1);
										}
										g.setColor(255);
										// The Newer label gets its own click region with its focus
										// slot, so a tap can focus it and a second tap fires it.
										g.drawString("Newer", 5, yval, Graphics.TOP | Graphics.LEFT);
										Tranz.getClickRegions(tranz)[tranz.regionCount] = new ClickRegion();
										Tranz.getClickRegions(tranz)[tranz.regionCount].x = 5;
										Tranz.getClickRegions(tranz)[tranz.regionCount].y = yval;
										Tranz.getClickRegions(tranz)[tranz.regionCount].width = Tranz.getPlainFont(tranz)
												.stringWidth("Newer");
										Tranz.getClickRegions(tranz)[tranz.regionCount].item = this.focusSlots;
										tranz.regionCount++;
										// Newer takes its own focus slot. Older then uses the next
										// focus slot.
										this.focusSlots++;
									}
									// Older is drawn only when the row has an older link. It is
									// right-aligned five pixels from the edge and takes whichever
									// slot comes next.
									if (fields[0].length() > 0) {
										if (Tranz.getShoutFocus(tranz) == this.focusSlots) {
											Tranz.setPageLink(tranz, fields[0]);
											g.setColor(11459833);
											g.fillRect(canvasWidth - 5 - Tranz.getPlainFont(tranz).stringWidth("Older"), yval - 1,
													Tranz.getPlainFont(tranz).stringWidth("Older"),
													Tranz.getPlainFont(tranz).getHeight() + 1);
										}
										g.setColor(255);
										g.drawString("Older", canvasWidth - 5, yval, Graphics.TOP | Graphics.RIGHT);
										Tranz.getClickRegions(tranz)[tranz.regionCount] = new ClickRegion();
										// Because Older is anchored at its right edge, its
										// region's x is found by subtracting the label width from
										// that edge, so the tap area covers the drawn text.
										Tranz.getClickRegions(tranz)[tranz.regionCount].x = canvasWidth - 5
												- Tranz.getPlainFont(tranz).stringWidth("Older");
										Tranz.getClickRegions(tranz)[tranz.regionCount].y = yval;
										Tranz.getClickRegions(tranz)[tranz.regionCount].width = Tranz.getPlainFont(tranz)
												.stringWidth("Older");
										Tranz.getClickRegions(tranz)[tranz.regionCount].item = this.focusSlots;
										tranz.regionCount++;
									}
									// A paging row always takes one more focus slot, even when only one
									// link is drawn.
									this.focusSlots++;
									// A paging row advances yval by one row but does not add to
									// linesUsed, so it does not count against lineBudget.
									yval += height;
								}
							} else {
								// request or file entry
								g.setColor(255);
								// For request and file entries, the first region covers the name
								// without its one-character marker and uses the entry's slot,
								// which is the sender slot.
								Tranz.getClickRegions(tranz)[tranz.regionCount] = new ClickRegion();
								Tranz.getClickRegions(tranz)[tranz.regionCount].x = 5;
								Tranz.getClickRegions(tranz)[tranz.regionCount].y = yval;
								Tranz.getClickRegions(tranz)[tranz.regionCount].width = Tranz.getPlainFont(tranz)
										.stringWidth(fields[0].substring(1));
								Tranz.getClickRegions(tranz)[tranz.regionCount].item = this.focusSlots;
								tranz.regionCount++;
								// A '^' entry draws its name without the marker and places the
								// added icon five pixels after it, centred on the text line.
								if (fields[0].charAt(0) == '^') {
									g.drawString(fields[0].substring(1), 5, yval, Graphics.TOP | Graphics.LEFT);
									textx = Tranz.getPlainFont(tranz).stringWidth(fields[0].substring(1));
									g.drawImage(addedIcon, textx + 5,
											yval + Tranz.getPlainFont(tranz).getHeight() / 2 - addedIcon.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
									// The link starts 21 pixels past the name: five pixels of gap
									// plus the icon width this layout assumes.
									textx += 21;
									g.setFont(Tranz.getPlainFont(tranz));
								} else if (fields[0].charAt(0) == '$' && fields.length == 5) {
									String sub = "";
									g.setColor(255);
									g.drawString(fields[0].substring(1), 5, yval, Graphics.TOP | Graphics.LEFT);
									// This second region covers the same name, measured with its
									// marker. Together with the name region above and the link
									// region below, it makes the three regions per entry that the
									// array size allows for.
									Tranz.getClickRegions(tranz)[tranz.regionCount] = new ClickRegion();
									Tranz.getClickRegions(tranz)[tranz.regionCount].x = 5;
									Tranz.getClickRegions(tranz)[tranz.regionCount].y = yval;
									Tranz.getClickRegions(tranz)[tranz.regionCount].width = Tranz.getPlainFont(tranz)
											.stringWidth(fields[0]);
									Tranz.getClickRegions(tranz)[tranz.regionCount].item = this.focusSlots;
									tranz.regionCount++;
									g.setColor(0);
									// '$' entries reuse the shout wrapping on "name: text". The
									// linesUsed-- and yval -= height after it undo one line advance, so
									// the file link can share the last line.
									final String message = fields[0].substring(1) + ": " + fields[4];
									if (Tranz.getPlainFont(tranz).stringWidth(message) > pixels) {
										int linestart = 0;
										boolean isname = false;
										try {
											for (int charEnd = 0; charEnd <= message.length(); charEnd++) {
												if (Tranz.getPlainFont(tranz).stringWidth(sub) > canvasWidth - 20) {
													int newpos = charEnd - 1;
													for (int spacepos = charEnd - 1; spacepos > charEnd - 7; spacepos--) {
														if (message.substring(spacepos, spacepos + 1).equals(" ")) {
															sub = message.substring(linestart, spacepos);
															newpos = spacepos + 1;
															break;
														}
													}
													// The first wrapped line repeats only the text after
													// the name, prefixed with ": " and drawn from the
													// name's width, as an unwrapped line would be.
													if (!isname) {
														g.drawString(": " + sub.substring(fields[0].length()),
																Tranz.getPlainFont(tranz).stringWidth(fields[0]), yval, Graphics.TOP | Graphics.LEFT);
														isname = true;
													} else if (this.linesUsed < this.lineBudget) {
														g.drawString(sub, 5, yval, Graphics.TOP | Graphics.LEFT);
													}
													yval = yval + Tranz.getPlainFont(tranz).getHeight() + 1;
													this.linesUsed++;
													sub = "";
													linestart = newpos;
												} else {
													sub = message.substring(linestart, charEnd);
												}
											}
											if (sub.length() != 0) {
												if (!isname) {
													g.drawString(": " + sub.substring(fields[0].length()),
															Tranz.getPlainFont(tranz).stringWidth(fields[0].substring(1)),
															yval, Graphics.TOP | Graphics.LEFT);
													this.linesUsed++;
													yval += height;
												} else if (this.linesUsed < this.lineBudget) {
													g.drawString(sub, 5, yval, Graphics.TOP | Graphics.LEFT);
													this.linesUsed++;
													yval += height;
												}
											}
											// After wrapping, the link goes after the last line:
											// the width of that line plus a space and seven
											// pixels.
											textx = Tranz.getPlainFont(tranz).stringWidth(sub + " ") + 7;
										} catch (final Exception e) {
										}
									} else {
										// Unwrapped, the link follows ": text" on the name's row:
										// the widths of ": text" and of "name " are added, plus
										// seven pixels.
										textx = Tranz.getPlainFont(tranz).stringWidth(": " + fields[4])
												+ Tranz.getPlainFont(tranz).stringWidth(fields[0].substring(1) + " ") + 7;
										g.drawString(": " + fields[4],
												Tranz.getPlainFont(tranz).stringWidth(fields[0].substring(1)) + 7, yval, Graphics.TOP | Graphics.LEFT);
										this.linesUsed++;
										yval += height;
									}
									this.linesUsed--;
									yval -= height;
								} else {
									// Other entries draw the full first field, without stripping a
									// marker, followed by the received icon.
									g.drawString(fields[0], 5, yval, Graphics.TOP | Graphics.LEFT);
									textx = Tranz.getPlainFont(tranz).stringWidth(fields[0]);
									g.drawImage(receivedIcon, textx + 5,
											yval + Tranz.getPlainFont(tranz).getHeight() / 2 - receivedIcon.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
									textx += 21;
									g.setFont(Tranz.getPlainFont(tranz));
								}
								// Each entry takes two focus slots: the sender, then the file link
								// at focusSlots + 1.
								this.linesUsed++;
								this.focusSlots++;
								// When the link does not fit after textx, it moves to its own line
								// at x 5 and uses one more line of the budget. That line is drawn
								// only when the budget still has room.
								if (textx + Tranz.getPlainFont(tranz).stringWidth(fields[1]) > canvasWidth) {
									yval += height;
									textx = 5;
									this.linesUsed++;
									if (this.linesUsed < this.lineBudget) {
										if (Tranz.getShoutFocus(tranz) == this.focusSlots) {
											// For the focused link, selectedEntry becomes
											// type|number of this entry. The fire key opens the
											// request popup with it unless it starts with "X|".
											Tranz.setSelectedEntry(tranz, fields[2] + "|" + fields[3]);
											g.setColor(11459833);
											g.fillRect(5, yval, Tranz.getPlainFont(tranz).stringWidth(fields[1]),
													Tranz.getPlainFont(tranz).getHeight() + 1);
										}
										g.setColor(255);
										g.drawString(fields[1], 5, yval, Graphics.TOP | Graphics.LEFT);
										Tranz.getClickRegions(tranz)[tranz.regionCount] = new ClickRegion();
										Tranz.getClickRegions(tranz)[tranz.regionCount].x = 5;
										Tranz.getClickRegions(tranz)[tranz.regionCount].y = yval;
										Tranz.getClickRegions(tranz)[tranz.regionCount].width = Tranz.getPlainFont(tranz)
												.stringWidth(fields[1]);
										Tranz.getClickRegions(tranz)[tranz.regionCount].item = this.focusSlots;
										tranz.regionCount++;
										yval += height;
									}
								} else {
									if (Tranz.getShoutFocus(tranz) == this.focusSlots) {
										Tranz.setSelectedEntry(tranz, fields[2] + "|" + fields[3]);
										g.setColor(11459833);
										g.fillRect(textx, yval, Tranz.getPlainFont(tranz).stringWidth(fields[1]),
												Tranz.getPlainFont(tranz).getHeight() + 1);
									}
									g.setColor(255);
									g.drawString(fields[1], textx, yval, Graphics.TOP | Graphics.LEFT);
									Tranz.getClickRegions(tranz)[tranz.regionCount] = new ClickRegion();
									Tranz.getClickRegions(tranz)[tranz.regionCount].x = textx;
									Tranz.getClickRegions(tranz)[tranz.regionCount].y = yval;
									Tranz.getClickRegions(tranz)[tranz.regionCount].width = Tranz.getPlainFont(tranz)
											.stringWidth(fields[1]);
									Tranz.getClickRegions(tranz)[tranz.regionCount].item = this.focusSlots;
									tranz.regionCount++;
									yval += height;
								}
							}
							// Four extra pixels separate entries. This is why lineBudget divides
							// the free height by height + 4.
							yval += 4;
						}

						// The soft-key bar is drawn after the list, so a list that reaches the
						// bottom is covered by it.
						g.setColor(0);
						g.setFont(Tranz.getBoldFont(tranz));
						try {
							this.image = Image.createImage("/set1/lowbar.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						this.image = tranz.resizeImage(this.image, canvasWidth, Tranz.getPlainFont(tranz).getHeight() + 4);
						g.drawImage(this.image, 0, canvasHeight - this.image.getHeight(), Graphics.TOP | Graphics.LEFT);
						// Clear and Shout! appear only while the focused input holds text,
						// matching keyPressed, where the right soft key then deletes one character
						// and the left one sends the shout.
						if (Tranz.getShoutFocus(tranz) == 0 && Tranz.getTypedText().length() > 0) {
							g.drawString("Clear", canvasWidth - 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
							g.drawString("Shout!", 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.LEFT);
						} else {
							g.drawString("Exit", canvasWidth - 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
							g.drawString("Options", 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.LEFT);
						}

						g.setFont(Tranz.getPlainFont(tranz));
						// The scroll bar appears only when there are more entries than lineBudget.
						if (this.totalshouts > this.lineBudget) {
							// The track runs from the list top to two font lines above the bottom
							// edge, clear of the soft-key bar.
							final int trackheight = canvasHeight - listy - (Tranz.getPlainFont(tranz).getHeight() << 1);
							// The track and thumb are built once and reused, so the track keeps
							// the height from the first time they were made. The mail, files and
							// friend-files lists rebuild them every frame and clear this flag, so
							// the feed builds its own again.
							if (!Tranz.isScrollBarLoaded(tranz)) {
								try {
									Tranz.setScrollTrack(tranz, Image.createImage("/set1/cover.png"));
								} catch (final Exception e) {
									e.printStackTrace();
								}
								Tranz.setScrollTrack(tranz, tranz.resizeImage(Tranz.getScrollTrack(tranz), 2, trackheight));
								try {
									Tranz.setScrollThumb(tranz, Image.createImage("/set1/scroller.png"));
								} catch (final Exception e) {
									e.printStackTrace();
								}
								Tranz.setScrollThumb(tranz, tranz.resizeImage(Tranz.getScrollThumb(tranz), 5, 20));
								Tranz.markScrollBarLoaded(tranz, true);
							}
							g.drawImage(Tranz.getScrollTrack(tranz), canvasWidth - 3, listy, Graphics.TOP | Graphics.LEFT);
							// Each entry moves the thumb by the track height divided by the entry
							// count, halved. With a 200 px track and 20 entries, that is 5 px per
							// entry, so a first shown index of 6 puts the thumb 30 px below the
							// list top.
							final int increments = trackheight / this.totalshouts / 2;
							int scrollpos = Tranz.getFirstShown(tranz);
							// A first shown value of -1 is treated as 0, so the thumb sits at the
							// top.
							if (scrollpos == -1) {
								scrollpos = 0;
							}
							g.drawImage(Tranz.getScrollThumb(tranz), canvasWidth - 5, listy + scrollpos * increments, Graphics.TOP | Graphics.LEFT);
						}

						// A request popup value of 1 means the popup is showing. The keys and taps
						// set it to -1 or 0 to close it, and either value hides it here.
						if (Tranz.getRequestPopup(tranz) == 1) {
							g.setColor(16777215);
							// The popup is a square whose side is twice the font height plus 75.
							// With a 14 px font, the side is 103.
							final int width = (Tranz.getPlainFont(tranz).getHeight() << 1) + 75;
							try {
								this.image = Image.createImage("/set1/curve.png");
							} catch (final Exception e) {
								e.printStackTrace();
							}
							// The curve image is scaled ten pixels larger than the popup and drawn
							// five pixels up and left of it, so it frames the white box on every
							// side.
							this.image = tranz.resizeImage(this.image, width + 10, width + 10);
							g.drawImage(this.image, canvasWidth / 2 - width / 2 - 5, canvasHeight / 2 - width / 2 - 5, Graphics.TOP | Graphics.LEFT);
							g.fillRoundRect(canvasWidth / 2 - width / 2, canvasHeight / 2 - width / 2, width, width, 5, 5);
							g.setFont(Tranz.getPlainFont(tranz));
							// The row height and item width are stored in fields. pointerReleased
							// also recomputes its own popup sizes from the font.
							this.popupRowHeight = Tranz.getPlainFont(tranz).getHeight() + 1;
							int ypos = canvasHeight / 2 - width / 2 + 2;
							final int xpos = canvasWidth / 2 - width / 2 + 4;
							this.popupItemWidth = width - 8;
							// With no preview image yet, three small squares are drawn in a row
							// and the one selected by homeScreen 0, 1 or 2 is filled. Once a
							// preview is set, it replaces them.
							if (Tranz.getPreview(tranz) == null) {
								g.setColor(11459833);
								if (Tranz.getHomeScreen(tranz) == 0) {
									g.fillRect(canvasWidth / 2 - 25, ypos + 25, 10, 10);
									g.drawRect(canvasWidth / 2 - 5, ypos + 25, 10, 10);
									g.drawRect(canvasWidth / 2 + 15, ypos + 25, 10, 10);
								} else if (Tranz.getHomeScreen(tranz) == 1) {
									g.drawRect(canvasWidth / 2 - 25, ypos + 25, 10, 10);
									g.fillRect(canvasWidth / 2 - 5, ypos + 25, 10, 10);
									g.drawRect(canvasWidth / 2 + 15, ypos + 25, 10, 10);
								} else if (Tranz.getHomeScreen(tranz) == 2) {
									g.drawRect(canvasWidth / 2 - 25, ypos + 25, 10, 10);
									g.drawRect(canvasWidth / 2 - 5, ypos + 25, 10, 10);
									g.fillRect(canvasWidth / 2 + 15, ypos + 25, 10, 10);
								}
							} else {
								g.drawImage(Tranz.getPreview(tranz), canvasWidth / 2, ypos, Graphics.TOP | Graphics.HCENTER);
							}
							// The options start 70 pixels below the popup top, leaving that space
							// for the preview or the squares.
							ypos += 70;
							// A request option of 0 highlights Request and 1 highlights Close. The
							// up and down keys toggle between them.
							if (Tranz.getRequestOption(tranz) == 0) {
								g.setColor(11459833);
								g.fillRoundRect(xpos, ypos, popupItemWidth, Tranz.getPlainFont(tranz).getHeight(), 6, 6);
							}
							try {
								this.image = Image.createImage("/set1/request.png");
							} catch (final Exception e) {
								e.printStackTrace();
							}
							g.drawImage(this.image, xpos + 2,
									ypos + Tranz.getPlainFont(tranz).getHeight() / 2 - this.image.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
							g.setColor(0);
							// The label starts 18 pixels in, past the 16-pixel icon and a
							// two-pixel gap.
							g.drawString("Request", xpos + 16 + 2, ypos, Graphics.TOP | Graphics.LEFT);
							ypos += height;

							if (Tranz.getRequestOption(tranz) == 1) {
								g.setColor(11459833);
								g.fillRoundRect(xpos, ypos, popupItemWidth, Tranz.getPlainFont(tranz).getHeight(), 6, 6);
							}
							try {
								this.image = Image.createImage("/set1/close.png");
							} catch (final Exception e) {
								e.printStackTrace();
							}
							g.drawImage(this.image, xpos + 2,
									ypos + Tranz.getPlainFont(tranz).getHeight() / 2 - this.image.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
							g.setColor(0);
							g.drawString("Close", xpos + 16 + 2, ypos, Graphics.TOP | Graphics.LEFT);
						}
					} else {
						// An empty feed shows a centred notice and the same soft keys as the full
						// list, with no list, scroll bar or popup.
						g.setFont(Tranz.getItalicFont(tranz));
						g.setColor(7829367);
						g.drawString("No updates available.", canvasWidth / 2, canvasHeight / 2, Graphics.TOP | Graphics.HCENTER);
						g.setFont(Tranz.getBoldFont(tranz));
						try {
							this.image = Image.createImage("/set1/lowbar.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						this.image = tranz.resizeImage(this.image, canvasWidth, Tranz.getPlainFont(tranz).getHeight() + 4);
						g.setColor(0);
						g.drawImage(this.image, 0, canvasHeight - this.image.getHeight(), Graphics.TOP | Graphics.LEFT);
						if (Tranz.getShoutFocus(tranz) == 0 && Tranz.getTypedText().length() > 0) {
							g.drawString("Clear", canvasWidth - 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
							g.drawString("Shout!", 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.LEFT);
						} else {
							g.drawString("Exit", canvasWidth - 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
							g.drawString("Options", 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.LEFT);
						}
					}
				} else if (Tranz.getScreen(tranz) == 1) {
					// Screen 1 is the mailbox. The background here sits under the mail icon,
					// marking it as the active tab.
					g.drawImage(Tranz.getIconBackground(tranz), hw + hh + hw - 3, 0, Graphics.TOP | Graphics.LEFT);
					g.drawImage(Tranz.getHomeIcon(tranz), hw, 0, Graphics.TOP | Graphics.LEFT);
					g.drawImage(Tranz.getMailIcon(tranz), hh + hw + hw, 0, Graphics.TOP | Graphics.LEFT);
					g.drawImage(Tranz.getFolderIcon(tranz), hh + hh + hw + hw + hw, 0, Graphics.TOP | Graphics.LEFT);
					g.drawImage(Tranz.getUsersIcon(tranz), hh + hh + hh + hw + hw + hw + hw, 0, Graphics.TOP | Graphics.LEFT);
					try {
						this.image = Image.createImage("/set1/mail_text.png");
					} catch (final Exception e) {
						e.printStackTrace();
					}
					final int iCols = this.image.getWidth() / this.image.getHeight();
					this.image = tranz.resizeImage(this.image, Tranz.getPlainFont(tranz).getHeight() * iCols,
							Tranz.getPlainFont(tranz).getHeight());
					g.drawImage(this.image, canvasWidth - 2, hh + 2, Graphics.TOP | Graphics.RIGHT);
					g.setColor(0);
					g.setFont(Tranz.getPlainFont(tranz));
					// Mailbox rows are one font line plus four pixels above and below. The large
					// selection bar image is built to the same height.
					final int rowgap = Tranz.getPlainFont(tranz).getHeight() + 4 + 4;
					int yval = hh + Tranz.getPlainFont(tranz).getHeight() + 2 + 2;
					// The soft-key mode is reset on every frame. Only the focused row sets a value
					// again, so after paint it reflects that row, or 0 when nothing is focused.
					this.softKeyMode = 0;
					int row = 0;
					// A transfer in progress adds two rows at the top: a label row and a progress
					// bar. From here on, row counts 1, so the stripe pattern below continues after
					// the transfer.
					if (Tranz.getTransferStatus(tranz).length() != 0) {
						g.setColor(0);
						final int barheight = rowgap - 5;
						row = 1;
						// Mail focus -1 selects the transfer itself. The highlight covers both
						// transfer rows and switches the soft keys to mode 1.
						if (Tranz.getMailFocus(tranz) == -1) {
							g.setColor(11459833);
							g.fillRect(0, yval, canvasWidth, rowgap << 1);
							g.setColor(0);
							this.softKeyMode = 1;
						}
						try {
							final String[] details = Tranz.Split(Tranz.getTransferStatus(tranz), "|");
							// The transfer status fields are direction ("1" for sending, anything
							// else for receiving), item name, total and amount done.
							if (details[0].equals("1")) {
								g.drawString("Sending ", 0 + 5, yval + 4, Graphics.TOP | Graphics.LEFT);
								g.setColor(255);
								g.drawString(details[1], Tranz.getPlainFont(tranz).stringWidth("Sending ") + 5, yval + 4, Graphics.TOP | Graphics.LEFT);
							} else {
								g.drawString("Recieving ", 0 + 5, yval + 4, Graphics.TOP | Graphics.LEFT);
								g.setColor(255);
								g.drawString(details[1], Tranz.getPlainFont(tranz).stringWidth("Recieving ") + 5, yval + 4, Graphics.TOP | Graphics.LEFT);
							}
							yval += rowgap;
							g.setColor(10526880);
							g.drawRect(5, yval, 100, barheight);
							g.setColor(16777215);
							g.fillRect(6, yval + 1, 100 - 1, barheight - 1);
							g.setColor(26004);
							// The bar is 100 px wide and filled in proportion to the amount done.
							// For "1|song|120|30", 30 × 100 / 120 is 25 px; over-full values are
							// capped at 99 px to stay inside the border. A bad number or a zero
							// total ends the transfer rows through the empty catch.
							int progwidth = Integer.parseInt(details[3]) * 100 / Integer.parseInt(details[2]);
							if (progwidth > 100 - 1) {
								progwidth = 100 - 1;
							}
							g.fillRect(6, yval + 1, progwidth, barheight - 1);
							yval += rowgap;
							g.setColor(0);
						} catch (final Exception ex) {
						}
					}
					// The inbox is a comma-separated list of entries whose first field starts with
					// a one-character type marker.
					if (Tranz.getInbox().length() > 0) {
						final String[] messages = Tranz.Split(Tranz.getInbox(), ",");
						g.setFont(Tranz.getPlainFont(tranz));
						g.setColor(0);
						this.mailCount = messages.length;
						// visible is the number of full rows between the current y and one font
						// line above the bottom edge.
						final int visible = (canvasHeight - yval - Tranz.getPlainFont(tranz).getHeight()) / rowgap;
						int initial = 0;
						int shownEnd = visible;
						if (this.mailCount <= visible) {
							shownEnd = this.mailCount;
						}
						// When the focus is beyond the first window, the window is moved so the
						// focused row is its last. For example, with 5 visible rows, 12 messages
						// and focus 7, the window starts at 3 and ends before 8.
						if (Tranz.getMailFocus(tranz) >= visible && Tranz.getMailFocus(tranz) < this.mailCount) {
							initial = Tranz.getMailFocus(tranz) - visible + 1;
							shownEnd = Tranz.getMailFocus(tranz) + 1;
						}
						// One row beyond the window is drawn when more messages follow. In the
						// example above, rows 3 to 8 are drawn.
						if (shownEnd >= this.mailCount) {
							shownEnd = this.mailCount;
						} else {
							shownEnd++;
						}
						final int listy = yval;
						// firstShown stores the window start. pointerReleased adds the tapped row
						// number to it to find the message index.
						Tranz.setFirstShown(tranz, initial);

						for (int index = initial; index < shownEnd; index++) {
							// Even rows get a background stripe. Odd rows keep the plain
							// background.
							if (row % 2 == 0) {
								g.setColor(14937329);
								g.fillRect(0, yval, canvasWidth, rowgap);
								g.setColor(0);
							}
							final String[] details = Tranz.Split(messages[index], "|");
							// The selection bar is drawn before the row content, so the icon and
							// text appear on top of it.
							if (index == Tranz.getMailFocus(tranz)) {
								g.drawImage(Tranz.getSelectionBar(tranz), 0, yval, Graphics.TOP | Graphics.LEFT);
							}

							// The first character of the first field picks the row kind: '~' a
							// request status, '`' a sent item, '%' a friend request, '$' a new
							// friend, '^' a message, and anything else a file entry.
							final String type = details[0].substring(0, 1);
							if (type.equals("~")) {
								try {
									this.image = Image.createImage("/set1/request.png");
								} catch (final Exception e) {
									e.printStackTrace();
								}
								g.drawImage(this.image, 2, yval + rowgap / 2, Graphics.VCENTER | Graphics.LEFT);
								// The status number follows the '~'. Codes 3, 4, 1 and -36 each
								// get a label, and other codes draw the icon with no text.
								final int status = Integer.parseInt(details[0].substring(1));
								switch (status) {
								case 3:
									g.drawString("Denied : ", 20, yval + 4, Graphics.TOP | Graphics.LEFT);
									g.setColor(255);
									g.drawString(details[1], Tranz.getPlainFont(tranz).stringWidth("Denied : ") + 20,
											yval + 4, Graphics.TOP | Graphics.LEFT);
									g.setColor(0);
									break;
								case 4:
									g.drawString("Recieved : ", 20, yval + 4, Graphics.TOP | Graphics.LEFT);
									g.setColor(255);
									g.drawString(details[1], Tranz.getPlainFont(tranz).stringWidth("Recieved : ") + 20,
											yval + 4, Graphics.TOP | Graphics.LEFT);
									g.setColor(0);
									break;
								case 1:
									g.drawString("Pending : ", 20, yval + 4, Graphics.TOP | Graphics.LEFT);
									g.setColor(255);
									g.drawString(details[1], Tranz.getPlainFont(tranz).stringWidth("Pending : ") + 20,
											yval + 4, Graphics.TOP | Graphics.LEFT);
									g.setColor(0);
									break;
								case -36:
									g.drawString("Cancelled : ", 20, yval + 4, Graphics.TOP | Graphics.LEFT);
									g.setColor(255);
									g.drawString(details[1], Tranz.getPlainFont(tranz).stringWidth("Cancelled : ") + 20,
											yval + 4, Graphics.TOP | Graphics.LEFT);
									g.setColor(0);
									break;
								default:
									break;
								}
								g.setColor(0);
								// Every row kind advances y by one row gap, so a row whose status
								// has no label still keeps its place in the list.
								yval += rowgap;
								// softKeyMode selects the soft keys: 2 Remove/Options, 3 Remove/Reply, 4
								// and 5 Decline/Accept, 6 Exit/Options.
								if (index == Tranz.getMailFocus(tranz)) {
									this.softKeyMode = 2;
								}
							} else if (type.equals("`")) {
								try {
									this.image = Image.createImage("/set1/send.png");
								} catch (final Exception e) {
									e.printStackTrace();
								}
								g.drawImage(this.image, 2, yval + rowgap / 2, Graphics.VCENTER | Graphics.LEFT);
								// A sent item shows its name without the marker, followed by the
								// recipient from the second field.
								g.drawString(details[0].substring(1) + " sent to " + details[1], 20, yval + 4, Graphics.TOP | Graphics.LEFT);
								g.setColor(0);
								yval += rowgap;
								if (index == Tranz.getMailFocus(tranz)) {
									this.softKeyMode = 2;
								}
							} else if (type.equals("%")) {
								try {
									this.image = Image.createImage("/set1/green.png");
								} catch (final Exception e) {
									e.printStackTrace();
								}
								g.drawImage(this.image, 2, yval + rowgap / 2, Graphics.VCENTER | Graphics.LEFT);
								g.setColor(0);
								// A focused friend request sets soft-key mode 5, where the soft
								// keys accept or decline it.
								g.drawString(details[0].substring(1) + " wants to be your friend.", 20, yval + 4, Graphics.TOP | Graphics.LEFT);
								yval += rowgap;
								if (index == Tranz.getMailFocus(tranz)) {
									this.softKeyMode = 5;
								}
							} else if (type.equals("$")) {
								try {
									this.image = Image.createImage("/set1/green.png");
								} catch (final Exception e) {
									e.printStackTrace();
								}
								g.drawImage(this.image, 2, yval + rowgap / 2, Graphics.VCENTER | Graphics.LEFT);
								g.setColor(0);
								// A focused new-friend row sets mode 6, which shows Exit and
								// Options.
								g.drawString(details[0].substring(1) + " is your friend now.", 20, yval + 4, Graphics.TOP | Graphics.LEFT);
								yval += rowgap;
								if (index == Tranz.getMailFocus(tranz)) {
									this.softKeyMode = 6;
								}
							} else if (type.equals("^")) {
								try {
									this.image = Image.createImage("/set1/message.png");
								} catch (final Exception e) {
									e.printStackTrace();
								}
								g.drawImage(this.image, 2, yval + rowgap / 2, Graphics.VCENTER | Graphics.LEFT);
								g.setColor(255);
								// A message row draws the sender in the link colour, followed by a
								// preview of the text from the third field.
								g.drawString(details[0].substring(1), 20, yval + 4, Graphics.TOP | Graphics.LEFT);
								g.setColor(0);
								// The measured string includes the marker character, so the
								// preview is cut a little earlier than the drawn text alone would
								// require.
								final String message = details[0] + " : " + details[2];
								if (Tranz.getPlainFont(tranz).stringWidth(message) > canvasWidth - 16) {
									// truncate the preview with an ellipsis
									for (int mylen = 1; mylen < message.length(); mylen++) {
										if (Tranz.getPlainFont(tranz).stringWidth(message.substring(0, mylen)) > canvasWidth - 44) {
											g.drawString(message.substring(details[0].length(), mylen + 1) + "...",
													Tranz.getPlainFont(tranz).stringWidth(details[0].substring(1)) + 20,
													yval + 4, Graphics.TOP | Graphics.LEFT);
											break;
										}
									}
								} else {
									g.drawString(" : " + details[2],
											Tranz.getPlainFont(tranz).stringWidth(details[0].substring(1)) + 20, yval + 4, Graphics.TOP | Graphics.LEFT);
								}
								g.setColor(0);
								yval += rowgap;
								if (index == Tranz.getMailFocus(tranz)) {
									this.softKeyMode = 3;
									// The focused message's full text is kept in the status
									// string. Dialog 9, which fire opens in mode 3, draws that
									// string wrapped.
									Tranz.setStatusString(tranz, details[2]);
								}
							} else {
								try {
									this.image = Image.createImage("/set1/request.png");
								} catch (final Exception e) {
									e.printStackTrace();
								}
								g.drawImage(this.image, 2, yval + rowgap / 2, Graphics.VCENTER | Graphics.LEFT);
								// File entries read their third field: a leading '^' means the
								// item was sent, and anything else means it was requested. Mode 4
								// lets the soft keys accept or decline.
								final String detail = String.valueOf(details[2]);
								final String first;
								if (detail.length() > 1) {
									first = detail.substring(0, 1);
								} else {
									first = detail;
								}
								g.setColor(0);
								if (first.equals("^")) {
									g.drawString(details[0] + " sent " + details[1], 20, yval + 4, Graphics.TOP | Graphics.LEFT);
								} else {
									g.drawString(details[0] + " requested " + details[1], 20, yval + 4, Graphics.TOP | Graphics.LEFT);
								}
								yval += rowgap;
								g.setColor(0);
								if (index == Tranz.getMailFocus(tranz)) {
									this.softKeyMode = 4;
								}
							}
							row++;
						}

						// The mailbox scroll bar is rebuilt on every frame from the number of rows
						// that were drawn.
						if (this.mailCount > visible) {
							// The track spans from the list top to the top of the last drawn row.
							// Its length is split into one step per message. With a 110 px span
							// and 11 messages, step is 11 and usedLength is 121.
							final int trackLength = yval - rowgap - listy;
							final int step = trackLength / (this.mailCount - 1);
							final int usedLength = this.mailCount * step;
							try {
								Tranz.setScrollTrack(tranz, Image.createImage("/set1/cover.png"));
							} catch (final Exception e) {
								e.printStackTrace();
							}
							// The track image is usedLength plus 18 pixels tall, which leaves nine
							// pixels at each end for the thumb.
							Tranz.setScrollTrack(tranz, tranz.resizeImage(Tranz.getScrollTrack(tranz), 2, usedLength + 9 + 9));
							try {
								Tranz.setScrollThumb(tranz, Image.createImage("/set1/scroller.png"));
							} catch (final Exception e) {
								e.printStackTrace();
							}
							Tranz.setScrollThumb(tranz, tranz.resizeImage(Tranz.getScrollThumb(tranz), 5, 20));
							Tranz.markScrollBarLoaded(tranz, false);
							g.drawImage(Tranz.getScrollTrack(tranz), canvasWidth - 3, listy + (trackLength - usedLength) / 2 + 6, Graphics.TOP | Graphics.LEFT);
							g.setColor(2115165);
							// The thumb follows the focused message rather than the window start.
							// A focus of -1, the transfer row, is shown as 0.
							int move = Tranz.getMailFocus(tranz);
							if (move == -1) {
								move = 0;
							}
							g.drawImage(Tranz.getScrollThumb(tranz), canvasWidth - 5,
									listy + 9 + (trackLength - usedLength) / 2 + move * step, Graphics.TOP | Graphics.LEFT);
						}
					}
					// An empty mailbox shows a hint and the default soft keys. This hint is
					// reached only when there is neither a transfer nor any message.
					if (Tranz.getTransferStatus(tranz).length() == 0 && Tranz.getInbox().length() == 0) {
						g.setColor(0);
						g.setFont(Tranz.getBoldFont(tranz));
						g.drawString("Exit", canvasWidth - 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
						g.drawString("Options", 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.LEFT);
						g.setFont(Tranz.getItalicFont(tranz));
						g.setColor(7829367);
						g.drawString("Send messages  from", canvasWidth / 2,
								canvasHeight / 2 - Tranz.getItalicFont(tranz).getHeight(), Graphics.TOP | Graphics.HCENTER);
						g.drawString("Options->Compose", canvasWidth / 2, canvasHeight / 2, Graphics.TOP | Graphics.HCENTER);
						g.setColor(0);
						g.setFont(Tranz.getBoldFont(tranz));
						try {
							this.image = Image.createImage("/set1/lowbar.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						this.image = tranz.resizeImage(this.image, canvasWidth, Tranz.getPlainFont(tranz).getHeight() + 4);
						g.drawImage(this.image, 0, canvasHeight - this.image.getHeight(), Graphics.TOP | Graphics.LEFT);
						g.drawString("Exit", canvasWidth - 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
						g.drawString("Options", 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.LEFT);
					} else {
						try {
							this.image = Image.createImage("/set1/lowbar.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						this.image = tranz.resizeImage(this.image, canvasWidth, Tranz.getPlainFont(tranz).getHeight() + 4);
						g.drawImage(this.image, 0, canvasHeight - this.image.getHeight(), Graphics.TOP | Graphics.LEFT);
						g.setColor(0);
						g.setFont(Tranz.getBoldFont(tranz));
						// softKeyMode 0 (nothing focused) draws no soft key labels.
						switch (this.softKeyMode) {
						// Mode 1 is the focused transfer. Its right key, Cancel, starts action 4
						// in keyPressed.
						case 1:
							g.drawString("Cancel", canvasWidth - 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
							g.drawString("Options", 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.LEFT);
							break;
						// Mode 2 covers request status and sent rows. Remove opens the
						// confirmation dialog 17.
						case 2:
							g.drawString("Remove", canvasWidth - 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
							g.drawString("Options", 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.LEFT);
							break;
						// Mode 3 is a message. Reply opens the compose dialog addressed to the
						// sender, and fire shows the full text.
						case 3:
							g.drawString("Remove", canvasWidth - 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
							g.drawString("Reply", 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.LEFT);
							break;
						// Modes 4 and 5 use the same labels. keyPressed sends actions 20 and 21
						// for mode 4 and 34 and 35 for mode 5.
						case 4:
							g.setColor(16711680);
							g.drawString("Decline", canvasWidth - 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
							g.drawString("Accept", 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.LEFT);
							break;
						case 5:
							g.setColor(16711680);
							g.drawString("Decline", canvasWidth - 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
							g.drawString("Accept", 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.LEFT);
							break;
						case 6:
							g.drawString("Exit", canvasWidth - 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
							g.drawString("Options", 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.LEFT);
							break;
						default:
							break;
						}
					}
				} else if (Tranz.getScreen(tranz) == 2) {
					int edity = 0;
					// Screen 2 lists the user's files. The background marks the folder tab.
					g.drawImage(Tranz.getIconBackground(tranz), hh + hh + hw + hw + hw - 3, 0, Graphics.TOP | Graphics.LEFT);
					g.drawImage(Tranz.getHomeIcon(tranz), hw, 0, Graphics.TOP | Graphics.LEFT);
					g.drawImage(Tranz.getMailIcon(tranz), hh + hw + hw, 0, Graphics.TOP | Graphics.LEFT);
					g.drawImage(Tranz.getFolderIcon(tranz), hh + hh + hw + hw + hw, 0, Graphics.TOP | Graphics.LEFT);
					g.drawImage(Tranz.getUsersIcon(tranz), hh + hh + hh + hw + hw + hw + hw, 0, Graphics.TOP | Graphics.LEFT);

					try {
						this.image = Image.createImage("/set1/folder_text.png");
					} catch (final Exception e) {
						e.printStackTrace();
					}
					final int iCols = this.image.getWidth() / this.image.getHeight();
					this.image = tranz.resizeImage(this.image, Tranz.getPlainFont(tranz).getHeight() * iCols,
							Tranz.getPlainFont(tranz).getHeight());
					g.drawImage(this.image, canvasWidth - 2, hh + 2, Graphics.TOP | Graphics.RIGHT);
					g.setColor(0);
					g.setFont(Tranz.getPlainFont(tranz));
					final int rowgap = Tranz.getPlainFont(tranz).getHeight() + 4 + 4;
					int yval = hh + Tranz.getPlainFont(tranz).getHeight() + 2 + 2;

					// fileDetail receives the third field of the focused file, when it has one,
					// and the options popup shows it.
					String fileDetail = "";
					if (Tranz.getCollection(tranz).length() > 0) {
						final String[] values = Tranz.Split(Tranz.getCollection(tranz), ",");
						// The id and name arrays are sized to the whole collection but filled only
						// for the rows drawn. Handlers read the id at the open row, which is a
						// drawn row.
						Tranz.setFileIds(tranz, new String[values.length]);
						Tranz.setFileNames(tranz, new String[values.length]);
						this.totalitems = values.length;
						// visible is the number of whole rows between the list top and one row
						// above the bottom edge.
						final int visible = (canvasHeight - yval - rowgap) / rowgap;
						try {
							this.image = Image.createImage("/set1/bfile.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						int row = 0;
						// The top row is pulled back so the window does not run past the end. With
						// 20 items and 9 visible rows, a top of 15 becomes 11.
						if (Tranz.getListTop(tranz) + visible > this.totalitems) {
							Tranz.setListTop(tranz, this.totalitems - visible);
						}

						// firstShown records the top for the tap mapping in pointerReleased.
						Tranz.setFirstShown(tranz, Tranz.getListTop(tranz));
						final int listy = yval;
						for (int index = Tranz.getListTop(tranz); index < this.totalitems; index++) {
							// A malformed entry is skipped inside the try, drawing nothing and
							// leaving no gap. The row counter still advances, so the loop stops at
							// the same count.
							try {
								final String[] details = Tranz.Split(values[index], "|");
								Tranz.getFileIds(tranz)[index] = details[1];
								Tranz.getFileNames(tranz)[index] = details[0];
								if (row % 2 == 0) {
									g.setColor(14937329);
									g.fillRect(0, yval, canvasWidth, rowgap);
									g.setColor(0);
								}
								// The focused row gets the selection bar, and its detail is
								// captured for the popup.
								if (Tranz.getListFocus(tranz) == index) {
									if (details.length == 3) {
										fileDetail = details[2];
									}
									g.setColor(11459833);
									g.drawImage(Tranz.getSelectionBar(tranz), 0, yval, Graphics.TOP | Graphics.LEFT);
								}
								// The open row's name is drawn in a separate colour, and edity
								// records its y. A non-zero edity is what makes the options popup
								// appear below.
								if (Tranz.getOpenRow(tranz) == index) {
									g.setColor(16711680);
									edity = yval;
								} else {
									g.setColor(0);
								}
								// The file icon is centred on the text line, which starts four
								// pixels into the row.
								g.drawImage(this.image, 5, yval + 4 + Tranz.getPlainFont(tranz).getHeight() / 2, Graphics.VCENTER | Graphics.LEFT);
								g.drawString(details[0], 5 + 20, yval + 4, Graphics.TOP | Graphics.LEFT);
								yval += rowgap;
							} catch (final Exception e) {
							}
							// The check comes after the row is drawn, so visible + 1 rows appear.
							// lastShown records the last of them for the drag handler.
							if (row == visible) {
								Tranz.setLastShown(tranz, index);
								break;
							}
							row++;
						}

						// The files scroll bar follows the same arithmetic as the mailbox: a step
						// per item and a track nine pixels longer at each end, with the thumb tied
						// to the list focus.
						if (this.totalitems > visible) {
							final int trackLength = yval - rowgap - listy;
							final int step = trackLength / (this.totalitems - 1);
							final int usedLength = this.totalitems * step;
							try {
								Tranz.setScrollTrack(tranz, Image.createImage("/set1/cover.png"));
							} catch (final Exception e) {
								e.printStackTrace();
							}
							Tranz.setScrollTrack(tranz, tranz.resizeImage(Tranz.getScrollTrack(tranz), 2, usedLength + 9 + 9));
							try {
								Tranz.setScrollThumb(tranz, Image.createImage("/set1/scroller.png"));
							} catch (final Exception e) {
								e.printStackTrace();
							}
							Tranz.setScrollThumb(tranz, tranz.resizeImage(Tranz.getScrollThumb(tranz), 5, 20));
							Tranz.markScrollBarLoaded(tranz, false);
							g.drawImage(Tranz.getScrollTrack(tranz), canvasWidth - 3, listy + (trackLength - usedLength) / 2 + 9, Graphics.TOP | Graphics.LEFT);
							g.setColor(2115165);

							int move = Tranz.getListFocus(tranz);
							if (move == -1) {
								move = 0;
							}
							g.drawImage(Tranz.getScrollThumb(tranz), canvasWidth - 5,
									listy + 9 + (trackLength - usedLength) / 2 + move * step, Graphics.TOP | Graphics.LEFT);
						}
					} else {
						// An empty collection shows a hint, and the list, scroll bar and popup are
						// skipped.
						g.setFont(Tranz.getItalicFont(tranz));
						g.setColor(7829367);
						g.drawString("Add files from", canvasWidth / 2, canvasHeight / 2 - Tranz.getItalicFont(tranz).getHeight(),
								Graphics.TOP | Graphics.HCENTER);
						g.drawString("Options->Import Files", canvasWidth / 2, canvasHeight / 2, Graphics.TOP | Graphics.HCENTER);
						g.setFont(Tranz.getPlainFont(tranz));
						g.setColor(0);
					}
					g.setColor(0);
					g.setFont(Tranz.getBoldFont(tranz));
					try {
						this.image = Image.createImage("/set1/lowbar.png");
					} catch (final Exception e) {
						e.printStackTrace();
					}
					this.image = tranz.resizeImage(this.image, canvasWidth, Tranz.getPlainFont(tranz).getHeight() + 4);
					g.drawImage(this.image, 0, canvasHeight - this.image.getHeight(), Graphics.TOP | Graphics.LEFT);
					g.drawString("Exit", canvasWidth - 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
					g.drawString("Options", 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.LEFT);

					// file options popup
					if (edity != 0) {
						g.setFont(Tranz.getPlainFont(tranz));
						this.popupRowHeight = Tranz.getPlainFont(tranz).getHeight() + 1;
						g.setColor(16777215);
						// The popup is five font lines plus 75 pixels wide, and its box is six
						// lines plus 75 tall, enough for the preview, the detail line and five
						// options.
						final int width = Tranz.getPlainFont(tranz).getHeight() * 5 + 75;
						try {
							this.image = Image.createImage("/set1/curve.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						this.image = tranz.resizeImage(this.image, width + 10, width + 10);
						g.drawImage(this.image, canvasWidth / 2 - width / 2 - 5, canvasHeight / 2 - width / 2 - 5, Graphics.TOP | Graphics.LEFT);
						g.fillRoundRect(canvasWidth / 2 - width / 2, canvasHeight / 2 - width / 2, width,
								Tranz.getPlainFont(tranz).getHeight() * 6 + 75, 5, 5);
						int ypos = canvasHeight / 2 - width / 2 + 2;
						if (Tranz.getPreview(tranz) == null) {
							g.setColor(11459833);
							if (Tranz.getHomeScreen(tranz) == 0) {
								g.fillRect(canvasWidth / 2 - 25, ypos + 25, 10, 10);
								g.drawRect(canvasWidth / 2 - 5, ypos + 25, 10, 10);
								g.drawRect(canvasWidth / 2 + 15, ypos + 25, 10, 10);
							} else if (Tranz.getHomeScreen(tranz) == 1) {
								g.drawRect(canvasWidth / 2 - 25, ypos + 25, 10, 10);
								g.fillRect(canvasWidth / 2 - 5, ypos + 25, 10, 10);
								g.drawRect(canvasWidth / 2 + 15, ypos + 25, 10, 10);
							} else if (Tranz.getHomeScreen(tranz) == 2) {
								g.drawRect(canvasWidth / 2 - 25, ypos + 25, 10, 10);
								g.drawRect(canvasWidth / 2 - 5, ypos + 25, 10, 10);
								g.fillRect(canvasWidth / 2 + 15, ypos + 25, 10, 10);
							}
						} else {
							g.drawImage(Tranz.getPreview(tranz), canvasWidth / 2, ypos, Graphics.TOP | Graphics.HCENTER);
						}
						final int xpos = canvasWidth / 2 - width / 2 + 4;
						this.popupItemWidth = width - 8;
						ypos += 70;
						g.setColor(7829367);
						// The file detail is drawn in grey on its own line above the options.
						g.drawString(fileDetail, xpos + 2, ypos, Graphics.TOP | Graphics.LEFT);
						g.setColor(0);
						ypos += Tranz.getPlainFont(tranz).getHeight();
						// Row options 0 to 4 are Send, Shout, E-Mail, Rename and Remove. In
						// keyPressed, fire maps them to the friend picker, dialog 12, dialog 19,
						// dialog 7 and action 5.
						if (Tranz.getRowOption(tranz) == 0) {
							g.setColor(11459833);
							g.fillRoundRect(xpos, ypos, popupItemWidth, Tranz.getPlainFont(tranz).getHeight(), 6, 6);
							g.setColor(16777215);
						}
						try {
							this.image = Image.createImage("/set1/send.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}

						g.drawImage(this.image, xpos + 2,
								ypos + Tranz.getPlainFont(tranz).getHeight() / 2 - this.image.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
						g.setColor(0);
						g.drawString("Send", xpos + 12 + 8, ypos, Graphics.TOP | Graphics.LEFT);
						ypos += Tranz.getPlainFont(tranz).getHeight();

						if (Tranz.getRowOption(tranz) == 1) {
							g.setColor(11459833);
							g.fillRoundRect(xpos, ypos, popupItemWidth, Tranz.getPlainFont(tranz).getHeight(), 6, 6);
							g.setColor(16777215);
						}
						try {
							this.image = Image.createImage("/set1/shout.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						g.drawImage(this.image, xpos + 2,
								ypos + Tranz.getPlainFont(tranz).getHeight() / 2 - this.image.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
						g.setColor(0);
						g.drawString("Shout", xpos + 12 + 8, ypos, Graphics.TOP | Graphics.LEFT);
						ypos += Tranz.getPlainFont(tranz).getHeight();

						if (Tranz.getRowOption(tranz) == 2) {
							g.setColor(11459833);
							g.fillRoundRect(xpos, ypos, popupItemWidth, Tranz.getPlainFont(tranz).getHeight(), 6, 6);
							g.setColor(16777215);
						}
						try {
							this.image = Image.createImage("/set1/email.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}

						g.drawImage(this.image, xpos + 2,
								ypos + Tranz.getPlainFont(tranz).getHeight() / 2 - this.image.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
						g.setColor(0);
						g.drawString("E-Mail", xpos + 12 + 8, ypos, Graphics.TOP | Graphics.LEFT);
						ypos += Tranz.getPlainFont(tranz).getHeight();

						if (Tranz.getRowOption(tranz) == 3) {
							g.setColor(11459833);
							g.fillRoundRect(xpos, ypos, popupItemWidth, Tranz.getPlainFont(tranz).getHeight(), 6, 6);
							g.setColor(16777215);
						}
						try {
							this.image = Image.createImage("/set1/rename.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						g.drawImage(this.image, xpos + 2,
								ypos + Tranz.getPlainFont(tranz).getHeight() / 2 - this.image.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
						g.setColor(0);
						g.drawString("Rename", xpos + 12 + 8, ypos, Graphics.TOP | Graphics.LEFT);
						ypos += Tranz.getPlainFont(tranz).getHeight();

						if (Tranz.getRowOption(tranz) == 4) {
							g.setColor(11459833);
							g.fillRoundRect(xpos, ypos, popupItemWidth, Tranz.getPlainFont(tranz).getHeight(), 6, 6);
							g.setColor(0);
						}
						try {
							this.image = Image.createImage("/set1/delete.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						g.drawImage(this.image, xpos + 2,
								ypos + Tranz.getPlainFont(tranz).getHeight() / 2 - this.image.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
						g.drawString("Remove", xpos + 12 + 8, ypos, Graphics.TOP | Graphics.LEFT);
					}
				} else if (Tranz.getScreen(tranz) == 3) {
					// Screen 3 shows either the friend list or one friend's shared files,
					// depending on whether a friend is being viewed.
					String fileDetail = "";
					this.totalitems = 0;
					Image offlineDot = null;
					Image onlineDot = null;
					try {
						offlineDot = Image.createImage("/set1/red.png");
					} catch (final Exception e) {
						e.printStackTrace();
					}
					try {
						onlineDot = Image.createImage("/set1/green.png");
					} catch (final Exception e) {
						e.printStackTrace();
					}
					try {
						Image.createImage("/set1/grey.png");
					} catch (final Exception e) {
						e.printStackTrace();
					}
					// The background sits under the users icon, the fourth tab.
					g.drawImage(Tranz.getIconBackground(tranz), hh + hh + hh + hw + hw + hw + hw - 3, 0, Graphics.TOP | Graphics.LEFT);
					g.drawImage(Tranz.getHomeIcon(tranz), hw, 0, Graphics.TOP | Graphics.LEFT);
					g.drawImage(Tranz.getMailIcon(tranz), hh + hw + hw, 0, Graphics.TOP | Graphics.LEFT);
					g.drawImage(Tranz.getFolderIcon(tranz), hh + hh + hw + hw + hw, 0, Graphics.TOP | Graphics.LEFT);
					g.drawImage(Tranz.getUsersIcon(tranz), hh + hh + hh + hw + hw + hw + hw, 0, Graphics.TOP | Graphics.LEFT);
					g.setColor(0);
					g.setFont(Tranz.getPlainFont(tranz));
					final int rowgap = Tranz.getPlainFont(tranz).getHeight() + 4 + 4;
					int yval = hh + Tranz.getPlainFont(tranz).getHeight() + 2 + 2;
					// An empty viewed friend means the friend list is shown. Otherwise, that
					// friend's files are shown.
					if (Tranz.getViewedFriend(tranz).length() == 0) {
						if (Tranz.getFriendList().length() != 0) {
							final String[] values = Tranz.Split(Tranz.getFriendList(), ",");
							// The name and number arrays are rebuilt with the list but filled only
							// for drawn rows. The fire key opens the friend at cursor through
							// them.
							Tranz.setFriendNames(tranz, new String[values.length]);
							Tranz.setFriendNumbers(tranz, new String[values.length]);
							this.totalitems = values.length;
							final int visible = (canvasHeight - yval - rowgap) / rowgap;
							final int listy = yval;
							// firstShown stores the list top, which the tap handler adds the
							// tapped row number to.
							Tranz.setFirstShown(tranz, Tranz.getFriendTop(tranz));
							int row = 0;
							// The online flag is cleared, then set only if the row under the
							// cursor is online. The friend-files header later reads it, and since
							// the list is not redrawn then, it keeps the value from the frame in
							// which that friend was opened.
							Tranz.setFriendOnline(tranz, false);
							for (int index = Tranz.getFriendTop(tranz); index < this.totalitems; index++) {
								if (row % 2 == 0) {
									g.setColor(14937329);
									g.fillRect(0, yval, canvasWidth, rowgap);
									g.setColor(0);
								}
								final String[] details = Tranz.Split(values[index], "|");

								// The cursor field is local to this canvas, unlike the list focus
								// used on the files screen.
								if (this.cursor == index) {
									g.drawImage(Tranz.getSelectionBar(tranz), 0, yval, Graphics.TOP | Graphics.LEFT);
								}
								Tranz.getFriendNames(tranz)[index] = details[0];
								// A friend is online when the online list contains the number with
								// a space on each side, so only whole numbers match. For example,
								// " 123 456 " matches 456 but not 45.
								if (Tranz.getOnlineList(tranz).indexOf(" " + details[1] + " ") == -1) {
									g.drawImage(offlineDot, 5, yval + rowgap / 2, Graphics.VCENTER | Graphics.LEFT);
								} else {
									if (this.cursor == index) {
										Tranz.setFriendOnline(tranz, true);
									}
									g.drawImage(onlineDot, 5, yval + rowgap / 2, Graphics.VCENTER | Graphics.LEFT);
								}
								g.drawString(Tranz.getFriendNames(tranz)[index], 25, yval + 4, Graphics.TOP | Graphics.LEFT);
								Tranz.getFriendNumbers(tranz)[index] = details[1];
								yval += rowgap;
								// As on the files screen, the check after drawing lets visible + 1
								// rows show, and lastShown records the last one.
								if (row == visible) {
									Tranz.setLastShown(tranz, index);
									break;
								}
								row++;
							}
							// The friend-list scroll bar uses the same step arithmetic as the
							// other lists, and its thumb follows cursor.
							if (this.totalitems > visible) {
								final int trackLength = yval - rowgap - listy;
								final int step = trackLength / (this.totalitems - 1);
								final int usedLength = this.totalitems * step;
								try {
									Tranz.setScrollTrack(tranz, Image.createImage("/set1/cover.png"));
								} catch (final Exception e) {
									e.printStackTrace();
								}
								Tranz.setScrollTrack(tranz,
										tranz.resizeImage(Tranz.getScrollTrack(tranz), 2, usedLength + 9 + 9));
								try {
									Tranz.setScrollThumb(tranz, Image.createImage("/set1/scroller.png"));
								} catch (final Exception e) {
									e.printStackTrace();
								}
								Tranz.setScrollThumb(tranz, tranz.resizeImage(Tranz.getScrollThumb(tranz), 5, 20));
								g.drawImage(Tranz.getScrollTrack(tranz), canvasWidth - 3, listy + (trackLength - usedLength) / 2, Graphics.TOP | Graphics.LEFT);
								g.setColor(2115165);
								int move = this.cursor;
								if (move == -1) {
									move = 0;
								}
								g.drawImage(Tranz.getScrollThumb(tranz), canvasWidth - 5,
										listy + (trackLength - usedLength) / 2 + move * step, Graphics.TOP | Graphics.LEFT);
							}
						} else {
							g.setFont(Tranz.getItalicFont(tranz));
							g.setColor(7829367);
							g.drawString("Invite friends to Tranz", canvasWidth / 2,
									canvasHeight / 2 - Tranz.getItalicFont(tranz).getHeight(), Graphics.TOP | Graphics.HCENTER);
							g.drawString("Settings->Add Friends", canvasWidth / 2, canvasHeight / 2, Graphics.TOP | Graphics.HCENTER);
						}
					} else if (Tranz.getFriendFiles().length() > 0) {
						// The viewed friend's files are a comma list whose second field is the
						// file id kept for requests.
						final String[] values = Tranz.Split(Tranz.getFriendFiles(), ",");
						Tranz.setFriendFileIds(tranz, new String[values.length]);
						try {
							this.image = Image.createImage("/set1/bfile.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						// friendFileCount bounds lastPosf in the key and tap handlers.
						this.friendFileCount = values.length;
						final int visible = (canvasHeight - yval - rowgap) / rowgap;
						final int listy = yval;

						Tranz.setFirstShown(tranz, Tranz.getFriendTop(tranz));
						int row = 0;
						for (int index = Tranz.getFriendTop(tranz); index < this.friendFileCount; index++) {
							if (row % 2 == 0) {
								g.setColor(14937329);
								g.fillRect(0, yval, canvasWidth, rowgap);
								g.setColor(0);
							}
							final String[] details = Tranz.Split(values[index], "|");
							Tranz.getFriendFileIds(tranz)[index] = details[1];

							// lastPosf is the cursor in this list. The focused row gets the
							// selection bar and supplies the detail shown in the popup.
							if (tranz.lastPosf == index) {
								if (details.length == 3) {
									fileDetail = details[2];
								}
								g.drawImage(Tranz.getSelectionBar(tranz), 0, yval, Graphics.TOP | Graphics.LEFT);
							}
							// The file whose options popup is open is drawn in a separate colour.
							if (Tranz.getOpenFriendFile(tranz) == index) {
								g.setColor(16711680);
							} else {
								g.setColor(0);
							}
							g.drawImage(this.image, 5, yval + rowgap / 2, Graphics.VCENTER | Graphics.LEFT);
							g.drawString(details[0], 5 + 20, yval + 4, Graphics.TOP | Graphics.LEFT);
							yval += rowgap;

							if (row == visible) {
								Tranz.setLastShown(tranz, index);
								break;
							}
							row++;
						}
						// This scroll bar is the same as the others, with the thumb tied to
						// lastPosf.
						if (this.friendFileCount > visible) {
							final int trackLength = yval - rowgap - listy;
							final int step = trackLength / (this.friendFileCount - 1);
							final int usedLength = this.friendFileCount * step;
							try {
								Tranz.setScrollTrack(tranz, Image.createImage("/set1/cover.png"));
							} catch (final Exception e) {
								e.printStackTrace();
							}
							Tranz.setScrollTrack(tranz, tranz.resizeImage(Tranz.getScrollTrack(tranz), 2, usedLength + 9 + 9));
							try {
								Tranz.setScrollThumb(tranz, Image.createImage("/set1/scroller.png"));
							} catch (final Exception e) {
								e.printStackTrace();
							}
							Tranz.setScrollThumb(tranz, tranz.resizeImage(Tranz.getScrollThumb(tranz), 5, 20));
							Tranz.markScrollBarLoaded(tranz, false);
							g.drawImage(Tranz.getScrollTrack(tranz), canvasWidth - 3, listy + (trackLength - usedLength) / 2, Graphics.TOP | Graphics.LEFT);

							g.setColor(2115165);
							int move = tranz.lastPosf;
							if (move == -1) {
								move = 0;
							}
							g.drawImage(Tranz.getScrollThumb(tranz), canvasWidth - 5, listy + (trackLength - usedLength) / 2 + move * step,
									Graphics.TOP | Graphics.LEFT);
						}
					}

					// The bottom bar and labels are drawn after either list, so they cover its
					// last rows.
					g.setColor(0);
					g.setFont(Tranz.getBoldFont(tranz));
					try {
						this.image = Image.createImage("/set1/lowbar.png");
					} catch (final Exception e) {
						e.printStackTrace();
					}
					this.image = tranz.resizeImage(this.image, canvasWidth, Tranz.getPlainFont(tranz).getHeight() + 4);
					g.drawImage(this.image, 0, canvasHeight - this.image.getHeight(), Graphics.TOP | Graphics.LEFT);
					// While a friend is viewed, the header shows the friend's name with an online
					// or offline dot, and the right soft key reads Back, which leaves the friend's
					// files in keyPressed.
					if (Tranz.getViewedFriend(tranz).length() != 0) {
						g.drawString(Tranz.getViewedFriend(tranz), 21, hh + 5, Graphics.TOP | Graphics.LEFT);
						// The dot uses the online flag saved while the friend list was last drawn.
						if (!Tranz.isFriendOnline(tranz)) {
							g.drawImage(offlineDot, 5,
									hh + 5 + Tranz.getBoldFont(tranz).getHeight() / 2 - offlineDot.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
						} else {
							g.drawImage(onlineDot, 5,
									hh + 5 + Tranz.getBoldFont(tranz).getHeight() / 2 - onlineDot.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
						}
						g.drawString("Back", canvasWidth - 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
						try {
							this.image = Image.createImage("/set1/back.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						// The back arrow sits left of the Back label. It is placed from the label
						// width plus six pixels, and its bottom edge is shifted to match the bold
						// text line.
						g.drawImage(this.image, canvasWidth - 6 - Tranz.getPlainFont(tranz).stringWidth("Back "),
								canvasHeight - 1 - Tranz.getBoldFont(tranz).getHeight() / 2 + this.image.getHeight() / 2, Graphics.BOTTOM | Graphics.RIGHT);
					} else {
						// On the friend list, the users title image appears, and the right key
						// exits.
						try {
							this.image = Image.createImage("/set1/users_text.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						final int iCols = this.image.getWidth() / this.image.getHeight();
						this.image = tranz.resizeImage(this.image, Tranz.getPlainFont(tranz).getHeight() * iCols,
								Tranz.getPlainFont(tranz).getHeight());
						g.drawImage(this.image, canvasWidth - 2, hh + 2, Graphics.TOP | Graphics.RIGHT);
						g.drawString("Exit", canvasWidth - 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
					}

					// Options appears on the left in both modes of this screen.
					g.drawString("Options", 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.LEFT);
					// shared file options popup
					if (Tranz.getOpenFriendFile(tranz) >= 0) {
						g.setColor(16777215);
						// The popup is three font lines plus 75 pixels square.
						final int width = Tranz.getPlainFont(tranz).getHeight() * 3 + 75;
						try {
							this.image = Image.createImage("/set1/curve.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						this.image = tranz.resizeImage(this.image, width + 10, width + 10);
						g.drawImage(this.image, canvasWidth / 2 - width / 2 - 5, canvasHeight / 2 - width / 2 - 5, Graphics.TOP | Graphics.LEFT);
						g.fillRoundRect(canvasWidth / 2 - width / 2, canvasHeight / 2 - width / 2, width, width, 5, 5);
						g.setFont(Tranz.getPlainFont(tranz));
						this.popupRowHeight = Tranz.getPlainFont(tranz).getHeight() + 1;
						int ypos = canvasHeight / 2 - width / 2 + 2;
						final int xpos = canvasWidth / 2 - width / 2 + 4;
						this.popupItemWidth = width - 8;
						if (Tranz.getPreview(tranz) == null) {
							g.setColor(11459833);
							if (Tranz.getHomeScreen(tranz) == 0) {
								g.fillRect(canvasWidth / 2 - 25, ypos + 25, 10, 10);
								g.drawRect(canvasWidth / 2 - 5, ypos + 25, 10, 10);
								g.drawRect(canvasWidth / 2 + 15, ypos + 25, 10, 10);
							} else if (Tranz.getHomeScreen(tranz) == 1) {
								g.drawRect(canvasWidth / 2 - 25, ypos + 25, 10, 10);
								g.fillRect(canvasWidth / 2 - 5, ypos + 25, 10, 10);
								g.drawRect(canvasWidth / 2 + 15, ypos + 25, 10, 10);
							} else if (Tranz.getHomeScreen(tranz) == 2) {
								g.drawRect(canvasWidth / 2 - 25, ypos + 25, 10, 10);
								g.drawRect(canvasWidth / 2 - 5, ypos + 25, 10, 10);
								g.fillRect(canvasWidth / 2 + 15, ypos + 25, 10, 10);
							}
						} else {
							g.drawImage(Tranz.getPreview(tranz), canvasWidth / 2, ypos, Graphics.TOP | Graphics.HCENTER);
						}
						ypos += 70;
						g.setColor(7829367);
						g.drawString(fileDetail, xpos + 2, ypos, Graphics.TOP | Graphics.LEFT);
						g.setColor(0);
						ypos += this.popupRowHeight;
						// Friend file options 0 and 1 are Request and Report Abuse. In keyPressed,
						// fire sends action 7 for the first and opens dialog 11 for the second.
						if (Tranz.getFriendFileOption(tranz) == 0) {
							g.setColor(11459833);
							g.fillRoundRect(xpos, ypos, popupItemWidth, Tranz.getPlainFont(tranz).getHeight(), 6, 6);
							g.setColor(0);
						}

						try {
							this.image = Image.createImage("/set1/request.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						g.drawImage(this.image, xpos + 2,
								ypos + Tranz.getPlainFont(tranz).getHeight() / 2 - this.image.getHeight() / 2, Graphics.TOP | Graphics.LEFT);

						g.setColor(0);

						g.drawString("Request", xpos + 16 + 2, ypos, Graphics.TOP | Graphics.LEFT);
						ypos += this.popupRowHeight;

						if (Tranz.getFriendFileOption(tranz) == 1) {
							g.setColor(11459833);
							g.fillRoundRect(xpos, ypos, popupItemWidth, Tranz.getPlainFont(tranz).getHeight(), 6, 6);
							g.setColor(0);
						}
						try {
							this.image = Image.createImage("/set1/abuse.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						g.drawImage(this.image, xpos + 2,
								ypos + Tranz.getPlainFont(tranz).getHeight() / 2 - this.image.getHeight() / 2, Graphics.TOP | Graphics.LEFT);

						g.drawString("Report Abuse", xpos + 16 + 2, ypos, Graphics.TOP | Graphics.LEFT);
					}

				} else if (Tranz.getScreen(tranz) == 4) {
					// Screen 4 is settings. fieldFocus picks the focused field: 0 username, 1
					// save path, 2 terms, 3 privacy.
					g.setColor(16777215);
					g.fillRect(0, 0, canvasWidth, canvasHeight);
					try {
						this.image = Image.createImage("/set1/lowbar.png");
					} catch (final Exception e) {
						e.printStackTrace();
					}
					this.image = tranz.resizeImage(this.image, canvasWidth, Tranz.getPlainFont(tranz).getHeight() + 4);
					g.drawImage(this.image, 0, canvasHeight - this.image.getHeight(), Graphics.TOP | Graphics.LEFT);

					g.setColor(0);
					try {
						this.image = Image.createImage("/set1/tranz-ico.png");
					} catch (final Exception e) {
						e.printStackTrace();
					}
					// The app icon is scaled to 25 by 25, and the title is vertically centred on y
					// 15 beside it.
					this.image = tranz.resizeImage(this.image, 25, 25);
					g.drawImage(this.image, 3, 3, Graphics.TOP | Graphics.LEFT);
					g.setFont(Tranz.getBoldFont(tranz));
					g.drawString("Settings", 24 + 5, 15 - (Tranz.getPlainFont(tranz).getHeight() / 2), Graphics.TOP | Graphics.LEFT);

					// The left soft key reads Change while the save path is focused and Save
					// otherwise. keyPressed sends action 25 or 8 to match.
					if (this.fieldFocus != 1) {
						g.drawString("Save", 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.LEFT);
					} else {
						g.drawString("Change", 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.LEFT);
					}

					g.setFont(Tranz.getPlainFont(tranz));
					// grace is the spacing between settings lines: one font line plus three
					// pixels.
					final int grace = Tranz.getPlainFont(tranz).getHeight() + 3;
					int ypos = 24 + grace + 5;

					g.drawString("Username : ", 0 + 5 + 1, ypos, Graphics.TOP | Graphics.LEFT);
					final int xpos = 1 + 5 + Tranz.getPlainFont(tranz).stringWidth("Username : ");
					// A focused username field gets a filled background and a caret, and the right
					// soft key reads Back.
					if (this.fieldFocus == 0) {
						g.setColor(14671839);
						g.fillRect(xpos, ypos - 1, canvasWidth - xpos - 4 - 1, Tranz.getPlainFont(tranz).getHeight() + 1);
						g.setColor(0);
						g.setFont(Tranz.getBoldFont(tranz));
						g.drawString("Back", canvasWidth - 1, canvasHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
						g.setColor(26367);
					} else {
						g.setColor(0);
						g.setFont(Tranz.getBoldFont(tranz));
						// With the save path focused, the right key reads Gallery, and keyPressed
						// then resets the path to "Gallery" and stores it.
						if (this.fieldFocus != 1) {
							g.drawString("Back", canvasWidth - 1, canvasHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
						} else {
							g.drawString("Gallery", canvasWidth - 1, canvasHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
						}
					}

					g.setFont(Tranz.getPlainFont(tranz));
					g.drawRect(xpos, ypos - 1, canvasWidth - xpos - 5, Tranz.getPlainFont(tranz).getHeight() + 1);
					g.setColor(0);
					g.drawString(Tranz.getUserName(), xpos + 2, ypos, Graphics.TOP | Graphics.LEFT);
					if (this.fieldFocus == 0) {
						// The caret follows the typed name, two pixels past the text start.
						g.drawRect(Tranz.getPlainFont(tranz).stringWidth(Tranz.getUserName()) + xpos + 1 + 2, ypos + 1, 1,
								Tranz.getPlainFont(tranz).getHeight() - 3);
					}

					ypos += grace + 6;
					g.setColor(0);

					g.drawString("Save to :", 0 + 5 + 1, ypos, Graphics.TOP | Graphics.LEFT);
					ypos += grace;
					// The save path box fills the width with six-pixel margins and gets the focus
					// fill when field 1 is focused.
					if (this.fieldFocus == 1) {
						g.setColor(14671839);
						g.fillRect(6, ypos, canvasWidth - 6 - 6, Tranz.getPlainFont(tranz).getHeight() + 1);
						g.setColor(26367);
					}

					g.drawRect(6, ypos, canvasWidth - 6 - 6, Tranz.getPlainFont(tranz).getHeight() + 1);

					g.setColor(0);
					// An empty path and "Gallery" both show Gallery. Any other path is shown with
					// its first eight characters skipped.
					if (Tranz.getSavePath().equals("Gallery") || Tranz.getSavePath().length() == 0) {
						g.drawString("Gallery", 8, ypos + 1, Graphics.TOP | Graphics.LEFT);
					} else {
						final String check = Tranz.getSavePath().substring(8);
						if (Tranz.getPlainFont(tranz).stringWidth(check) > canvasWidth - 8 - 8) {
							// show only the tail of a long path
							int mycount = check.length() - 1;
							while (mycount > 1) {
								if (Tranz.getPlainFont(tranz).stringWidth(check.substring(mycount)) > canvasWidth - 8 - 8) {
									g.drawString(check.substring(mycount + 1), 8, ypos, Graphics.TOP | Graphics.LEFT);
									break;
								}
								mycount--;
							}
						} else {
							g.drawString(check, 8, ypos + 1, Graphics.TOP | Graphics.LEFT);
						}
					}
					// The Terms of Service and Privacy Policy links are fields 2 and 3. Fire opens
					// each with a platform request.
					ypos += grace + 5;
					if (this.fieldFocus == 2) {
						final int width = Tranz.getPlainFont(tranz).stringWidth("Terms of Service");
						g.setColor(11459833);
						g.fillRect(5, ypos, width, Tranz.getPlainFont(tranz).getHeight());
					}
					g.setColor(0xff);
					g.drawString("Terms of Service", 6, ypos, Graphics.TOP | Graphics.LEFT);
					ypos += grace;
					if (this.fieldFocus == 3) {
						final int width = Tranz.getPlainFont(tranz).stringWidth("Privacy Policy");
						g.setColor(11459833);
						g.fillRect(5, ypos, width, Tranz.getPlainFont(tranz).getHeight());
					}
					g.setColor(0xff);
					g.drawString("Privacy Policy", 6, ypos, Graphics.TOP | Graphics.LEFT);
				} else if (Tranz.getScreen(tranz) == 5) {
					// Screen 5 is a splash view with a top image, the app icon, a name image, a
					// caption image and the status string.
					g.setColor(0xe7f0f7);
					g.fillRect(0, 0, canvasWidth, canvasHeight);
					try {
						this.image = Image.createImage("/set1/top_l.png");
					} catch (final Exception e) {
						e.printStackTrace();
					}
					// The top image is drawn only when it is smaller than the screen in both
					// directions.
					if (this.image.getWidth() < canvasWidth && this.image.getHeight() < canvasHeight) {
						g.drawImage(this.image, 0, 0, Graphics.TOP | Graphics.LEFT);
					}
					// The icon row sits 25 pixels above centre but is pushed below the top image
					// when the two would overlap.
					int ypos = canvasHeight / 2 - 25;
					if (ypos < this.image.getHeight()) {
						ypos = this.image.getHeight() + 10;
					}

					// The icon and name are placed at fixed offsets from a point 100 pixels left
					// of centre, with the name 70 pixels right of the icon.
					final int xpos = canvasWidth / 2 - 100;
					try {
						this.image = Image.createImage("/set1/tranz-ico.png");
					} catch (final Exception e) {
						e.printStackTrace();
					}
					g.drawImage(this.image, xpos, ypos, Graphics.TOP | Graphics.LEFT);

					try {
						this.image = Image.createImage("/set1/name.png");
					} catch (final Exception e) {
						e.printStackTrace();
					}
					g.drawImage(this.image, xpos + 70, ypos + 5, Graphics.TOP | Graphics.LEFT);
					try {
						this.image = Image.createImage("/set1/cap.png");
					} catch (final Exception e) {
						e.printStackTrace();
					}
					g.drawImage(this.image, canvasWidth / 2, canvasHeight - 20, Graphics.HCENTER | Graphics.BOTTOM);
					g.setColor(0);
					// The status string is centred four pixels from the top.
					g.drawString(Tranz.getStatusString(tranz), canvasWidth / 2, 4, Graphics.TOP | Graphics.HCENTER);

				} else if (Tranz.getScreen(tranz) == 6) {
					// Screen 6 is a progress view: a message, six step boxes and an Exit soft key.
					g.setColor(16777215);
					g.fillRect(0, 0, canvasWidth, canvasHeight);
					try {
						this.image = Image.createImage("/set1/lowbar.png");
					} catch (final Exception e) {
						e.printStackTrace();
					}
					this.image = tranz.resizeImage(this.image, canvasWidth, Tranz.getPlainFont(tranz).getHeight() + 4);
					g.drawImage(this.image, 0, canvasHeight - this.image.getHeight(), Graphics.TOP | Graphics.LEFT);
					this.image = null;
					g.setColor(0);
					g.setFont(Tranz.getBoldFont(tranz));
					g.drawString("Exit", canvasWidth - 1, canvasHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
					g.setFont(Tranz.getPlainFont(tranz));
					g.drawString(Tranz.getProgressText(tranz), canvasWidth / 2, canvasHeight / 2, Graphics.TOP | Graphics.HCENTER);

					// The boxes sit one font line plus five pixels below the centred message.
					this.progressY = canvasHeight / 2 + Tranz.getPlainFont(tranz).getHeight() + 5;
					// The six ten-pixel boxes are 15 pixels apart and start 45 pixels left of
					// centre. On a 240 px screen they run from x 75 to 160.
					final int gaps = canvasWidth / 2 - 45;

					// six progress boxes, the current step filled
					switch (Tranz.getProgressStep(tranz)) {
					// Each case outlines all six boxes and fills the one for the current step. A
					// step outside 0 to 5 draws no boxes.
					case 5:
						g.setColor(26367);
						g.drawRect(gaps, progressY, 10, 10);
						g.drawRect(gaps + 15, progressY, 10, 10);
						g.drawRect(gaps + 30, progressY, 10, 10);
						g.drawRect(gaps + 45, progressY, 10, 10);
						g.drawRect(gaps + 60, progressY, 10, 10);
						g.drawRect(gaps + 75, progressY, 10, 10);
						g.setColor(0x099cc);
						g.fillRect(gaps + 75, progressY, 10, 10);
						break;
					case 4:
						g.setColor(26367);
						g.drawRect(gaps, progressY, 10, 10);
						g.drawRect(gaps + 15, progressY, 10, 10);
						g.drawRect(gaps + 30, progressY, 10, 10);
						g.drawRect(gaps + 45, progressY, 10, 10);
						g.drawRect(gaps + 60, progressY, 10, 10);
						g.drawRect(gaps + 75, progressY, 10, 10);
						g.setColor(0x099cc);
						g.fillRect(gaps + 60, progressY, 10, 10);
						break;
					case 3:
						g.setColor(26367);
						g.drawRect(gaps, progressY, 10, 10);
						g.drawRect(gaps + 15, progressY, 10, 10);
						g.drawRect(gaps + 30, progressY, 10, 10);
						g.drawRect(gaps + 45, progressY, 10, 10);
						g.drawRect(gaps + 60, progressY, 10, 10);
						g.drawRect(gaps + 75, progressY, 10, 10);
						g.setColor(0x099cc);
						g.fillRect(gaps + 45, progressY, 10, 10);
						break;
					case 2:
						g.setColor(26367);
						g.drawRect(gaps, progressY, 10, 10);
						g.drawRect(gaps + 15, progressY, 10, 10);
						g.drawRect(gaps + 30, progressY, 10, 10);
						g.drawRect(gaps + 45, progressY, 10, 10);
						g.drawRect(gaps + 60, progressY, 10, 10);
						g.drawRect(gaps + 75, progressY, 10, 10);
						g.setColor(0x099cc);
						g.fillRect(gaps + 30, progressY, 10, 10);
						break;
					case 1:
						g.setColor(26367);
						g.drawRect(gaps, progressY, 10, 10);
						g.drawRect(gaps + 15, progressY, 10, 10);
						g.drawRect(gaps + 30, progressY, 10, 10);
						g.drawRect(gaps + 45, progressY, 10, 10);
						g.drawRect(gaps + 60, progressY, 10, 10);
						g.drawRect(gaps + 75, progressY, 10, 10);
						g.setColor(0x099cc);
						g.fillRect(gaps + 15, progressY, 10, 10);
						break;
					case 0:
						g.setColor(26367);
						g.drawRect(gaps, progressY, 10, 10);
						g.drawRect(gaps + 15, progressY, 10, 10);
						g.drawRect(gaps + 30, progressY, 10, 10);
						g.drawRect(gaps + 45, progressY, 10, 10);
						g.drawRect(gaps + 60, progressY, 10, 10);
						g.drawRect(gaps + 75, progressY, 10, 10);
						g.setColor(0x099cc);
						g.fillRect(gaps, progressY, 10, 10);
						break;
					default:
						break;
					}

				} else if (Tranz.getScreen(tranz) == 8) {
					// Screen 8 is registration: three text fields, a terms link and an agreement
					// box. formId from 0 to 4 marks the focused item.
					g.setColor(0xf2f2f2);
					g.fillRect(0, 0, canvasWidth, canvasHeight);
					try {
						this.image = Image.createImage("/set1/lowbar.png");
					} catch (final Exception e) {
						e.printStackTrace();
					}
					this.image = tranz.resizeImage(this.image, canvasWidth, Tranz.getPlainFont(tranz).getHeight() + 4);
					g.drawImage(this.image, 0, canvasHeight - this.image.getHeight(), Graphics.TOP | Graphics.LEFT);
					this.image = null;
					g.setColor(0);
					g.setFont(Tranz.getBoldFont(tranz));
					g.drawString("Exit", canvasWidth - 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
					// Register on the left maps to the left soft key in keyPressed, which proceeds
					// only when the agreement box is ticked.
					g.drawString("Register", 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.LEFT);

					g.setFont(Tranz.getPlainFont(tranz));

					g.setColor(0);
					// On every frame of this screen, the status string is replaced with height,
					// width, font height, the width of "Sample" and the platform property, joined
					// with '|'.
					Tranz.setStatusString(tranz, canvasHeight + "|" + canvasWidth + "|" + Tranz.getPlainFont(tranz).getHeight() + "|"
							+ Tranz.getPlainFont(tranz).stringWidth("Sample") + "|"
							+ System.getProperty("microedition.platform"));
					try {
						this.image = Image.createImage("/set1/curve.png");
					} catch (final Exception e) {
						e.printStackTrace();
					}

					// The curve is scaled to 54 pixels and centred behind the app icon at y 10.
					this.image = tranz.resizeImage(this.image, 54, 54);
					g.drawImage(this.image, canvasWidth / 2 - 1, 10, Graphics.TOP | Graphics.HCENTER);
					try {
						this.image = Image.createImage("/set1/tranz-ico.png");
					} catch (final Exception e) {
						e.printStackTrace();
					}
					g.drawImage(this.image, canvasWidth / 2, 10, Graphics.TOP | Graphics.HCENTER);
					// Fields start 74 pixels down, below the icon. pointerReleased tests the same
					// band from 75.
					int ypos = 10 + 64;
					// The focused field gets a fill, and its border colour changes for the outline
					// that follows.
					if (Tranz.getFormId(tranz) == 0) {
						g.setColor(14671839);
						g.fillRect(5, ypos, canvasWidth - 10, Tranz.getPlainFont(tranz).getHeight());
						g.setColor(26367);
					}

					g.drawRect(5, ypos, canvasWidth - 10, Tranz.getPlainFont(tranz).getHeight());
					g.setColor(0);
					g.setFont(Tranz.getPlainFont(tranz));
					// An empty username shows a grey placeholder, and the caret is drawn only when
					// the focused field has text.
					if (Tranz.getUserName().length() > 0) {
						g.setFont(Tranz.getPlainFont(tranz));
						g.drawString(Tranz.getUserName(), 8, ypos + 1, Graphics.TOP | Graphics.LEFT);
					} else {
						g.setColor(7829367);
						g.drawString("[Username]", 8, ypos, Graphics.TOP | Graphics.LEFT);
						g.setFont(Tranz.getPlainFont(tranz));
					}
					g.setColor(0);
					if (Tranz.getFormId(tranz) == 0 && Tranz.getUserName().length() > 0) {
						g.drawRect(Tranz.getPlainFont(tranz).stringWidth(Tranz.getUserName()) + 8 + 1, ypos + 2, 1,
								Tranz.getPlainFont(tranz).getHeight() - 4);
					}
					// Fields are 15 pixels apart beyond their own height. The tap handler uses the
					// same spacing.
					ypos += Tranz.getPlainFont(tranz).getHeight() + 5 + 10;
					if (Tranz.getFormId(tranz) == 1) {
						g.setColor(14671839);
						g.fillRect(5, ypos, canvasWidth - 10, Tranz.getPlainFont(tranz).getHeight());
						g.setColor(26367);
					}

					g.drawRect(5, ypos, canvasWidth - 10, Tranz.getPlainFont(tranz).getHeight());
					g.setColor(0);
					if (Tranz.getUserPhone().length() > 0) {
						g.setFont(Tranz.getPlainFont(tranz));
						g.drawString(Tranz.getUserPhone(), 8, ypos + 1, Graphics.TOP | Graphics.LEFT);
					} else {
						g.setColor(7829367);
						// The placeholder text depends on the country held in selectedCountry on this
						// screen.
						if (Tranz.getSelectedCountry().equals("India")) {
							g.drawString("[10 Digit Mobile Number]", 8, ypos, Graphics.TOP | Graphics.LEFT);
						} else {
							g.drawString("[Mobile Number]", 8, ypos, Graphics.TOP | Graphics.LEFT);
						}
						g.setFont(Tranz.getPlainFont(tranz));
					}
					g.setColor(0);
					if (Tranz.getFormId(tranz) == 1 && Tranz.getUserPhone().length() > 0) {
						g.drawRect(Tranz.getPlainFont(tranz).stringWidth(Tranz.getUserPhone()) + 8 + 1, ypos + 2, 1,
								Tranz.getPlainFont(tranz).getHeight() - 4);
					}
					ypos += Tranz.getPlainFont(tranz).getHeight() + 5 + 10;
					if (Tranz.getFormId(tranz) == 2) {
						g.setColor(14671839);
						g.fillRect(5, ypos, canvasWidth - 10, Tranz.getPlainFont(tranz).getHeight());
						g.setColor(26367);
					}

					g.drawRect(5, ypos, canvasWidth - 10, Tranz.getPlainFont(tranz).getHeight());
					g.setColor(0);
					// The activation code field follows the same rules as the two fields above it.
					if (Tranz.getActivationCode().length() > 0) {
						g.setFont(Tranz.getPlainFont(tranz));
						g.drawString(Tranz.getActivationCode(), 8, ypos + 1, Graphics.TOP | Graphics.LEFT);
					} else {
						g.setColor(7829367);
						g.drawString("[Activation Code]", 8, ypos, Graphics.TOP | Graphics.LEFT);
						g.setFont(Tranz.getPlainFont(tranz));
					}
					g.setColor(0);
					if (Tranz.getFormId(tranz) == 2 && Tranz.getActivationCode().length() > 0) {
						g.drawRect(Tranz.getPlainFont(tranz).stringWidth(Tranz.getActivationCode()) + 8 + 1, ypos + 2, 1,
								Tranz.getPlainFont(tranz).getHeight() - 4);
					}
					ypos += Tranz.getPlainFont(tranz).getHeight() + 5 + 6;
					// formId 3 highlights the terms link, which fire opens with a platform
					// request.
					if (Tranz.getFormId(tranz) == 3) {
						final int width = Tranz.getPlainFont(tranz).stringWidth("Terms of Service");
						g.setColor(11459833);
						g.fillRect(5, ypos, width, Tranz.getPlainFont(tranz).getHeight());
					}
					g.setColor(0xff);
					g.drawString("Terms of Service", 5, ypos, Graphics.TOP | Graphics.LEFT);
					g.setColor(0);
					ypos += Tranz.getPlainFont(tranz).getHeight() + 2;
					// formId 4 is the agreement box, whose border changes colour when focused.
					if (Tranz.getFormId(tranz) == 4) {
						g.setColor(16711680);
						g.drawRect(5, ypos, Tranz.getPlainFont(tranz).getHeight(), Tranz.getPlainFont(tranz).getHeight());
					} else {
						g.setColor(0);
						g.drawRect(5, ypos, Tranz.getPlainFont(tranz).getHeight(), Tranz.getPlainFont(tranz).getHeight());
					}
					// An X is drawn in the box when homeScreen is 1. On this screen homeScreen
					// serves as the agreement flag, and fire toggles it.
					if (Tranz.getHomeScreen(tranz) == 1) {
						g.setFont(Tranz.getBoldFont(tranz));
						g.drawString("X", 6 + Tranz.getBoldFont(tranz).getHeight() / 2, ypos, Graphics.TOP | Graphics.HCENTER);
						g.setFont(Tranz.getPlainFont(tranz));
					}
					g.setColor(0);
					g.drawString("I agree to terms.", 8 + Tranz.getPlainFont(tranz).getHeight(), ypos, Graphics.TOP | Graphics.LEFT);

				} else if (Tranz.getScreen(tranz) == 9) {
					// Screen 9 lists new friends found, read from the status string.
					g.setColor(16777215);
					g.fillRect(0, 0, canvasWidth, canvasHeight);
					try {
						this.image = Image.createImage("/set1/lowbar.png");
					} catch (final Exception e) {
						e.printStackTrace();
					}
					this.image = tranz.resizeImage(this.image, canvasWidth, Tranz.getPlainFont(tranz).getHeight() + 4);
					g.drawImage(this.image, 0, canvasHeight - this.image.getHeight(), Graphics.TOP | Graphics.LEFT);

					this.image = null;
					g.setFont(Tranz.getBoldFont(tranz));
					g.setColor(0);

					// During onboarding, when isCancelled is true, the left key reads Next.
					// Otherwise it reads Ok.
					if (!Tranz.isCancelled(tranz)) {
						g.drawString("Ok", 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.LEFT);
					} else {
						g.drawString("Next", 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.LEFT);
					}

					g.drawString("Friends using Tranz", canvasWidth / 2, 5, Graphics.TOP | Graphics.HCENTER);
					int ypos = 5 + Tranz.getPlainFont(tranz).getHeight() + 2;
					try {
						this.image = Image.createImage("/set1/green.png");
					} catch (final Exception e) {
						e.printStackTrace();
					}
					g.setFont(Tranz.getPlainFont(tranz));
					g.setColor(0);
					// The status string is a comma list whose entries' first '|' field is a name.
					// An empty string shows "No new friends."
					if (Tranz.getStatusString(tranz).length() != 0) {
						final String newcontacts[] = Tranz.Split(Tranz.getStatusString(tranz), ",");
						ypos++;
						for (int mf = 0; mf < newcontacts.length; mf++) {
							final String nm[] = Tranz.Split(newcontacts[mf], "|");
							// Before a name would reach the last two font lines, "..." is drawn
							// instead and the list stops.
							if (ypos >= canvasHeight - (Tranz.getPlainFont(tranz).getHeight() << 1)) {
								g.drawString("...", 22, ypos, Graphics.TOP | Graphics.LEFT);
								break;
							}
							g.drawImage(this.image, 5, ypos + 1, Graphics.TOP | Graphics.LEFT);
							g.drawString(nm[0], 22, ypos, Graphics.TOP | Graphics.LEFT);
							ypos += Tranz.getPlainFont(tranz).getHeight() + 2;
						}
					} else {
						ypos++;
						g.drawString("No new friends.", 22, ypos, Graphics.TOP | Graphics.LEFT);
					}
					this.image = null;
				} else if (Tranz.getScreen(tranz) == 10) {
					// Screen 10 is a searchable friend picker: a filter box with a caret and the
					// friends whose names contain the filter text.
					g.setColor(16777215);
					g.fillRect(0, 0, canvasWidth, canvasHeight);
					try {
						this.image = Image.createImage("/set1/green.png");
					} catch (final Exception e) {
						e.printStackTrace();
					}
					g.setColor(0);
					g.setFont(Tranz.getBoldFont(tranz));
					// The right key reads Clear while there is filter text, and keyPressed then
					// deletes one character. With no text it reads Cancel.
					if (Tranz.getFilterText(tranz).length() == 0) {
						g.drawString("Cancel", canvasWidth - 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
					} else {
						g.drawString("Clear", canvasWidth - 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
					}
					g.drawString("Ok", 0 + 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.LEFT);
					g.setFont(Tranz.getPlainFont(tranz));
					final int recheight = Tranz.getPlainFont(tranz).getHeight() + 1;

					g.setColor(14606046);
					// The filter box is drawn at y 10, one font line tall, with the caret drawn
					// after the text.
					g.fillRect(5, 10, canvasWidth - 10, Tranz.getPlainFont(tranz).getHeight());

					g.setColor(11459833);
					g.drawRect(5, 10, canvasWidth - 10, Tranz.getPlainFont(tranz).getHeight());
					g.setColor(0);
					g.drawString(Tranz.getFilterText(tranz), 7, 11, Graphics.TOP | Graphics.LEFT);
					final int shift = Tranz.getPlainFont(tranz).stringWidth(Tranz.getFilterText(tranz));
					g.setColor(0);
					g.drawRect(shift + 8, 10 + 2, 1, Tranz.getPlainFont(tranz).getHeight() - 4);
					int ypos = 10 + Tranz.getPlainFont(tranz).getHeight() + 5;

					if (Tranz.getFriendList().length() != 0) {

						final String newcontacts[] = Tranz.Split(Tranz.getFriendList(), ",");
						Tranz.setFriendNames(tranz, new String[newcontacts.length]);
						Tranz.setFriendNumbers(tranz, new String[newcontacts.length]);
						// The match list is sized to all friends, but only its first matchCount
						// slots are filled. The remaining slots keep their initial value of 0.
						Tranz.setFilterMatches(tranz, new int[newcontacts.length]);
						Image offlineDot = null;
						try {
							offlineDot = Image.createImage("/set1/red.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						try {
							Image.createImage("/set1/green.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}

						this.totalitems = newcontacts.length;
						// visible is the number of one-line rows that fit below the filter box.
						final int visible = (canvasHeight - ypos - recheight) / recheight;
						int shownEnd = visible;
						final int listy = ypos;
						if (this.totalitems < visible) {
							shownEnd = this.totalitems;
						}
						// Once the cursor goes past the first window, feedStart becomes this
						// list's top and is set so the cursor is the last row shown. The feed's
						// start index serves both screens.
						if (this.cursor >= visible && this.cursor < this.totalitems) {
							Tranz.setFeedStart(tranz, this.cursor - visible + 1);
							shownEnd = this.cursor + 1;
						}
						// collect every friend whose name contains the search text
						this.matchCount = 0;
						// Every friend whose name contains the filter text is collected, not only
						// those visible, so up and down can move through all matches.
						for (int index = 0; index < newcontacts.length; index++) {
							final String[] nm = Tranz.Split(newcontacts[index], "|");
							if (nm[0].indexOf(Tranz.getFilterText(tranz)) != -1) {
								Tranz.getFilterMatches(tranz)[this.matchCount] = index;
								this.matchCount++;
							}
						}
						// Only matching friends are drawn, so rows pack together and there are no
						// gaps where names are filtered out.
						for (int index = Tranz.getFeedStart(tranz); index < shownEnd; index++) {
							final String[] nm = Tranz.Split(newcontacts[index], "|");
							if (nm[0].indexOf(Tranz.getFilterText(tranz)) != -1) {
								// keyPressed sets cursor to -2 when text is typed. The first
								// matching friend drawn then becomes the cursor, so the selection
								// follows the filter.
								if (this.cursor == -2) {
									this.cursor = index;
								}
								if (this.cursor == index) {
									g.drawImage(Tranz.getSelectionBar(tranz), 0, ypos, Graphics.TOP | Graphics.LEFT);
								}
								// Names and numbers are stored only for drawn matches. The left
								// soft key reads the number at cursor.
								Tranz.getFriendNames(tranz)[index] = nm[0];
								g.drawImage(offlineDot, 5, ypos + Tranz.getPlainFont(tranz).getHeight() / 2, Graphics.VCENTER | Graphics.LEFT);
								g.drawString(Tranz.getFriendNames(tranz)[index], 20 + 5, ypos, Graphics.TOP | Graphics.LEFT);
								Tranz.getFriendNumbers(tranz)[index] = nm[1];
								ypos += recheight;
							}
						}
						// The scroll bar is built once and reused while the shared loaded flag
						// stays true. Its thumb moves by the track height divided by the friend
						// count for each position.
						if (this.totalitems > visible) {
							final int trackheight = canvasHeight - listy - (Tranz.getPlainFont(tranz).getHeight() << 1);
							if (!Tranz.isScrollBarLoaded(tranz)) {
								try {
									Tranz.setScrollTrack(tranz, Image.createImage("/set1/cover.png"));
								} catch (final Exception ex) {
									ex.printStackTrace();
								}
								Tranz.setScrollTrack(tranz, tranz.resizeImage(Tranz.getScrollTrack(tranz), 2, trackheight));
								try {
									Tranz.setScrollThumb(tranz, Image.createImage("/set1/scroller.png"));
								} catch (final Exception ex) {
									ex.printStackTrace();
								}
								Tranz.setScrollThumb(tranz, tranz.resizeImage(Tranz.getScrollThumb(tranz), 5, 20));
								Tranz.markScrollBarLoaded(tranz, true);
							}
							g.drawImage(Tranz.getScrollTrack(tranz), canvasWidth - 3, listy, Graphics.TOP | Graphics.LEFT);
							g.setColor(2115165);
							final int step = trackheight / this.totalitems;
							int move = this.cursor;
							if (move == -1) {
								move = 0;
							}
							g.drawImage(Tranz.getScrollThumb(tranz), canvasWidth - 5, listy + move * step, Graphics.TOP | Graphics.LEFT);
						}

					}

				} else if (Tranz.getScreen(tranz) == 11) {
					// Screen 11 shows friend suggestions from the status string. Rows are one font
					// line plus a pixel and start at the tab height.
					int ypos = canvasWidth / 5;
					final int recheight = Tranz.getPlainFont(tranz).getHeight() + 1;

					try {
						this.image = Image.createImage("/set1/lowbar.png");
					} catch (final Exception e) {
						e.printStackTrace();
					}
					this.image = tranz.resizeImage(this.image, canvasWidth, Tranz.getPlainFont(tranz).getHeight() + 4);
					g.drawImage(this.image, 0, canvasHeight - this.image.getHeight(), Graphics.TOP | Graphics.LEFT);
					// The list is shown only when the status string contains a '|'. Anything else
					// shows the empty message.
					if (Tranz.getStatusString(tranz).length() != 0 && Tranz.getStatusString(tranz).indexOf('|') != -1) {
						final String newcontacts[] = Tranz.Split(Tranz.getStatusString(tranz), ",");
						try {
							this.image = Image.createImage("/set1/red.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}

						this.totalitems = newcontacts.length;
						// One row fewer than fits is used, leaving room at the bottom. The check
						// after drawing then shows visible + 1 rows.
						int visible = (canvasHeight - ypos - recheight) / recheight;
						visible--;
						final int listy = ypos;
						Tranz.setFirstShown(tranz, Tranz.getListTop(tranz));
						int row = 0;
						g.setColor(0);
						g.setFont(Tranz.getBoldFont(tranz));
						g.drawString("Friend Suggestions", canvasWidth / 2, 10, Graphics.TOP | Graphics.HCENTER);
						// Outside onboarding, the soft keys read Add and Back. During onboarding,
						// they read Ok and Skip, matching the two paths in keyPressed.
						if (!Tranz.isCancelled(tranz)) {
							g.drawString("Add", 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.LEFT);
							g.drawString("Back", canvasWidth - 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
						} else {
							g.drawString("Ok", 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.LEFT);
							g.drawString("Skip", canvasWidth - 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
						}

						g.setFont(Tranz.getPlainFont(tranz));
						for (int index = Tranz.getListTop(tranz); index < this.totalitems; index++) {
							if (row % 2 == 0) {
								g.setColor(14937329);
								g.fillRect(0, ypos, canvasWidth, Tranz.getPlainFont(tranz).getHeight());
								g.setColor(0);
							}
							final String[] nm = Tranz.Split(newcontacts[index], "|");
							if (Tranz.getListFocus(tranz) == index) {
								// The focused entry is stored whole as the suggestion for actions
								// 27 and 28.
								Tranz.setSuggestion(tranz, newcontacts[index]);
								g.drawImage(Tranz.getSelectionBar(tranz), 0, ypos, Graphics.TOP | Graphics.LEFT);
							}

							if (Tranz.getOpenRow(tranz) == index) {
								g.setColor(16711680);
							} else {
								g.setColor(0);
							}
							g.drawImage(this.image, 5, ypos + Tranz.getPlainFont(tranz).getHeight() / 2, Graphics.VCENTER | Graphics.LEFT);
							g.drawString(nm[0], 20 + 5, ypos, Graphics.TOP | Graphics.LEFT);
							ypos += recheight;
							if (row == visible) {
								Tranz.setLastShown(tranz, index);
								break;
							}
							row++;
						}
						if (this.totalitems > visible) {
							final int trackheight = canvasHeight - listy - (Tranz.getPlainFont(tranz).getHeight() << 1);
							if (!Tranz.isScrollBarLoaded(tranz)) {
								try {
									Tranz.setScrollTrack(tranz, Image.createImage("/set1/cover.png"));
								} catch (final Exception ex) {
									ex.printStackTrace();
								}
								Tranz.setScrollTrack(tranz, tranz.resizeImage(Tranz.getScrollTrack(tranz), 2, trackheight));
								try {
									Tranz.setScrollThumb(tranz, Image.createImage("/set1/scroller.png"));
								} catch (final Exception ex) {
									ex.printStackTrace();
								}
								Tranz.setScrollThumb(tranz, tranz.resizeImage(Tranz.getScrollThumb(tranz), 5, 20));
								Tranz.markScrollBarLoaded(tranz, true);
							}
							g.drawImage(Tranz.getScrollTrack(tranz), canvasWidth - 3, listy, Graphics.TOP | Graphics.LEFT);
							g.setColor(2115165);
							final int step = trackheight / this.totalitems;
							int move = Tranz.getListFocus(tranz);
							if (move == -1) {
								move = 0;
							}
							g.drawImage(Tranz.getScrollThumb(tranz), canvasWidth - 5, listy + move * step, Graphics.TOP | Graphics.LEFT);
						}
						// With a row open, a small popup offers two choices. Row option 0 is Add
						// to phonebook and 1 is Add to Tranz friends, matching actions 27 and 28
						// in keyPressed.
						if (Tranz.getOpenRow(tranz) >= 0) {
							g.setColor(16777215);
							// The popup is as wide as the longer label plus 20 pixels and two font
							// lines plus 20 tall.
							final int width = Tranz.getPlainFont(tranz).stringWidth("Add to Tranz friends") + 20;

							try {
								this.image = Image.createImage("/set1/curve.png");
							} catch (final Exception e) {
								e.printStackTrace();
							}
							this.image = tranz.resizeImage(this.image, width + 10,
									(Tranz.getPlainFont(tranz).getHeight() << 1) + 10 + 10 + 10);
							g.drawImage(this.image, canvasWidth / 2 - width / 2 - 5, canvasHeight / 2 - width / 2 - 5, Graphics.TOP | Graphics.LEFT);
							g.fillRoundRect(canvasWidth / 2 - width / 2, canvasHeight / 2 - width / 2, width,
									(Tranz.getPlainFont(tranz).getHeight() << 1) + 10 + 10, 5, 5);
							g.setFont(Tranz.getPlainFont(tranz));
							this.popupRowHeight = Tranz.getPlainFont(tranz).getHeight() + 1;
							final int popupy = canvasHeight / 2 - width / 2 + 2;
							final int popupx = canvasWidth / 2 - width / 2 + 2;
							this.popupItemWidth = width - 10;
							try {
								this.image = Image.createImage("/set1/green.png");
							} catch (final Exception ex) {
								ex.printStackTrace();
							}
							g.drawImage(this.image, canvasWidth / 2, popupy, Graphics.TOP | Graphics.HCENTER);
							// The choices start two pixels below the icon at the popup's top.
							final int itemY = popupy + this.image.getHeight() + 2;
							if (Tranz.getRowOption(tranz) == 0) {
								g.setColor(11459833);
								g.fillRect(popupx - 1, itemY, width - 2, Tranz.getPlainFont(tranz).getHeight());
								g.setColor(0);
							}
							g.setColor(0);

							g.drawString("Add to phonebook", popupx + 3, itemY, Graphics.TOP | Graphics.LEFT);
							if (Tranz.getRowOption(tranz) == 1) {
								g.setColor(11459833);
								g.fillRect(popupx - 1, itemY + recheight, width - 2, Tranz.getPlainFont(tranz).getHeight());
								g.setColor(0);
							}
							g.setColor(0);
							g.drawString("Add to Tranz friends", popupx + 3, itemY + recheight, Graphics.TOP | Graphics.LEFT);
						}
					} else {
						// With no suggestions, the soft key reads Back outside onboarding and Next
						// during it.
						g.setColor(0);
						g.setFont(Tranz.getBoldFont(tranz));
						if (!Tranz.isCancelled(tranz)) {
							g.drawString("Back", canvasWidth - 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
						} else {
							g.drawString("Next", 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.LEFT);
						}
						g.drawString("Friend Suggestions", canvasWidth / 2, 10, Graphics.TOP | Graphics.HCENTER);
						g.setFont(Tranz.getPlainFont(tranz));
						g.drawString("No Friend Suggestions", 5, recheight + 20, Graphics.TOP | Graphics.LEFT);

					}
				}

				// dialogs drawn over the current screen
				if (tranz.dialog != 0) {
					// While any dialog is up, the menu is closed and its focus reset on every
					// frame, so the menu drawn later never appears over a dialog.
					Tranz.closeMenu(tranz, false);
					tranz.menuFocus = 0;
					int boxheight = 0;
					// Dialogs other than 4, 6, 9, 10 and 13 share one background: a full-screen
					// cover, a white panel five font lines tall at the bottom and the soft-key
					// bar. Those five dialogs draw their own panel below.
					if (tranz.dialog != 4 && tranz.dialog != 6 && tranz.dialog != 9 && tranz.dialog != 10
							&& tranz.dialog != 13) {
						try {
							this.image = Image.createImage("/set1/cover.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						this.image = tranz.resizeImage(this.image, canvasWidth, canvasHeight);
						g.drawImage(this.image, 0, 0, Graphics.TOP | Graphics.LEFT);
						g.setColor(16777215);
						// The shared panel is five font lines tall, and its round rect extends ten
						// pixels below the screen so only its top corners show.
						final int panelheight = Tranz.getPlainFont(tranz).getHeight() * 5;
						g.fillRoundRect(0, canvasHeight - panelheight, canvasWidth, panelheight + 10, 5, 5);
						try {
							this.image = Image.createImage("/set1/lowbar.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						this.image = tranz.resizeImage(this.image, canvasWidth, Tranz.getPlainFont(tranz).getHeight() + 4);
						g.drawImage(this.image, 0, canvasHeight - this.image.getHeight(), Graphics.TOP | Graphics.LEFT);
					} else if (tranz.dialog == 4) {
						// The compose dialog works on field 11, the recipients, or 12, the
						// message. Any other formId is reset to 11 when the dialog opens.
						if (Tranz.getFormId(tranz) != 11 && Tranz.getFormId(tranz) != 12) {
							Tranz.setFormId(tranz, 11);
						}
						// The compose panel is nine bold lines tall, and everything in it is
						// placed from its top.
						boxheight = Tranz.getBoldFont(tranz).getHeight() * 9;
						try {
							this.image = Image.createImage("/set1/curve.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						this.image = tranz.resizeImage(this.image, canvasWidth + 8, canvasHeight - boxheight + 8);
						g.drawImage(this.image, 0, canvasHeight - boxheight - 8, Graphics.TOP | Graphics.LEFT);
						g.setColor(0xffffff);
						g.fillRoundRect(0, canvasHeight - boxheight, canvasWidth, boxheight + 10, 5, 5);
						try {
							this.image = Image.createImage("/set1/lowbar.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						this.image = tranz.resizeImage(this.image, canvasWidth, Tranz.getPlainFont(tranz).getHeight() + 4);
						g.drawImage(this.image, 0, canvasHeight - this.image.getHeight(), Graphics.TOP | Graphics.LEFT);
					}
					g.setFont(Tranz.getPlainFont(tranz));
					g.setColor(0);
					// Dialog 1 shows the notice text wrapped in the shared panel, with an OK key.
					if (tranz.dialog == 1) {
						int ypos = canvasHeight - Tranz.getPlainFont(tranz).getHeight() * 5 + 10;
						String line = "";
						// The added space lets the loop, which stops one character before the end,
						// still include the last real character.
						final String given = Tranz.getNotice(tranz) + " ";
						int linestart = 0;
						g.setFont(Tranz.getPlainFont(tranz));

						try {
							// This loop uses the same wrap rule as the feed: past canvasWidth - 20
							// it breaks at a space within the last six characters, otherwise where
							// it is.
							for (int charEnd = 0; charEnd < given.length(); charEnd++) {
								if (Tranz.getPlainFont(tranz).stringWidth(line) > canvasWidth - 20) {
									int newpos = charEnd - 1;
									for (int spacepos = charEnd - 1; spacepos > charEnd - 7; spacepos--) {
										if (given.substring(spacepos, spacepos + 1).equals(" ")) {
											line = given.substring(linestart, spacepos);
											newpos = spacepos + 1;
											break;
										}
									}
									g.drawString(line, 4 + 4, ypos, Graphics.TOP | Graphics.LEFT);
									ypos = ypos + Tranz.getPlainFont(tranz).getHeight() + 1;
									line = "";
									linestart = newpos;
								} else {
									line = given.substring(linestart, charEnd);
								}
							}
							if (line.length() != 0) {
								g.drawString(line, 4 + 4, ypos, Graphics.TOP | Graphics.LEFT);
							}
						} catch (final Exception e) {
						}

						// OK sits on the left, and the left soft key closes this dialog in
						// keyPressed.
						g.setFont(Tranz.getBoldFont(tranz));
						g.drawString("OK", 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.LEFT);

					} else if (tranz.dialog == 2) {
						// Dialog 2 confirms an activation code was sent. Its left key, Exit, ends
						// the app in keyPressed.
						final int ypos = canvasHeight - Tranz.getPlainFont(tranz).getHeight() * 5 + 10;
						g.drawString("Activation Code sent!", 3, ypos, Graphics.TOP | Graphics.LEFT);
						g.drawString("Please check sms.", 3, ypos + Tranz.getPlainFont(tranz).getHeight(), Graphics.TOP | Graphics.LEFT);
						g.setFont(Tranz.getBoldFont(tranz));
						g.drawString("Exit", 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.LEFT);
					} else if (tranz.dialog == 4) {
						// hasMatches is false until the suggestion scan below finds a friend, and
						// keyPressed acts on the value left by the last frame.
						this.hasMatches = false;
						g.setFont(Tranz.getBoldFont(tranz));
						// The right key reads Clear while the focused field has text, when
						// keyPressed deletes one character. Otherwise it reads Cancel, which
						// closes the dialog and clears both fields.
						if (Tranz.getFormId(tranz) == 11 && Tranz.getRecipients().length() > 0
								|| Tranz.getFormId(tranz) == 12 && Tranz.getMessageText().length() > 0) {
							g.drawString("Clear", canvasWidth - 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
						} else {
							g.drawString("Cancel", canvasWidth - 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
						}
						g.drawString("Send", 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.LEFT);

						// The To row sits one font line plus two pixels below the panel top, and
						// the Message label is one bold line plus five pixels below it.
						final int ypos = (canvasHeight - boxheight) + Tranz.getPlainFont(tranz).getHeight() + 2;
						g.drawString("To :", 7, ypos, Graphics.TOP | Graphics.LEFT);
						g.drawString("Message :", 7, ypos + Tranz.getBoldFont(tranz).getHeight() + 5, Graphics.TOP | Graphics.LEFT);
						g.setFont(Tranz.getPlainFont(tranz));
						// Both input boxes start ten pixels after the bold "To :" label.
						final int xpos = Tranz.getBoldFont(tranz).stringWidth("To :") + 10;
						// formId 11 marks To as focused and fills its box. Otherwise its border is
						// drawn in the plain colour.
						if (Tranz.getFormId(tranz) == 11) {
							g.setColor(14671839);
							g.fillRect(xpos, ypos, canvasWidth - xpos - 7, Tranz.getBoldFont(tranz).getHeight());
							g.setColor(11459833);
						} else {
							g.setColor(0);
						}
						g.drawRect(xpos, ypos, canvasWidth - xpos - 7, Tranz.getBoldFont(tranz).getHeight());
						g.setColor(0);
						// A recipient list wider than the space shows only its last ten
						// characters.
						if (Tranz.getPlainFont(tranz).stringWidth(Tranz.getRecipients()) > canvasWidth - xpos) {
							g.drawString(Tranz.getRecipients().substring(Tranz.getRecipients().length() - 10), xpos + 2, ypos,
									Graphics.TOP | Graphics.LEFT);
						} else {
							g.drawString(Tranz.getRecipients(), xpos + 2, ypos, Graphics.TOP | Graphics.LEFT);
						}
						// The message box starts two bold lines plus ten pixels below the To row
						// and is four bold lines tall.
						if (Tranz.getFormId(tranz) == 12) {
							g.setColor(14671839);
							g.fillRect(7, ypos + (Tranz.getBoldFont(tranz).getHeight() << 1) + 10, canvasWidth - 14,
									Tranz.getBoldFont(tranz).getHeight() << 2);
							g.setColor(11459833);
						} else {
							g.setColor(0);
						}

						g.drawRect(7, ypos + (Tranz.getBoldFont(tranz).getHeight() << 1) + 10, canvasWidth - 14,
								Tranz.getBoldFont(tranz).getHeight() << 2);
						g.setColor(0);
						int msgy = ypos + (Tranz.getBoldFont(tranz).getHeight() << 1) + 7;
						String line = "";
						// As in dialog 1, a space is added so the wrap loop reaches the last real
						// character.
						final String given = Tranz.getMessageText() + " ";
						int linestart = 0;
						g.setFont(Tranz.getPlainFont(tranz));

						try {
							for (int charEnd = 0; charEnd < given.length(); charEnd++) {
								if (Tranz.getPlainFont(tranz).stringWidth(line) > canvasWidth - 20) {
									int newpos = charEnd - 1;
									for (int spacepos = charEnd - 1; spacepos > charEnd - 7; spacepos--) {
										if (given.substring(spacepos, spacepos + 1).equals(" ")) {
											line = given.substring(linestart, spacepos);
											newpos = spacepos + 1;
											break;
										}
									}
									g.drawString(line, 4 + 4, msgy, Graphics.TOP | Graphics.LEFT);
									msgy = msgy + Tranz.getPlainFont(tranz).getHeight() + 1;
									line = "";
									linestart = newpos;
								} else {
									line = given.substring(linestart, charEnd);
								}
							}
							if (line.length() != 0) {
								g.drawString(line, 4 + 4, msgy, Graphics.TOP | Graphics.LEFT);
							}
						} catch (final Exception e) {
						}

						// drop-down of up to five friends matching the last recipient
						if (Tranz.getFormId(tranz) == 11 && Tranz.getRecipients().length() > 0) {
							// The drop-down appears only while the To field is focused and not
							// empty. Each suggestion row is one plain font line tall.
							final int recheight = Tranz.getPlainFont(tranz).getHeight();
							this.matchCount = 0;
							// At most five suggestions are kept. hasMatches is true only when at
							// least one friend matched.
							this.matchNames = new String[5];
							String check;
							// Only the text after the last comma is matched, which is the name
							// being typed. For "ann,bo", check is "bo".
							if (Tranz.getRecipients().length() > 0 && Tranz.getRecipients().indexOf(",") != -1) {
								final String[] newcontacts = Tranz.Split(Tranz.getRecipients(), ",");
								check = newcontacts[newcontacts.length - 1];
							} else {
								check = Tranz.getRecipients();
							}

							// No suggestions are made while the field ends with a comma, which is
							// just after a name was accepted.
							if (check.length() > 0
									&& !Tranz.getRecipients().substring(Tranz.getRecipients().length() - 1).equals(",")) {
								// Friends are matched by substring in list order, and the scan
								// stops at the fifth match.
								final String newcontacts[] = Tranz.Split(Tranz.getFriendList(), ",");
								for (int index = 0; index < newcontacts.length; index++) {
									final String[] nm = Tranz.Split(newcontacts[index], "|");
									if (nm[0].indexOf(check) != -1) {
										this.hasMatches = true;
										this.matchNames[this.matchCount] = nm[0];
										this.matchCount++;
										if (this.matchCount == 5) {
											break;
										}
									}
								}
								// The drop-down is drawn just below the To row, over the message
								// area, with one row per match.
								if (this.hasMatches) {
									g.drawRect(xpos - 1, (ypos + Tranz.getPlainFont(tranz).getHeight() + 2) - 1,
											canvasWidth - xpos - 6, Tranz.getPlainFont(tranz).getHeight() * this.matchCount + 1);
									g.setColor(14277081);
									g.fillRect(xpos, ypos + Tranz.getPlainFont(tranz).getHeight() + 2, canvasWidth - xpos - 7,
											Tranz.getPlainFont(tranz).getHeight() * this.matchCount);
									g.setColor(0);
									int listy = ypos + recheight + 2;
									for (int mf = 0; mf < this.matchCount; mf++) {
										// matchFocus marks the highlighted suggestion.
										if (this.matchFocus == mf) {
											g.setColor(11459833);
											g.fillRect(xpos, listy, canvasWidth - xpos - 8, recheight);
											g.setColor(0);
										}
										g.drawString(this.matchNames[mf], xpos + 4, listy, Graphics.TOP | Graphics.LEFT);
										listy += recheight;
									}
								}
							}
						}

					} else if (tranz.dialog == 5) {
						// Dialog 5 asks to update. Yes opens the update link through a platform
						// request and exits when the platform requires it.
						final int ypos = canvasHeight - Tranz.getPlainFont(tranz).getHeight() * 5 + 10;
						g.drawString("Would you like to update Tranz?", 3, ypos, Graphics.TOP | Graphics.LEFT);
						g.drawString("Application will exit.", 3, ypos + Tranz.getPlainFont(tranz).getHeight(), Graphics.TOP | Graphics.LEFT);
						g.setFont(Tranz.getBoldFont(tranz));
						g.drawString("Yes", 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.LEFT);
						g.drawString("No", canvasWidth - 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
					} else if (tranz.dialog == 6) {
						// Dialog 6 is the about box. In keyPressed any key closes it, and in
						// pointerReleased a tap closes it through the fire key.
						final int recheight = Tranz.getPlainFont(tranz).getHeight() + 1;

						g.setColor(16777215);
						try {
							this.image = Image.createImage("/set1/curve.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						// The box is centred vertically and sized for a 52-pixel header and five
						// text lines.
						int ypos = canvasHeight / 2 - (52 + recheight * 5 + 5) / 2;
						this.image = tranz.resizeImage(this.image, canvasWidth, 52 + recheight * 5 + 25);
						g.drawImage(this.image, 0, ypos - 10, Graphics.TOP | Graphics.LEFT);
						try {
							this.image = Image.createImage("/set1/tranz-ico.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						// The box height follows the icon height plus five text lines.
						g.fillRoundRect(10, ypos, canvasWidth - 10 - 10, this.image.getHeight() + recheight * 5 + 5, 10,
								10);
						ypos += 10;
						g.drawImage(this.image, canvasWidth / 2, ypos, Graphics.TOP | Graphics.HCENTER);
						ypos += this.image.getHeight() + 1 + 4;
						g.setColor(0);
						g.drawString("Tranz t1.915", 16, ypos, Graphics.TOP | Graphics.LEFT);
						ypos += recheight;
						g.setColor(0xff);
						g.drawString("www.app-site.example", 16, ypos, Graphics.TOP | Graphics.LEFT);
						ypos += recheight;
						g.setColor(0);
						g.drawString("\u00a9 2010 Sample Labs", 16, ypos, Graphics.TOP | Graphics.LEFT);
						ypos += recheight;

						g.drawString("All rights reserved.", 16, ypos, Graphics.TOP | Graphics.LEFT);

					} else if (tranz.dialog == 7) {
						// Dialog 7 renames a file. The box shows the rename text, and fire or any
						// other key opens the filename editor.
						int ypos = canvasHeight - Tranz.getPlainFont(tranz).getHeight() * 5 + 10;
						g.drawString("File Rename :", 3, ypos, Graphics.TOP | Graphics.LEFT);
						final int recheight = Tranz.getPlainFont(tranz).getHeight();

						ypos += recheight + 5;
						g.setColor(11459833);
						g.drawRect(5, ypos, canvasWidth - 10, recheight);
						g.setColor(14606046);
						g.fillRect(5 + 1, ypos + 1, canvasWidth - 10 - 1, recheight - 1);
						g.setColor(0);
						g.drawString(Tranz.getRenameText(tranz), 7, ypos, Graphics.TOP | Graphics.LEFT);
						g.setFont(Tranz.getBoldFont(tranz));
						// The left key renames using the open row's file id, and the right key
						// cancels.
						g.drawString("Rename", 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.LEFT);
						g.drawString("Cancel", canvasWidth - 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
					} else if (tranz.dialog == 8) {
						// Dialog 8 confirms exit. Yes on the left, or fire, ends the app, and No
						// closes the dialog.
						final int ypos = canvasHeight - Tranz.getPlainFont(tranz).getHeight() * 5 + 10;
						try {
							this.image = Image.createImage("/set1/exit.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						g.drawImage(this.image, 3, ypos, Graphics.TOP | Graphics.LEFT);
						g.setFont(Tranz.getBoldFont(tranz));
						// The text is vertically centred on the exit icon and starts five pixels
						// after it.
						g.drawString("Exit Tranz?", 3 + this.image.getWidth() + 5,
								ypos + this.image.getHeight() / 2 - Tranz.getBoldFont(tranz).getHeight() / 2, Graphics.TOP | Graphics.LEFT);
						g.drawString("Yes", 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.LEFT);
						g.drawString("No", canvasWidth - 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
					} else if (tranz.dialog == 9) {
						// Dialog 9 shows the status string wrapped in a centred panel six font
						// lines tall. Any key closes it.
						final int panelheight = Tranz.getPlainFont(tranz).getHeight() * 6;
						int ypos = canvasHeight / 2 - panelheight / 2;
						try {
							this.image = Image.createImage("/set1/curve.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						this.image = tranz.resizeImage(this.image, canvasWidth, panelheight + 10);
						g.drawImage(this.image, 0, ypos - 5, Graphics.TOP | Graphics.LEFT);
						g.setColor(16777215);
						g.fillRoundRect(5, ypos, canvasWidth - 10, panelheight, 5, 5);
						try {
							this.image = Image.createImage("/set1/lowbar.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						this.image = tranz.resizeImage(this.image, canvasWidth, Tranz.getPlainFont(tranz).getHeight() + 4);
						g.drawImage(this.image, 0, canvasHeight - this.image.getHeight(), Graphics.TOP | Graphics.LEFT);
						ypos += 4;
						String line = "";
						final String given = Tranz.getStatusString(tranz);
						int linestart = 0;
						g.setColor(0);
						g.setFont(Tranz.getPlainFont(tranz));

						try {
							// Here the loop runs to the length inclusive with no added space,
							// reaching the last character that way. The break width is canvasWidth
							// - 28 to fit the panel's margins.
							for (int charEnd = 0; charEnd <= given.length(); charEnd++) {
								if (Tranz.getPlainFont(tranz).stringWidth(line) > canvasWidth - 28) {
									int newpos = charEnd - 1;
									for (int spacepos = charEnd - 1; spacepos > charEnd - 7; spacepos--) {
										if (given.substring(spacepos, spacepos + 1).equals(" ")) {
											line = given.substring(linestart, spacepos);
											newpos = spacepos + 1;
											break;
										}
									}
									g.drawString(line, 3 + 11, ypos, Graphics.TOP | Graphics.LEFT);
									ypos = ypos + Tranz.getPlainFont(tranz).getHeight() + 1;
									line = "";
									linestart = newpos;
								} else {
									line = given.substring(linestart, charEnd);
								}
							}
							if (line.length() != 0) {
								g.drawString(line, 3 + 11, ypos, Graphics.TOP | Graphics.LEFT);
							}
						} catch (final Exception e) {
						}
					} else if (tranz.dialog == 10) {
						// Dialog 10 takes a mobile number to invite. fieldFocus 0 is the number
						// box and 1 is the phonebook link.
						final int panelheight = Tranz.getPlainFont(tranz).getHeight() * 5;
						int ypos = canvasHeight - panelheight;
						try {
							this.image = Image.createImage("/set1/curve.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						this.image = tranz.resizeImage(this.image, canvasWidth, panelheight + 10);
						g.drawImage(this.image, 0, ypos - 5, Graphics.TOP | Graphics.LEFT);
						g.setColor(16777215);
						g.fillRoundRect(5, ypos, canvasWidth - 10, panelheight, 5, 5);
						try {
							this.image = Image.createImage("/set1/lowbar.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						this.image = tranz.resizeImage(this.image, canvasWidth, Tranz.getPlainFont(tranz).getHeight() + 4);
						g.drawImage(this.image, 0, canvasHeight - this.image.getHeight(), Graphics.TOP | Graphics.LEFT);
						ypos += 4;
						g.setColor(0);
						g.setFont(Tranz.getBoldFont(tranz));
						g.drawString("Mobile Number :", 7, ypos, Graphics.TOP | Graphics.LEFT);
						g.setFont(Tranz.getPlainFont(tranz));
						final int recheight = Tranz.getPlainFont(tranz).getHeight() + 1;

						ypos += recheight + 2;
						g.setColor(11459833);
						g.drawRect(7, ypos, canvasWidth - 14, recheight);
						// fieldFocus 0 focuses the number field and 1 focuses the phonebook link.
						if (this.fieldFocus == 0) {
							g.setColor(14606046);
							g.fillRect(7 + 1, ypos + 1, canvasWidth - 14 - 1, recheight - 1);
						}
						g.setColor(0);
						// The number typed so far is kept in selectedIds and shown unmasked.
						g.drawString(Tranz.getSelectedIds(), 7, ypos, Graphics.TOP | Graphics.LEFT);
						ypos += recheight + 3;
						// The phonebook link gets the highlight when focused, and fire on it
						// starts sendInvites.
						if (this.fieldFocus == 1) {
							g.setColor(11459833);
							g.fillRect(7, ypos, Tranz.getPlainFont(tranz).stringWidth("Select from phonebook"),
									Tranz.getPlainFont(tranz).getHeight());
						}
						g.setColor(255);
						g.drawString("Select from phonebook", 7, ypos, Graphics.TOP | Graphics.LEFT);

						g.setFont(Tranz.getBoldFont(tranz));
						g.setColor(0);
						g.drawString("Ok", 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.LEFT);
						g.drawString("Cancel", canvasWidth - 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
					} else if (tranz.dialog == 11) {
						// Dialog 11 confirms an abuse report. Yes sends action 30, and No clears
						// the friend file id.
						final int ypos = canvasHeight - Tranz.getPlainFont(tranz).getHeight() * 5 + 10;
						g.setFont(Tranz.getBoldFont(tranz));
						g.drawString("Report file for abuse?", 5, ypos + 5, Graphics.TOP | Graphics.LEFT);
						g.drawString("Yes", 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.LEFT);
						g.drawString("No", canvasWidth - 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
					} else if (tranz.dialog == 12) {
						// Dialog 12 shouts about a file. The text box is two rows tall and shows
						// selectedIds, which holds the shout text here.
						final int panelheight = Tranz.getPlainFont(tranz).getHeight() * 5;
						int ypos = canvasHeight - panelheight;
						try {
							this.image = Image.createImage("/set1/curve.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						this.image = tranz.resizeImage(this.image, canvasWidth, panelheight + 10);
						g.drawImage(this.image, 0, ypos - 5, Graphics.TOP | Graphics.LEFT);
						g.setColor(16777215);
						g.fillRoundRect(5, ypos, canvasWidth - 10, panelheight, 5, 5);
						try {
							this.image = Image.createImage("/set1/lowbar.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						this.image = tranz.resizeImage(this.image, canvasWidth, Tranz.getPlainFont(tranz).getHeight() + 4);
						g.drawImage(this.image, 0, canvasHeight - this.image.getHeight(), Graphics.TOP | Graphics.LEFT);
						ypos += 4;
						g.setColor(0);
						g.setFont(Tranz.getBoldFont(tranz));
						g.drawString("Shout :", 7, ypos, Graphics.TOP | Graphics.LEFT);
						g.setFont(Tranz.getPlainFont(tranz));
						final int recheight = Tranz.getPlainFont(tranz).getHeight() + 1;

						ypos += recheight + 2;
						g.setColor(11459833);
						g.drawRect(7, ypos, canvasWidth - 14, recheight << 1);
						if (this.fieldFocus == 0) {
							g.setColor(14606046);
							g.fillRect(7 + 1, ypos + 1, canvasWidth - 14 - 1, (recheight << 1) - 1);
						}

						g.setColor(0);
						g.drawString(Tranz.getSelectedIds(), 7, ypos, Graphics.TOP | Graphics.LEFT);

						g.setFont(Tranz.getBoldFont(tranz));
						g.drawString("Ok", 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.LEFT);
						g.drawString("Cancel", canvasWidth - 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
					} else if (tranz.dialog == 13) {
						// Dialog 13 is the private send form, with a To box and a File box.
						// fieldFocus 0 or 1 picks which one fire opens.
						final int panelheight = Tranz.getPlainFont(tranz).getHeight() * 7;
						int ypos = canvasHeight - panelheight;
						try {
							this.image = Image.createImage("/set1/curve.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						this.image = tranz.resizeImage(this.image, canvasWidth, panelheight + 10);
						g.drawImage(this.image, 0, ypos - 5, Graphics.TOP | Graphics.LEFT);
						g.setColor(16777215);
						g.fillRoundRect(2, ypos, canvasWidth - 4, panelheight, 5, 5);
						try {
							this.image = Image.createImage("/set1/lowbar.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						this.image = tranz.resizeImage(this.image, canvasWidth, Tranz.getPlainFont(tranz).getHeight() + 4);
						g.drawImage(this.image, 0, canvasHeight - this.image.getHeight(), Graphics.TOP | Graphics.LEFT);
						ypos += 4;
						g.setColor(0);
						g.setFont(Tranz.getBoldFont(tranz));
						g.drawString("To :", 7, ypos, Graphics.TOP | Graphics.LEFT);
						g.setFont(Tranz.getPlainFont(tranz));
						g.setColor(11459833);
						final int recheight = Tranz.getPlainFont(tranz).getHeight() + 1;
						ypos += recheight + 1;

						g.drawRect(7, ypos, canvasWidth - 14, recheight);
						if (this.fieldFocus == 0) {
							g.setColor(14606046);
							g.fillRect(7 + 1, ypos + 1, canvasWidth - 14 - 1, recheight - 1);
						}

						g.setColor(0);
						// The To box shows selectedIds, and the File box shows the chosen
						// filename.
						g.drawString(Tranz.getSelectedIds(), 9, ypos, Graphics.TOP | Graphics.LEFT);

						ypos += recheight + 5;
						g.setFont(Tranz.getBoldFont(tranz));
						g.drawString("File :", 7, ypos, Graphics.TOP | Graphics.LEFT);

						g.setFont(Tranz.getPlainFont(tranz));
						ypos += recheight + 1;
						g.setColor(11459833);
						g.drawRect(7, ypos, canvasWidth - 14, recheight);
						if (this.fieldFocus == 1) {
							g.setColor(14606046);
							g.fillRect(7 + 1, ypos + 1, canvasWidth - 14 - 1, recheight - 1);
						}

						g.setColor(0);
						g.drawString(Tranz.getFilename(tranz), 9, ypos, Graphics.TOP | Graphics.LEFT);
						g.setFont(Tranz.getBoldFont(tranz));
						g.drawString("Ok", 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.LEFT);
						g.drawString("Cancel", canvasWidth - 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
					} else if (tranz.dialog == 14) {
						// Dialog 14 offers to invite friends. Now opens the number dialog 10, and
						// during onboarding Later continues to dialog 16.
						final int ypos = canvasHeight - Tranz.getPlainFont(tranz).getHeight() * 5 + 10;
						g.setFont(Tranz.getPlainFont(tranz));
						g.drawString("Invite friends to Tranz?", 5, ypos + 5, Graphics.TOP | Graphics.LEFT);
						g.setFont(Tranz.getBoldFont(tranz));
						g.drawString("Now", 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.LEFT);
						g.drawString("Later", canvasWidth - 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
					} else if (tranz.dialog == 15) {
						// Dialog 15 draws a mobile number box like dialog 10 but without the
						// phonebook link.
						final int panelheight = Tranz.getPlainFont(tranz).getHeight() * 5;
						int ypos = canvasHeight - panelheight;
						try {
							this.image = Image.createImage("/set1/curve.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						this.image = tranz.resizeImage(this.image, canvasWidth, panelheight + 10);
						g.drawImage(this.image, 0, ypos - 5, Graphics.TOP | Graphics.LEFT);
						g.setColor(16777215);
						g.fillRoundRect(5, ypos, canvasWidth - 10, panelheight, 5, 5);
						try {
							this.image = Image.createImage("/set1/lowbar.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						this.image = tranz.resizeImage(this.image, canvasWidth, Tranz.getPlainFont(tranz).getHeight() + 4);
						g.drawImage(this.image, 0, canvasHeight - this.image.getHeight(), Graphics.TOP | Graphics.LEFT);
						ypos += 4;
						g.setColor(0);
						g.setFont(Tranz.getBoldFont(tranz));
						g.drawString("Mobile Number :", 7, ypos, Graphics.TOP | Graphics.LEFT);
						g.setFont(Tranz.getPlainFont(tranz));
						final int recheight = Tranz.getPlainFont(tranz).getHeight() + 1;

						ypos += recheight + 2;
						g.setColor(11459833);
						g.drawRect(7, ypos, canvasWidth - 14, recheight);
						if (this.fieldFocus == 0) {
							g.setColor(14606046);
							g.fillRect(7 + 1, ypos + 1, canvasWidth - 14 - 1, recheight - 1);
						}
						g.setColor(0);
						g.drawString(Tranz.getSelectedIds(), 7, ypos, Graphics.TOP | Graphics.LEFT);

						g.setFont(Tranz.getBoldFont(tranz));
						g.drawString("Ok", 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.LEFT);
						g.drawString("Cancel", canvasWidth - 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
					} else if (tranz.dialog == 16) {
						// Dialog 16 offers to import files. Now sends action 6 after saving the
						// current screen as homeScreen.
						final int ypos = canvasHeight - Tranz.getPlainFont(tranz).getHeight() * 5 + 10;
						g.setFont(Tranz.getPlainFont(tranz));
						g.drawString("Import files to collection?", 5, ypos + 5, Graphics.TOP | Graphics.LEFT);
						g.setFont(Tranz.getBoldFont(tranz));
						g.drawString("Now", 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.LEFT);
						g.drawString("Later", canvasWidth - 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
					} else if (tranz.dialog == 17) {
						// Dialog 17 confirms removal. In keyPressed, soft-key mode 2 sends action
						// 22 and any other mode sends 19.
						final int ypos = canvasHeight - Tranz.getPlainFont(tranz).getHeight() * 5 + 10;
						g.setFont(Tranz.getBoldFont(tranz));
						g.drawString("Remove this entry?", 5, ypos + 5, Graphics.TOP | Graphics.LEFT);
						g.drawString("Yes", 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.LEFT);
						g.drawString("No", canvasWidth - 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
					} else if (tranz.dialog == 18) {
						// Dialog 18 offers to invite a number that is not registered. Yes sends
						// action 33.
						final int ypos = canvasHeight - Tranz.getPlainFont(tranz).getHeight() * 5 + 10;
						g.setFont(Tranz.getBoldFont(tranz));
						g.drawString("Not a Tranz user.", 5, ypos + 5, Graphics.TOP | Graphics.LEFT);
						g.drawString("Invite to Tranz?", 5, ypos + (Tranz.getPlainFont(tranz).getHeight() + 2), Graphics.TOP | Graphics.LEFT);
						g.drawString("Yes", 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.LEFT);
						g.drawString("No", canvasWidth - 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
					} else if (tranz.dialog == 19) {
						// Dialog 19 takes an e-mail address and suggests a previously saved one.
						final int panelheight = Tranz.getPlainFont(tranz).getHeight() * 5;
						int yoffset = canvasHeight - panelheight;
						try {
							this.image = Image.createImage("/set1/curve.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						this.image = tranz.resizeImage(this.image, canvasWidth, panelheight + 10);
						g.drawImage(this.image, 0, yoffset - 5, Graphics.TOP | Graphics.LEFT);
						g.setColor(16777215);
						g.fillRoundRect(5, yoffset, canvasWidth - 10, panelheight, 5, 5);
						try {
							this.image = Image.createImage("/set1/lowbar.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						this.image = tranz.resizeImage(this.image, canvasWidth, Tranz.getPlainFont(tranz).getHeight() + 4);
						g.drawImage(this.image, 0, canvasHeight - this.image.getHeight(), Graphics.TOP | Graphics.LEFT);
						yoffset += 4;
						g.setColor(0);
						g.setFont(Tranz.getBoldFont(tranz));
						// Saved addresses are reloaded from the "email" store on every frame, so
						// the suggestion reflects the latest saved list.
						tranz.savedEmails = tranz.OpenDatabase("email");

						final String[] emails = Tranz.Split(tranz.savedEmails, ",");

						g.drawString("Email :", 7, yoffset, Graphics.TOP | Graphics.LEFT);
						g.setFont(Tranz.getPlainFont(tranz));
						final int recheight = Tranz.getPlainFont(tranz).getHeight() + 1;

						yoffset += recheight + 2;
						g.setColor(11459833);
						g.drawRect(7, yoffset, canvasWidth - 14, recheight);
						g.setColor(14606046);
						g.fillRect(7 + 1, yoffset + 1, canvasWidth - 14 - 1, recheight - 1);
						g.setColor(0);
						g.drawString(Tranz.getSelectedIds(), 7, yoffset, Graphics.TOP | Graphics.LEFT);
						yoffset += recheight;

						// suggest the first saved address containing the typed text
						Tranz.setEmailMatch(tranz, -1);
						// Only one address is suggested: the first one that contains the typed
						// text without equalling it. Its index is kept, so fire can copy that
						// address into the field.
						try {
							if (Tranz.getSelectedIds().length() > 0) {
								for (int mf = 0; mf < emails.length; mf++) {
									if (emails[mf].indexOf(Tranz.getSelectedIds()) != -1
											&& !emails[mf].equals(Tranz.getSelectedIds()) && emails[mf].length() > 0) {
										g.setColor(13553358);
										g.fillRect(8, yoffset, canvasWidth - 16, recheight);
										g.setColor(0);
										Tranz.setEmailMatch(tranz, mf);
										g.drawString(emails[mf], 10, yoffset, Graphics.TOP | Graphics.LEFT);
										break;
									}
								}
							}
						} catch (final Exception e) {
						}
						g.setFont(Tranz.getBoldFont(tranz));
						g.setColor(0);
						g.drawString("Ok", 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.LEFT);
						// The right key reads Clear while text is present, when keyPressed deletes
						// one character. With an empty field it reads Cancel.
						if (Tranz.getSelectedIds().length() > 0) {
							g.drawString("Clear", canvasWidth - 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
						} else {
							g.drawString("Cancel", canvasWidth - 3, canvasHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
						}
					}
				}
				// While waiting is 1, a cover and a centred wait image are drawn over everything
				// above. The key, tap and drag handlers ignore input until it is cleared.
				if (tranz.waiting == 1) {
					try {
						this.image = Image.createImage("/set1/cover.png");
					} catch (final Exception e) {
						e.printStackTrace();
					}
					this.image = tranz.resizeImage(this.image, canvasWidth, canvasHeight);
					g.drawImage(this.image, 0, 0, Graphics.TOP | Graphics.LEFT);

					try {
						this.image = Image.createImage("/set1/wait.png");
					} catch (final Exception ex) {
						ex.printStackTrace();
					}
					g.drawImage(this.image, canvasWidth / 2, canvasHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
					g.setColor(0xffffff);
					g.drawString("Please wait...", canvasWidth / 2 + 5, canvasHeight / 2 + this.image.getHeight() / 2 + 5, Graphics.TOP | Graphics.HCENTER);
				}

				// options menu with the tools submenu
				if (Tranz.isMenuOpen(tranz)) {
					// The menu box is eight font lines plus two pixels tall. Its white area ends
					// one font line above the bottom edge, leaving the soft-key bar visible.
					final int boxheight = (Tranz.getPlainFont(tranz).getHeight() << 3) + 2;
					// The menu width is taken from a fixed sample string rather than the longest
					// label, and pointerReleased measures the same string for its hit area.
					final int breadth = Tranz.getPlainFont(tranz).stringWidth("Invite FriendAA");
					try {
						this.image = Image.createImage("/set1/curve.png");
					} catch (final Exception e) {
						e.printStackTrace();
					}
					// The curve shadow is eight pixels larger than the white box and offset four
					// pixels up and left.
					this.image = tranz.resizeImage(this.image, breadth + 8, boxheight - Tranz.getPlainFont(tranz).getHeight() + 8);
					g.drawImage(this.image, -4, canvasHeight - boxheight - 4, Graphics.TOP | Graphics.LEFT);
					g.setColor(16777215);
					g.fillRect(0, canvasHeight - boxheight, breadth, boxheight - Tranz.getPlainFont(tranz).getHeight());
					g.setFont(Tranz.getPlainFont(tranz));
					g.setColor(0);
					// Items are stacked from the top of the box. Item k, from 0 to 6, occupies the
					// band from canvasHeight - (8 - k) × font to canvasHeight - (7 - k) × font;
					// each label is bottom-anchored one pixel above the band's lower edge, and
					// pointerReleased tests the same bands.
					if (tranz.menuFocus == 0) {
						g.setColor(11459833);
						g.fillRect(2, canvasHeight - (Tranz.getPlainFont(tranz).getHeight() << 3), breadth - 4,
								Tranz.getPlainFont(tranz).getHeight());
						g.setColor(0);
					}
					g.drawString("Import Files", 5, canvasHeight - (Tranz.getPlainFont(tranz).getHeight() * 7) - 1, Graphics.BOTTOM | Graphics.LEFT);
					if (tranz.menuFocus == 1) {
						g.setColor(11459833);
						g.fillRect(2, canvasHeight - (Tranz.getPlainFont(tranz).getHeight() * 7), breadth - 4,
								Tranz.getPlainFont(tranz).getHeight());
						g.setColor(0);
					}
					g.drawString("Private Send", 5, canvasHeight - (Tranz.getPlainFont(tranz).getHeight() * 6) - 1, Graphics.BOTTOM | Graphics.LEFT);
					if (tranz.menuFocus == 2) {
						g.setColor(11459833);
						g.fillRect(2, canvasHeight - (Tranz.getPlainFont(tranz).getHeight() * 6), breadth - 4,
								Tranz.getPlainFont(tranz).getHeight());
						g.setColor(0);
					}
					g.drawString("Compose", 5, canvasHeight - (Tranz.getPlainFont(tranz).getHeight() * 5) - 1, Graphics.BOTTOM | Graphics.LEFT);
					// The Tools row stays highlighted while its submenu is open, that is while
					// menuFocus is 7 to 11, so the parent item stays marked.
					if (tranz.menuFocus == 3 || tranz.menuFocus > 6) {
						g.setColor(11459833);
						g.fillRect(2, canvasHeight - (Tranz.getPlainFont(tranz).getHeight() * 5), breadth - 4,
								Tranz.getPlainFont(tranz).getHeight());
						g.setColor(0);
					}
					try {
						this.image = Image.createImage("/set1/triangle.png");
					} catch (final Exception e) {
						e.printStackTrace();
					}
					// The triangle marks Tools as having a submenu. It is nine pixels wide and
					// vertically centred on that row.
					this.image = tranz.resizeImage(this.image, 9, Tranz.getPlainFont(tranz).getHeight() - 5);
					g.drawImage(this.image, breadth - 3 - 9,
							canvasHeight - (Tranz.getPlainFont(tranz).getHeight() << 2) - 1 - Tranz.getPlainFont(tranz).getHeight() / 2, Graphics.VCENTER | Graphics.LEFT);
					g.drawString("Tools", 5, canvasHeight - (Tranz.getPlainFont(tranz).getHeight() << 2) - 1, Graphics.BOTTOM | Graphics.LEFT);
					if (tranz.menuFocus == 4) {
						g.setColor(11459833);
						g.fillRect(2, canvasHeight - (Tranz.getPlainFont(tranz).getHeight() << 2), breadth - 4,
								Tranz.getPlainFont(tranz).getHeight());
						g.setColor(0);
					}
					g.drawString("Help", 5, canvasHeight - (Tranz.getPlainFont(tranz).getHeight() * 3) - 1, Graphics.BOTTOM | Graphics.LEFT);
					if (tranz.menuFocus == 5) {
						g.setColor(11459833);
						g.fillRect(2, canvasHeight - (Tranz.getPlainFont(tranz).getHeight() * 3), breadth - 4,
								Tranz.getPlainFont(tranz).getHeight());
						g.setColor(0);
					}
					g.drawString("About", 5, canvasHeight - (Tranz.getPlainFont(tranz).getHeight() << 1) - 1, Graphics.BOTTOM | Graphics.LEFT);
					if (tranz.menuFocus == 6) {
						g.setColor(11459833);
						g.fillRect(2, canvasHeight - (Tranz.getPlainFont(tranz).getHeight() << 1) - 1, breadth - 4,
								Tranz.getPlainFont(tranz).getHeight());
						g.setColor(0);
					}
					g.drawString("Exit", 5, canvasHeight - (Tranz.getPlainFont(tranz).getHeight()) - 1, Graphics.BOTTOM | Graphics.LEFT);

					g.drawRect(0, canvasHeight - boxheight, breadth, boxheight - Tranz.getPlainFont(tranz).getHeight());
					// The submenu overlaps the main menu, starting 20 pixels left of its right
					// edge, with five items in the same bands as the first five main items.
					if (tranz.menuFocus > 6) {
						final int subx = breadth - 20;
						final int len = Tranz.getPlainFont(tranz).stringWidth(" Friend Suggestion  ");
						g.setColor(16777215);
						g.fillRect(subx, canvasHeight - (Tranz.getPlainFont(tranz).getHeight() << 3) - 3, len,
								Tranz.getPlainFont(tranz).getHeight() * 5 + 3);
						g.setColor(0);
						g.drawRect(subx, canvasHeight - (Tranz.getPlainFont(tranz).getHeight() << 3) - 3, len,
								Tranz.getPlainFont(tranz).getHeight() * 5 + 3);

						// Submenu focus values 7 to 11 are Add Friend, Friend Suggestion, Sync
						// Friends, Update Tranz and Settings, the same order the fire switch in
						// keyPressed uses.
						if (tranz.menuFocus == 7) {
							g.setColor(11459833);
							g.fillRect(subx + 3, canvasHeight - (Tranz.getPlainFont(tranz).getHeight() << 3) - 1, len - 4,
									Tranz.getPlainFont(tranz).getHeight());
							g.setColor(0);
						}
						g.drawString("Add Friend", subx + 5, canvasHeight - Tranz.getPlainFont(tranz).getHeight() * 7 - 1, Graphics.BOTTOM | Graphics.LEFT);
						if (tranz.menuFocus == 8) {
							g.setColor(11459833);
							g.fillRect(subx + 3, canvasHeight - Tranz.getPlainFont(tranz).getHeight() * 7 - 1, len - 4,
									Tranz.getPlainFont(tranz).getHeight());
							g.setColor(0);
						}
						g.drawString("Friend Suggestion", subx + 5, canvasHeight - Tranz.getPlainFont(tranz).getHeight() * 6 - 1,
								Graphics.BOTTOM | Graphics.LEFT);
						if (tranz.menuFocus == 9) {
							g.setColor(11459833);
							g.fillRect(subx + 3, canvasHeight - Tranz.getPlainFont(tranz).getHeight() * 6 - 1, len - 4,
									Tranz.getPlainFont(tranz).getHeight());
							g.setColor(0);
						}
						g.drawString("Sync Friends", subx + 5, canvasHeight - Tranz.getPlainFont(tranz).getHeight() * 5 - 1, Graphics.BOTTOM | Graphics.LEFT);
						if (tranz.menuFocus == 10) {
							g.setColor(11459833);
							g.fillRect(subx + 3, canvasHeight - Tranz.getPlainFont(tranz).getHeight() * 5 - 1, len - 4,
									Tranz.getPlainFont(tranz).getHeight());
							g.setColor(0);
						}
						g.drawString("Update Tranz", subx + 5, canvasHeight - (Tranz.getPlainFont(tranz).getHeight() << 2) - 1, Graphics.BOTTOM | Graphics.LEFT);
						if (tranz.menuFocus == 11) {
							g.setColor(11459833);
							g.fillRect(subx + 3, canvasHeight - (Tranz.getPlainFont(tranz).getHeight() << 2) - 1, len - 4,
									Tranz.getPlainFont(tranz).getHeight());
							g.setColor(0);
						}
						g.drawString("Settings", subx + 5, canvasHeight - Tranz.getPlainFont(tranz).getHeight() * 3 - 1, Graphics.BOTTOM | Graphics.LEFT);
					}
				}
			}
			// The scratch image is released after each frame, so the last picture loaded is not
			// held between frames.
			this.image = null;
			return;
		} catch (final Exception ex) {
			// Any exception ends the frame without rethrowing, so a bad entry leaves that frame
			// partly drawn rather than stopping later repaints.
			return;
		}
	}

  /**
   * Handles one key press by checking the layers in order: waiting blocks everything, then an open
   * dialog, then the menu, then the current screen, and only the first that applies sees the key.
   * Negative codes follow the layout: -6 and -7 are the left and right soft keys (as
   * pointerReleased maps them), -1 and -2 up and down, -3 and -4 left and right, and -5 fire. Any
   * exception is printed and swallowed.
   */
  protected final void keyPressed(int keyCode) {
    try {
      // While a network action is in progress, no key has any effect, including the soft keys.
      // Clearing waiting is the only way input resumes.
      if (this.tranz.waiting != 0) {
        return;
      }
      if (this.tranz.dialog != 0) {
        // The about and message dialogs close on any key, before the key code is even looked at.
        if (this.tranz.dialog == 6 || this.tranz.dialog == 9) {
          this.tranz.dialog = 0;
          repaint();
        } else if (keyCode == -6) {
          if (this.tranz.dialog == 1) {
            this.tranz.dialog = 0;
            repaint();
          } else if (this.tranz.dialog == 2) {
            // Dialog 2's only key ends the app, and notifyDestroyed runs even if destroyApp
            // throws.
            try {
              this.tranz.destroyApp(true);
            } catch (MIDletStateChangeException e) {
              e.printStackTrace();
            }
            this.tranz.notifyDestroyed();
          } else if (this.tranz.dialog == 3) {
            this.tranz.dialog = 0;
            this.tranz.canvas.repaint();
          } else if (this.tranz.dialog == 4) {
            // With suggestions showing, the left key accepts the highlighted one instead of
            // sending the message.
            if (this.hasMatches) {
              // Everything after the last comma is dropped, which is the partial name being typed,
              // and then the chosen match and a comma are appended. With no comma at all, the whole field is replaced.
              if (Tranz.getRecipients().indexOf(',') != -1) {
                Tranz.setRecipients(Tranz.getRecipients().substring(0, Tranz.getRecipients().lastIndexOf(',') + 1));
              } else {
                Tranz.setRecipients("");
              }
              Tranz.setRecipients(Tranz.getRecipients() + this.matchNames[this.matchFocus] + ",");
              this.tranz.canvas.repaint();
              return;
            }
            // Without suggestions, the left key sends the compose form as action 18. The fields
            // keep their text until the worker's result changes them.
            this.tranz.requestType = 18;
            Tranz.setConnectionWorker(this.tranz, new ConnectionWorker(this.tranz));
            Tranz.getConnectionWorker(this.tranz).start();
          } else if (this.tranz.dialog == 5) {
            try {
              // The update link is opened through a platform request. When the platform reports
              // that the app must exit first, the app is destroyed.
              if (this.tranz.platformRequest(Tranz.getUpdateUrl(this.tranz))) {
                this.tranz.destroyApp(true);
                this.tranz.notifyDestroyed();
              }
            } catch (Exception e) {
            }
          } else if (this.tranz.dialog == 7) {
            // getOpenRow must still hold a valid index into getFileIds here. It is read before
            // being reset to -1, and the order matters: swapping the two lines would read index
            // -1.
            Tranz.setFileId(this.tranz, Tranz.getFileIds(this.tranz)[Tranz.getOpenRow(this.tranz)]);
            Tranz.setOpenRow(this.tranz, -1);
            Tranz.setRowOption(this.tranz, 0);
            // waiting is set before the worker starts, so key presses are ignored until the action
            // completes.
            this.tranz.waiting = 1;
            repaint();
            this.tranz.requestType = 3;
            Tranz.setConnectionWorker(this.tranz, new ConnectionWorker(this.tranz));
            Tranz.getConnectionWorker(this.tranz).start();
          } else if (this.tranz.dialog == 8) {
            try {
              this.tranz.destroyApp(true);
            } catch (MIDletStateChangeException e) {
              e.printStackTrace();
            }
            this.tranz.notifyDestroyed();
          } else if (this.tranz.dialog == 10) {
            // The invite number is copied to selectedNumbers and sent as action 24 only when
            // something was typed. An empty field leaves the dialog open.
            if (Tranz.getSelectedIds().length() > 0) {
              Tranz.setSelectedNumbers(this.tranz, Tranz.getSelectedIds());
              this.tranz.requestType = 24;
              Tranz.setConnectionWorker(this.tranz, new ConnectionWorker(this.tranz));
              Tranz.getConnectionWorker(this.tranz).start();
            }
          } else if (this.tranz.dialog == 11) {
            // These dialogs close before their action starts, so the next frame no longer shows
            // them.
            this.tranz.dialog = 0;
            this.tranz.requestType = 30;
            Tranz.setConnectionWorker(this.tranz, new ConnectionWorker(this.tranz));
            Tranz.getConnectionWorker(this.tranz).start();
          } else if (this.tranz.dialog == 12) {
            this.tranz.dialog = 0;
            this.tranz.requestType = 31;
            Tranz.setConnectionWorker(this.tranz, new ConnectionWorker(this.tranz));
            Tranz.getConnectionWorker(this.tranz).start();
          } else if (this.tranz.dialog == 13) {
            // Dialog 13 stays open while action 32 runs.
            this.tranz.requestType = 32;
            Tranz.setConnectionWorker(this.tranz, new ConnectionWorker(this.tranz));
            Tranz.getConnectionWorker(this.tranz).start();
          } else if (this.tranz.dialog == 14) {
            // Dialog 14 hands over to the number dialog, with the number field focused.
            this.fieldFocus = 0;
            this.tranz.dialog = 10;
            repaint();
          } else if (this.tranz.dialog == 16) {
            // Importing records the current screen as homeScreen before action 6, as the menu's
            // Import Files does.
            Tranz.setHomeScreen(this.tranz, Tranz.getScreen(this.tranz));
            this.tranz.requestType = 6;
            Tranz.setConnectionWorker(this.tranz, new ConnectionWorker(this.tranz));
            Tranz.getConnectionWorker(this.tranz).start();
          } else if (this.tranz.dialog == 17) {
            // softKeyMode 2 sends action 22 and every other mode sends 19. Both close the dialog
            // first.
            if (this.softKeyMode == 2) {
              this.tranz.dialog = 0;
              this.tranz.requestType = 22;
              Tranz.setConnectionWorker(this.tranz, new ConnectionWorker(this.tranz));
              Tranz.getConnectionWorker(this.tranz).start();
            } else {
              this.tranz.dialog = 0;
              this.tranz.requestType = 19;
              Tranz.setConnectionWorker(this.tranz, new ConnectionWorker(this.tranz));
              Tranz.getConnectionWorker(this.tranz).start();
            }
          } else if (this.tranz.dialog == 18) {
            this.tranz.dialog = 0;
            this.tranz.requestType = 33;
            Tranz.setConnectionWorker(this.tranz, new ConnectionWorker(this.tranz));
            Tranz.getConnectionWorker(this.tranz).start();
          } else if (this.tranz.dialog == 19) {
            this.tranz.dialog = 0;
            this.tranz.requestType = 36;
            Tranz.setConnectionWorker(this.tranz, new ConnectionWorker(this.tranz));
            Tranz.getConnectionWorker(this.tranz).start();
          }
        } else if (keyCode == -7) {
          // The right soft key cancels or steps back in each dialog. For dialog 3, it sends action
          // 15 and clears the logged-in flag before closing.
          if (this.tranz.dialog == 3) {
            this.tranz.requestType = 15;
            Tranz.setConnectionWorker(this.tranz, new ConnectionWorker(this.tranz));
            Tranz.getConnectionWorker(this.tranz).start();
            Tranz.setLoggedIn(this.tranz, false);
            this.tranz.dialog = 0;
            this.tranz.canvas.repaint();
          } else if (this.tranz.dialog == 4) {
            // In the compose dialog, the right key deletes one character from the focused field.
            // Deleting from To also resets the suggestion highlight to the first row.
            if (Tranz.getFormId(this.tranz) == 11 && Tranz.getRecipients().length() > 0) {
              Tranz.setRecipients(Tranz.getRecipients().substring(0, Tranz.getRecipients().length() - 1));
              this.matchFocus = 0;
              this.tranz.canvas.repaint();
            } else if (Tranz.getFormId(this.tranz) == 12 && Tranz.getMessageText().length() > 0) {
              Tranz.setMessageText(Tranz.getMessageText().substring(0, Tranz.getMessageText().length() - 1));
              this.tranz.canvas.repaint();
            } else {
              // With the focused field already empty, the right key clears both fields and closes
              // the dialog.
              Tranz.setRecipients("");
              Tranz.setMessageText("");
              this.tranz.dialog = 0;
              this.tranz.canvas.repaint();
            }
          } else if (this.tranz.dialog == 5) {
            this.tranz.dialog = 0;
            repaint();
          } else if (this.tranz.dialog == 7) {
            this.tranz.dialog = 0;
            repaint();
          } else if (this.tranz.dialog == 8) {
            this.tranz.dialog = 0;
            repaint();
          } else if (this.tranz.dialog == 10) {
            // Cancelling the number dialog clears the typed number. During onboarding it continues
            // to the import offer, dialog 16, and clears the onboarding flag.
            Tranz.setSelectedIds("");
            this.tranz.dialog = 0;
            if (Tranz.isCancelled(this.tranz)) {
              this.tranz.dialog = 16;
              Tranz.clearCancelled(this.tranz, false);
            }
            repaint();
          } else if (this.tranz.dialog == 11) {
            // Cancelling the abuse report clears the chosen friend file id.
            Tranz.setFriendFileId(this.tranz, "");
            this.tranz.dialog = 0;
            repaint();
          } else if (this.tranz.dialog == 12) {
            Tranz.setSelectedIds("");
            this.tranz.dialog = 0;
            repaint();
          } else if (this.tranz.dialog == 13) {
            // Cancelling private send clears the recipient, the filename and the selected numbers.
            Tranz.setSelectedIds("");
            Tranz.setFilename(this.tranz, "");
            Tranz.setSelectedNumbers(this.tranz, "");
            this.tranz.dialog = 0;
            repaint();
          } else if (this.tranz.dialog == 14) {
            // During onboarding, Later moves on to dialog 16 and clears the onboarding flag.
            if (Tranz.isCancelled(this.tranz)) {
              this.tranz.dialog = 16;
              Tranz.clearCancelled(this.tranz, false);
            }
            this.tranz.canvas.repaint();
          } else if (this.tranz.dialog == 16) {
            this.tranz.dialog = 0;
            this.tranz.canvas.repaint();
          } else if (this.tranz.dialog == 17) {
            this.tranz.dialog = 0;
            this.tranz.canvas.repaint();
          } else if (this.tranz.dialog == 18) {
            this.tranz.dialog = 0;
            this.tranz.canvas.repaint();
          } else if (this.tranz.dialog == 19) {
            // In the e-mail dialog, the right key deletes one character, or closes the dialog once
            // the field is empty.
            if (Tranz.getSelectedIds().length() == 0) {
              Tranz.setSelectedIds("");
              this.tranz.dialog = 0;
              this.tranz.canvas.repaint();
              return;
            }
            Tranz.setSelectedIds(Tranz.getSelectedIds().substring(0, Tranz.getSelectedIds().length() - 1));
            this.tranz.canvas.repaint();
          }
        } else if (keyCode == -2) {
          // In the compose dialog, down moves between To and Message while there are no
          // suggestions, and through the suggestions while there are.
          if (this.tranz.dialog == 4) {
            if (!this.hasMatches) {
              if (Tranz.getFormId(this.tranz) == 11) {
                Tranz.setFormId(this.tranz, 12);
              } else {
                Tranz.setFormId(this.tranz, 11);
              }
            } else if (this.matchFocus != this.matchCount - 1) {
              // The highlight wraps from the last suggestion back to the first. With three
              // matches, focus 2 goes to 0.
              this.matchFocus = this.matchFocus + 1;
            } else {
              this.matchFocus = 0;
            }
            this.tranz.canvas.repaint();
          } else if (this.tranz.dialog == 10) {
            // In dialog 10, down moves focus to the phonebook link and up moves it back to the
            // number.
            this.fieldFocus = 1;
            this.tranz.canvas.repaint();
          } else if (this.tranz.dialog == 13) {
            // Dialog 13 has two fields, so up and down both toggle between them.
            if (this.fieldFocus == 0) {
              this.fieldFocus = 1;
            } else {
              this.fieldFocus = 0;
            }
            repaint();
          }
        } else if (keyCode == -1) {
          // Up mirrors down. Between fields it toggles the same way, and through suggestions it
          // wraps from the first to the last.
          if (this.tranz.dialog == 4) {
            if (!this.hasMatches) {
              if (Tranz.getFormId(this.tranz) == 11) {
                Tranz.setFormId(this.tranz, 12);
              } else {
                Tranz.setFormId(this.tranz, 11);
              }
            } else if (this.matchFocus != 0) {
              this.matchFocus = this.matchFocus - 1;
            } else {
              this.matchFocus = this.matchCount - 1;
            }
            this.tranz.canvas.repaint();
          } else if (this.tranz.dialog == 10) {
            this.fieldFocus = 0;
            this.tranz.canvas.repaint();
          } else if (this.tranz.dialog == 13) {
            if (this.fieldFocus == 0) {
              this.fieldFocus = 1;
            } else {
              this.fieldFocus = 0;
            }
            repaint();
          }
        } else if (keyCode == -3) {
          // Left clears hasMatches and repaints. paint then recomputes the flag from the current
          // recipient text.
          if (this.hasMatches) {
            this.hasMatches = false;
            this.tranz.canvas.repaint();
          }
        } else if (keyCode == -4 || keyCode == -5) {
          // Right and fire share this branch. In the compose dialog both accept a suggestion or
          // open the editor for the focused field, while the other dialogs below react to fire
          // only.
          if (this.tranz.dialog == 4) {
            if (this.hasMatches) {
              // Accepting a suggestion keeps everything up to the last comma and appends the
              // chosen name and a comma, so "ann,bo" with "bob" chosen becomes "ann,bob,".
              if (Tranz.getRecipients().indexOf(',') != -1) {
                Tranz.setRecipients(Tranz.getRecipients().substring(0, Tranz.getRecipients().lastIndexOf(',') + 1));
                Tranz.setRecipients(Tranz.getRecipients() + this.matchNames[this.matchFocus] + ",");
              } else {
                Tranz.setRecipients(this.matchNames[this.matchFocus] + ",");
              }
              this.tranz.canvas.repaint();
              return;
            } else if (Tranz.getFormId(this.tranz) == 11) {
              // On the To field, a Callback editor up to 300 characters opens, pre-filled with the
              // recipients. The field index tells it which field to write back.
              this.matchFocus = 0;
              Tranz.setFieldIndex(this.tranz, 0);
              this.tranz.callback = new Callback(this.tranz, "To :", "", 300, TextField.ANY);
              this.tranz.callback.setString(Tranz.getRecipients());
              Tranz.getDisplay(this.tranz).setCurrent(this.tranz.callback);
            } else {
              Tranz.setFieldIndex(this.tranz, 1);
              this.tranz.callback = new Callback(this.tranz, "Message :", "", 300, TextField.ANY);
              this.tranz.callback.setString(Tranz.getMessageText());
              Tranz.getDisplay(this.tranz).setCurrent(this.tranz.callback);
            }
          } else if (this.tranz.dialog == 7 && keyCode == -5) {
            // Fire on the rename dialog opens the filename editor pre-filled with the current
            // rename text.
            this.tranz.callback = new Callback(this.tranz, "Filename", "", 300, TextField.ANY);
            this.tranz.callback.setString(Tranz.getRenameText(this.tranz));
            Tranz.getDisplay(this.tranz).setCurrent(this.tranz.callback);
          } else if (this.tranz.dialog == 8 && keyCode == -5) {
            try {
              this.tranz.destroyApp(true);
            } catch (MIDletStateChangeException e) {
              e.printStackTrace();
            }
            this.tranz.notifyDestroyed();
          } else if (this.tranz.dialog != 10 || keyCode != -5) {
            // Fire on the shout dialog opens the shout editor while the box is focused. With the
            // focus elsewhere, it sends the invites.
            if (this.tranz.dialog == 12 && keyCode == -5) {
              if (this.fieldFocus == 0) {
                this.tranz.callback = new Callback(this.tranz, "Shout", "", 300, TextField.ANY);
                this.tranz.callback.setString(Tranz.getSelectedIds());
                Tranz.getDisplay(this.tranz).setCurrent(this.tranz.callback);
                return;
              }
              this.tranz.sendInvites();
            } else if (this.tranz.dialog != 13 || keyCode != -5) {
              // Inside this branch, everything except fire on dialog 13 lands here, and only fire
              // on dialog 19 does anything. Fire on dialog 13 falls to the two branches below.
              if (this.tranz.dialog == 19 && keyCode == -5) {
                // Fire in the e-mail dialog copies the suggested address, found by the index paint
                // stored, into the field.
                if (Tranz.getEmailMatch(this.tranz) != -1) {
                  String[] emails = Tranz.Split(this.tranz.savedEmails, ",");
                  try {
                    Tranz.setSelectedIds(emails[Tranz.getEmailMatch(this.tranz)]);
                    repaint();
                  } catch (Exception e) {
                  }
                }
              }
            } else if (this.fieldFocus == 0) {
              // Fire on the To field of private send opens the friend picker, with curForm 13
              // telling it where to return.
              Tranz.setSelectedNumbers(this.tranz, "");
              this.tranz.curForm = 13;
              Tranz.setHomeScreen(this.tranz, Tranz.getScreen(this.tranz));
              this.tranz.showFriends();
            } else {
              // Fire on the File field opens a directory browser titled Send File, with Select and
              // Cancel commands whose events go to the Tranz listener.
              this.tranz.curForm = 14;
              Tranz.setHomeScreen(this.tranz, Tranz.getScreen(this.tranz));
              Tranz.setHolder(this.tranz, new CommandHolder(Display.getDisplay(this.tranz)));
              Tranz.getHolder(this.tranz).setTitle("Send File");
              Tranz.getHolder(this.tranz).showDirectory("");
              Tranz.getHolder(this.tranz).addCommand(CommandHolder.selectCommand);
              Tranz.setCancelCommand(this.tranz, new Command("Cancel", Command.CANCEL, 0));
              Tranz.getHolder(this.tranz).addCommand(Tranz.getCancelCommand(this.tranz));
              Tranz.getHolder(this.tranz).setSelectCommand(CommandHolder.selectCommand);
              Tranz.getHolder(this.tranz).setCommandListener(this.tranz);
              Tranz.getDisplay(this.tranz).setCurrent(Tranz.getHolder(this.tranz));
            }
          } else if (this.fieldFocus == 0) {
            // Fire on dialog 10's number field opens a 300-character editor pre-filled with the
            // number. Fire on the link sends invites instead.
            this.tranz.callback = new Callback(this.tranz, "Mobile Number", "", 300, TextField.ANY);
            this.tranz.callback.setString(Tranz.getSelectedIds());
            Tranz.getDisplay(this.tranz).setCurrent(this.tranz.callback);
          } else {
            Tranz.setHomeScreen(this.tranz, Tranz.getScreen(this.tranz));
            this.tranz.sendInvites();
          }
        } else {
          // any other key opens the matching text editor or is passed on as typed input
          if (this.tranz.dialog == 4) {
            // Other keys in the compose dialog go to MakeKey while To is focused, so letters can
            // be typed directly on the canvas, and open the message editor otherwise.
            if (Tranz.getFormId(this.tranz) == 11) {
              this.matchFocus = 0;
              this.tranz.MakeKey(keyCode);
              return;
            }
            Tranz.setFieldIndex(this.tranz, 1);
            this.tranz.callback = new Callback(this.tranz, "Message :", "", 300, TextField.ANY);
            this.tranz.callback.setString(Tranz.getMessageText());
            Tranz.getDisplay(this.tranz).setCurrent(this.tranz.callback);
          } else if (this.tranz.dialog == 7) {
            this.tranz.callback = new Callback(this.tranz, "Filename", "", 300, TextField.ANY);
            this.tranz.callback.setString(Tranz.getRenameText(this.tranz));
            Tranz.getDisplay(this.tranz).setCurrent(this.tranz.callback);
          } else if (this.tranz.dialog == 10 && Tranz.getFormId(this.tranz) == 0) {
            if (this.fieldFocus == 0) {
              this.tranz.callback = new Callback(this.tranz, "Mobile Number", "", 20, TextField.NUMERIC);
              this.tranz.callback.setString(Tranz.getSelectedIds());
              Tranz.getDisplay(this.tranz).setCurrent(this.tranz.callback);
            }
          } else if (this.tranz.dialog == 12) {
            if (this.fieldFocus == 0) {
              this.tranz.callback = new Callback(this.tranz, "Shout", "", 300, TextField.ANY);
              this.tranz.callback.setString(Tranz.getSelectedIds());
              Tranz.getDisplay(this.tranz).setCurrent(this.tranz.callback);
            }
          } else if (this.tranz.dialog == 19) {
            // Other keys in the e-mail dialog are passed to MakeKey with formId 22.
            Tranz.setFormId(this.tranz, 22);
            this.tranz.MakeKey(keyCode);
          }
        }
      } else if (Tranz.isMenuOpen(this.tranz)) {
        // Down moves through the main items 0 to 6, or the submenu items 7 to 11, wrapping within
        // each group so focus stays in the same list.
        if (keyCode == -2) {
          if (this.tranz.menuFocus > 6) {
            if (this.tranz.menuFocus != 11) {
              this.tranz.menuFocus = this.tranz.menuFocus + 1;
            } else {
              this.tranz.menuFocus = 7;
            }
          } else if (this.tranz.menuFocus != 6) {
            this.tranz.menuFocus = this.tranz.menuFocus + 1;
          } else {
            this.tranz.menuFocus = 0;
          }
          this.tranz.canvas.repaint();
        } else if (keyCode == -1) {
          // Up wraps the other way: from 0 to 6 in the main menu and from 7 to 11 in the submenu.
          if (this.tranz.menuFocus > 6) {
            if (this.tranz.menuFocus != 7) {
              this.tranz.menuFocus = this.tranz.menuFocus - 1;
            } else {
              this.tranz.menuFocus = 11;
            }
          } else if (this.tranz.menuFocus != 0) {
            this.tranz.menuFocus = this.tranz.menuFocus - 1;
          } else {
            this.tranz.menuFocus = 6;
          }
          this.tranz.canvas.repaint();
        } else if (keyCode == -7) {
          // Either soft key closes the menu and resets its focus to the first item.
          this.tranz.menuFocus = 0;
          Tranz.closeMenu(this.tranz, false);
          this.tranz.canvas.repaint();
        } else if (keyCode == -6) {
          this.tranz.menuFocus = 0;
          Tranz.closeMenu(this.tranz, false);
          this.tranz.canvas.repaint();
        } else if (keyCode == -3) {
          // Left leaves the submenu by returning focus to Tools. It does nothing in the main menu.
          if (this.tranz.menuFocus > 6) {
            this.tranz.menuFocus = 3;
            repaint();
          }
        } else if (keyCode == -4) {
          // Right opens the submenu only while Tools is focused.
          if (this.tranz.menuFocus == 3) {
            this.tranz.menuFocus = 7;
            repaint();
          }
        } else if (keyCode == -5) {
          // Fire runs the focused item. Each case matches one label drawn in paint, top to bottom:
          // 0 to 6 in the main menu and 7 to 11 in the submenu.
          switch (this.tranz.menuFocus) {
            // Import Files closes the menu, records the current screen as homeScreen and starts
            // action 6.
            case 0:
              this.tranz.menuFocus = 0;
              Tranz.closeMenu(this.tranz, false);
              Tranz.setHomeScreen(this.tranz, Tranz.getScreen(this.tranz));
              this.tranz.requestType = 6;
              Tranz.setConnectionWorker(this.tranz, new ConnectionWorker(this.tranz));
              Tranz.getConnectionWorker(this.tranz).start();
              break;
            case 1:
              // Private Send opens dialog 13. paint then closes the menu, since a dialog is up.
              this.tranz.dialog = 13;
              this.tranz.canvas.repaint();
              break;
            case 2:
              // Compose closes the menu and opens the compose dialog with To focused and the first
              // suggestion highlighted.
              this.tranz.menuFocus = 0;
              Tranz.closeMenu(this.tranz, false);
              this.tranz.dialog = 4;
              Tranz.setFormId(this.tranz, 11);
              this.matchFocus = 0;
              this.tranz.canvas.repaint();
              break;
            case 3:
              // Fire on Tools opens its submenu at Add Friend, as the right key does.
              this.tranz.menuFocus = 7;
              this.tranz.canvas.repaint();
              break;
            case 4:
              // Help closes the menu and hands over to showHelp.
              this.tranz.menuFocus = 0;
              Tranz.closeMenu(this.tranz, false);
              this.tranz.showHelp();
              break;
            case 5:
              // About opens dialog 6 and resets the menu.
              this.tranz.dialog = 6;
              Tranz.closeMenu(this.tranz, false);
              this.tranz.menuFocus = 0;
              this.tranz.canvas.repaint();
              break;
            case 6:
              Tranz.closeMenu(this.tranz, false);
              this.tranz.exitApp();
              break;
            case 7:
              // Add Friend opens the number dialog with the number field focused.
              Tranz.closeMenu(this.tranz, false);
              this.tranz.menuFocus = 0;
              this.fieldFocus = 0;
              this.tranz.dialog = 10;
              repaint();
              break;
            case 8:
              // Friend Suggestion clears selectedIds, records homeScreen and starts action 26.
              Tranz.setSelectedIds("");
              Tranz.setHomeScreen(this.tranz, Tranz.getScreen(this.tranz));
              Tranz.closeMenu(this.tranz, false);
              this.tranz.menuFocus = 0;
              this.tranz.requestType = 26;
              Tranz.setConnectionWorker(this.tranz, new ConnectionWorker(this.tranz));
              Tranz.getConnectionWorker(this.tranz).start();
              break;
            case 9:
              // Sync Friends does the same setup and starts action 1.
              Tranz.setSelectedIds("");
              Tranz.closeMenu(this.tranz, false);
              Tranz.setHomeScreen(this.tranz, Tranz.getScreen(this.tranz));
              this.tranz.menuFocus = 0;
              this.tranz.requestType = 1;
              Tranz.setConnectionWorker(this.tranz, new ConnectionWorker(this.tranz));
              Tranz.getConnectionWorker(this.tranz).start();
              break;
            case 10:
              // Update Tranz records homeScreen, repaints with the menu closed and starts action
              // 16.
              Tranz.setHomeScreen(this.tranz, Tranz.getScreen(this.tranz));
              Tranz.closeMenu(this.tranz, false);
              this.tranz.menuFocus = 0;
              repaint();
              this.tranz.requestType = 16;
              Tranz.setConnectionWorker(this.tranz, new ConnectionWorker(this.tranz));
              Tranz.getConnectionWorker(this.tranz).start();
              break;
            case 11:
              // Settings switches to screen 4 and remembers the current screen, so the settings
              // Back key can return to it.
              Tranz.setHomeScreen(this.tranz, Tranz.getScreen(this.tranz));
              Tranz.setScreen(this.tranz, 4);
              Tranz.closeMenu(this.tranz, false);
              this.tranz.menuFocus = 0;
              repaint();
              break;
          }
        }
      } else if (Tranz.getScreen(this.tranz) == 0) {
        // Every key on the feed sets formId to 4. formId is the field selector shared with
        // registration, the compose dialog and the MakeKey calls elsewhere.
        Tranz.setFormId(this.tranz, 4);
        if (keyCode == -7) {
          // Request popup 1 means the popup is showing. While it is, the soft keys, up, down and
          // fire act on the popup instead of on the list.
          if (Tranz.getRequestPopup(this.tranz) == 1) {
            Tranz.setRequestPopup(this.tranz, -1);
            Tranz.setRequestOption(this.tranz, 0);
            repaint();
            return;
          } else if (Tranz.getShoutFocus(this.tranz) == 0 && Tranz.getTypedText().length() > 0) {
            // With the input focused and text present, the right key deletes the last character.
            // Otherwise it exits the app.
            Tranz.setTypedText(Tranz.getTypedText().substring(0, Tranz.getTypedText().length() - 1));
            this.tranz.canvas.repaint();
            return;
          } else {
            this.tranz.exitApp();
            return;
          }
        } else if (keyCode == -6) {
          // The left key opens the menu unless the focused input holds text. In that case it sends
          // the shout.
          if (Tranz.getTypedText().length() <= 0 || Tranz.getShoutFocus(this.tranz) != 0) {
            this.tranz.showMenu();
            return;
          }
          // The new shout is prepended to the feed as userName|text|SHOUT|phone, so it appears at
          // the top on the next repaint, before action 12 runs.
          Tranz.setSelectedCountry(Tranz.getUserName() + "|" + Tranz.getTypedText() + "|SHOUT|" + Tranz.getUserPhone() + "," + Tranz.getSelectedCountry());
          repaint();
          this.tranz.requestType = 12;
          Tranz.setConnectionWorker(this.tranz, new ConnectionWorker(this.tranz));
          Tranz.getConnectionWorker(this.tranz).start();
        } else if (keyCode == -2) {
          // While the request popup is up, down toggles between its two options.
          if (Tranz.getRequestPopup(this.tranz) == 1) {
            if (Tranz.getRequestOption(this.tranz) == 1) {
              Tranz.setRequestOption(this.tranz, 0);
            } else {
              Tranz.setRequestOption(this.tranz, 1);
            }
            repaint();
          } else if (Tranz.getShoutFocus(this.tranz) < this.focusSlots) {
            // Down first moves the focus through the slots drawn in the last frame. Past the last
            // slot it scrolls the feed instead.
            Tranz.incrementShoutFocus(this.tranz);
            repaint();
          } else if (Tranz.getLastShown(this.tranz) < this.totalshouts) {
            // Scrolling stops once the line index reaches totalshouts.
            Tranz.incrementLastShown(this.tranz);
            // Scrolling moves lastShown and the start on by one entry and steps the focus back by
            // one, making up for slot numbers being counted from the new first entry.
            Tranz.incrementFeedStart(this.tranz);
            Tranz.decrementShoutFocus(this.tranz);
            repaint();
          }
        } else if (keyCode == -1) {
          if (Tranz.getRequestPopup(this.tranz) == 1) {
            if (Tranz.getRequestOption(this.tranz) == 1) {
              Tranz.setRequestOption(this.tranz, 0);
            } else {
              Tranz.setRequestOption(this.tranz, 1);
            }
            repaint();
          } else if (Tranz.getShoutFocus(this.tranz) > 2) {
            // Up moves the focus back while it is above 2, then scrolls the feed up while the
            // start is not 0, and only then steps the focus down to 1 and 0.
            Tranz.decrementShoutFocus(this.tranz);
            repaint();
          } else if (Tranz.getFeedStart(this.tranz) != 0) {
            // Scrolling up moves both lastShown and the start back by one entry.
            Tranz.decrementLastShown(this.tranz);
            Tranz.decrementFeedStart(this.tranz);
            repaint();
          } else if (Tranz.getShoutFocus(this.tranz) != 0) {
            Tranz.decrementShoutFocus(this.tranz);
            repaint();
          } else {
            repaint();
          }
        } else if (keyCode == -4) {
          // Right starts the slide from the feed, screen 0, to the mailbox, target 1.
          this.tranz.transitionScreen = 0;
          this.tranz.transitionTarget = 1;
          Tranz.setTabSlide(this.tranz, new ListTask(this.tranz));
          Tranz.getTabSlide(this.tranz).start();
        } else if (keyCode == -3) {
        } else {
          // '*' jumps straight back to the top of the list and to the entry row.
          if (keyCode == KEY_STAR) {
            // The '*' key puts the list back at its start and focuses the input.
            Tranz.setFeedStart(this.tranz, 0);
            Tranz.setShoutFocus(this.tranz, 0);
            this.tranz.canvas.repaint();
          } else if (keyCode == -5) {
            // Fire in the popup: option 1 closes it, and option 0 closes it and starts action 2
            // for the selected entry.
            if (Tranz.getRequestPopup(this.tranz) == 1) {
              if (Tranz.getRequestOption(this.tranz) == 1) {
                Tranz.setRequestPopup(this.tranz, -1);
                Tranz.setRequestOption(this.tranz, 0);
                repaint();
                return;
              }
              Tranz.setRequestOption(this.tranz, 0);
              Tranz.setRequestPopup(this.tranz, -1);
              repaint();
              this.tranz.requestType = 2;
              Tranz.setConnectionWorker(this.tranz, new ConnectionWorker(this.tranz));
              Tranz.getConnectionWorker(this.tranz).start();
            } else if (Tranz.getShoutFocus(this.tranz) == 0) {
              // Fire with the input focused opens the shout editor, limited to 80 characters,
              // pre-filled with the text typed so far.
              this.tranz.callback = new Callback(this.tranz, "Shout :", "", 80, TextField.ANY);
              this.tranz.callback.setString(Tranz.getTypedText());
              Tranz.getDisplay(this.tranz).setCurrent(this.tranz.callback);
            } else if (Tranz.getShoutFocus(this.tranz) > 0) {
              // For a focused row, the fields are checked in order. An empty selected entry falls
              // back to the shout's number, and then to its page link; if all three are
              // empty, fire does nothing. A number equal to the user's own opens screen 2 locally
              // rather than fetching a profile.
              if (Tranz.getSelectedEntry(this.tranz).length() == 0) {
                if (Tranz.getShoutNumber(this.tranz).length() == 0) {
                  if (Tranz.getPageLink(this.tranz).length() != 0) {
                    this.tranz.requestType = 29;
                    Tranz.setConnectionWorker(this.tranz, new ConnectionWorker(this.tranz));
                    Tranz.getConnectionWorker(this.tranz).start();
                    return;
                  }
                  return;
                } else if (Tranz.getShoutNumber(this.tranz).equals(Tranz.getUserPhone())) {
                  Tranz.setScreen(this.tranz, 2);
                  this.tranz.canvas.repaint();
                } else {
                  // Opening another user's number sets waiting before action 10 starts, so keys
                  // and taps are ignored until it finishes.
                  this.tranz.waiting = 1;
                  repaint();
                  Tranz.setSelectedNumbers(this.tranz, Tranz.getShoutNumber(this.tranz));
                  Tranz.setViewedFriend(this.tranz, Tranz.getShoutName(this.tranz));
                  this.tranz.requestType = 10;
                  Tranz.setConnectionWorker(this.tranz, new ConnectionWorker(this.tranz));
                  Tranz.getConnectionWorker(this.tranz).start();
                }
              } else if (Tranz.getSelectedEntry(this.tranz).length() != 0 && !Tranz.getSelectedEntry(this.tranz).substring(0, 2).equals("X|")) {
                Tranz.setRequestPopup(this.tranz, 1);
                // The old preview is cleared before action 23 fetches new details, so the popup
                // shows the three squares until the preview arrives.
                Tranz.setPreview(this.tranz, null);
                this.tranz.requestType = 23;
                Tranz.setConnectionWorker(this.tranz, new ConnectionWorker(this.tranz));
                Tranz.getConnectionWorker(this.tranz).start();
                repaint();
              }
            } else {
              return;
            }
          } else if (Tranz.getShoutFocus(this.tranz) == 0) {
            // Any other key with the input focused opens the same 80-character shout editor.
            this.tranz.callback = new Callback(this.tranz, "Shout :", "", 80, TextField.ANY);
            this.tranz.callback.setString(Tranz.getTypedText());
            Tranz.getDisplay(this.tranz).setCurrent(this.tranz.callback);
          }
        }
      } else if (Tranz.getScreen(this.tranz) == 1) {
        // On the mailbox, both soft keys and fire go through softKeyMode, which paint set for the
        // focused row.
        if (keyCode == -6 || keyCode == -7 || keyCode == -5) {
          // On screen 1, softKeyMode decides what the soft keys and fire mean. Cases that only return
          // leave a key unhandled. Any mode other than 1–5 treats the right key as exit.
          switch (this.softKeyMode) {
            case 1:
              if (keyCode == -6) {
                this.tranz.showMenu();
                repaint();
                return;
              } else if (keyCode == -7) {
                // In mode 1, the focused transfer, the right key cancels it with action 4.
                this.tranz.requestType = 4;
                Tranz.setConnectionWorker(this.tranz, new ConnectionWorker(this.tranz));
                Tranz.getConnectionWorker(this.tranz).start();
                return;
              } else {
                return;
              }
            case 2:
              if (keyCode == -6) {
                this.tranz.showMenu();
                repaint();
                return;
              } else if (keyCode == -7) {
                // In mode 2, the right key asks to confirm removal with dialog 17, which reads
                // softKeyMode again to pick its action.
                this.tranz.dialog = 17;
                this.tranz.canvas.repaint();
                return;
              } else {
                return;
              }
            case 3:
              if (keyCode == -6) {
                // Reply clears the message and sets the recipients to the sender of the focused
                // message, with its marker removed, then opens the compose dialog on the Message
                // field.
                Tranz.setMessageText("");
                try {
                  String[] entries = Tranz.Split(Tranz.getInbox(), ",");
                  // The sender is the first '|' field of the focused inbox entry, without its
                  // marker. For "^ann|...", the recipient is "ann".
                  Tranz.setRecipients(Tranz.Split(entries[Tranz.getMailFocus(this.tranz)], "|")[0].substring(1));
                  this.tranz.dialog = 4;
                  Tranz.setFormId(this.tranz, 12);
                  this.matchFocus = 0;
                  repaint();
                  return;
                } catch (Exception e) {
                  e.printStackTrace();
                }
              } else if (keyCode == -5) {
                // In mode 3, fire shows the full message in dialog 9, whose text paint stored in
                // the status string.
                this.tranz.dialog = 9;
                this.tranz.canvas.repaint();
              } else {
                this.tranz.dialog = 17;
                this.tranz.canvas.repaint();
              }
              return;
            case 4:
              // In mode 4, the left key and fire accept with action 20, and the right key declines
              // with action 21.
              if (keyCode == -6 || keyCode == -5) {
                this.tranz.requestType = 20;
                Tranz.setConnectionWorker(this.tranz, new ConnectionWorker(this.tranz));
                Tranz.getConnectionWorker(this.tranz).start();
                return;
              }
              this.tranz.requestType = 21;
              Tranz.setConnectionWorker(this.tranz, new ConnectionWorker(this.tranz));
              Tranz.getConnectionWorker(this.tranz).start();
              return;
            case 5:
              // In mode 5, the left key and fire accept with action 34, and the right key declines
              // with action 35.
              if (keyCode == -6 || keyCode == -5) {
                this.tranz.requestType = 34;
                Tranz.setConnectionWorker(this.tranz, new ConnectionWorker(this.tranz));
                Tranz.getConnectionWorker(this.tranz).start();
                return;
              }
              this.tranz.requestType = 35;
              Tranz.setConnectionWorker(this.tranz, new ConnectionWorker(this.tranz));
              Tranz.getConnectionWorker(this.tranz).start();
              return;
            default:
              // In modes 0 and 6, the left key opens the menu and the other keys exit.
              if (keyCode == -6) {
                this.tranz.showMenu();
                repaint();
                return;
              }
              this.tranz.exitApp();
              return;
          }
        } else {
          if (keyCode == -2) {
            // The inbox cursor stops at mailCount - 1 going down, with no wrap.
            if (Tranz.getMailFocus(this.tranz) < this.mailCount - 1) {
              Tranz.incrementMailFocus(this.tranz);
              repaint();
            }
          } else if (keyCode == -1) {
            // When a transfer is shown, up may go one step further to -1, so the transfer row
            // itself can be selected. Without a transfer, the cursor stops at 0.
            if (Tranz.getTransferStatus(this.tranz).length() != 0) {
              // With a transfer shown, up can reach -1, the transfer row.
              if (Tranz.getMailFocus(this.tranz) != -1) {
                Tranz.decrementMailFocus(this.tranz);
                repaint();
              }
            } else if (Tranz.getMailFocus(this.tranz) != 0) {
              Tranz.decrementMailFocus(this.tranz);
              repaint();
            }
          } else if (keyCode == -3) {
            // Left and right on each screen start an animated transition. transitionScreen is the
            // screen being left and transitionTarget picks the target, so both fields must be
            // set before the ListTask starts.
            this.tranz.transitionScreen = 1;
            this.tranz.transitionTarget = 0;
            Tranz.setTabSlide(this.tranz, new ListTask(this.tranz));
            Tranz.getTabSlide(this.tranz).start();
          } else {
            if (keyCode == -4) {
              // Right moves from the mailbox to the files screen.
              this.tranz.transitionScreen = 1;
              this.tranz.transitionTarget = 2;
              Tranz.setTabSlide(this.tranz, new ListTask(this.tranz));
              Tranz.getTabSlide(this.tranz).start();
            }
          }
        }
      } else if (Tranz.getScreen(this.tranz) == 2) {
        // number of list rows that fit below the header
        int rowHeight = Tranz.getPlainFont(this.tranz).getHeight() + 8;
        // visibleRows is the number of list rows below the tabs, title and spacing, minus one. For
        // a 240 by 320 screen with a 14 px font, rows are 22 px and visibleRows is (320 - 74 - 22)
        // / 22 - 1 = 9.
        int visibleRows = (this.canvasHeight - (this.canvasWidth / 5 + rowHeight + 4) - rowHeight) / rowHeight - 1;
        if (keyCode == -7) {
          // The right key closes an open row's options and resets the choice to Send. With nothing
          // open, it exits.
          if (Tranz.getOpenRow(this.tranz) == -1) {
            this.tranz.exitApp();
            return;
          }
          Tranz.setOpenRow(this.tranz, -1);
          Tranz.setRowOption(this.tranz, 0);
          repaint();
        } else if (keyCode == -6) {
          this.tranz.showMenu();
        } else if (keyCode == -2) {
          if (Tranz.getOpenRow(this.tranz) == -1) {
            // Down moves the focus through the files and wraps to the top, with the top row placed
            // by the clamped rule below. With a row open, it cycles the options 0 to 4.
            if (Tranz.getListFocus(this.tranz) < this.totalitems - 1) {
              Tranz.incrementListFocus(this.tranz);
              // The top row is placed so the selection sits on the last visible line, then clamped
              // to the range 0 to totalitems - visibleRows. For example, with 20 items and 9 rows:
              // selection 5 gives -4, clamped to 0; selection 15 gives top 6.
              Tranz.setListTop(this.tranz, Tranz.getListFocus(this.tranz) - visibleRows);
              if (Tranz.getListTop(this.tranz) + visibleRows > this.totalitems) {
                Tranz.setListTop(this.tranz, this.totalitems - visibleRows);
              }
              if (Tranz.getListTop(this.tranz) < 0) {
                Tranz.setListTop(this.tranz, 0);
              }
              repaint();
              return;
            }
            // Wrapping past the last file returns both the focus and the top to 0.
            Tranz.setListFocus(this.tranz, 0);
            Tranz.setListTop(this.tranz, 0);
            this.tranz.canvas.repaint();
          } else if (Tranz.getRowOption(this.tranz) != 4) {
            // With a row open, the option index cycles 0 to 4 and wraps back to 0.
            Tranz.incrementRowOption(this.tranz);
            repaint();
          } else {
            Tranz.setRowOption(this.tranz, 0);
            repaint();
          }
        } else if (keyCode == -1) {
          if (Tranz.getOpenRow(this.tranz) == -1) {
            // Up mirrors down: the focus moves back, and from the first file it wraps to the last
            // one with the window placed to show it.
            if (Tranz.getListFocus(this.tranz) != 0) {
              Tranz.decrementListFocus(this.tranz);
              Tranz.setListTop(this.tranz, Tranz.getListFocus(this.tranz) - visibleRows);
              if (Tranz.getListTop(this.tranz) + visibleRows > this.totalitems) {
                Tranz.setListTop(this.tranz, this.totalitems - visibleRows);
              }
              if (Tranz.getListTop(this.tranz) < 0) {
                Tranz.setListTop(this.tranz, 0);
              }
              repaint();
              return;
            }
            // With 20 files and 9 visible rows, wrapping to the last file gives focus 19 and top
            // 11.
            Tranz.setListFocus(this.tranz, this.totalitems - 1);
            Tranz.setListTop(this.tranz, Tranz.getListFocus(this.tranz) - visibleRows);
            if (Tranz.getListTop(this.tranz) + visibleRows > this.totalitems) {
              Tranz.setListTop(this.tranz, this.totalitems - visibleRows);
            }
            if (Tranz.getListTop(this.tranz) < 0) {
              Tranz.setListTop(this.tranz, 0);
            }
            repaint();
          } else if (Tranz.getRowOption(this.tranz) > 0) {
            // With a row open, up steps the option back and wraps from 0 to 4.
            Tranz.decrementRowOption(this.tranz);
            repaint();
          } else {
            Tranz.setRowOption(this.tranz, 4);
            repaint();
          }
        } else if (keyCode == -3) {
          // Left slides from the files back to the mailbox.
          this.tranz.transitionScreen = 2;
          this.tranz.transitionTarget = 1;
          Tranz.setTabSlide(this.tranz, new ListTask(this.tranz));
          Tranz.getTabSlide(this.tranz).start();
        } else if (keyCode == -4) {
          // Right slides on to the friends screen, but only while no row is open.
          if (Tranz.getOpenRow(this.tranz) == -1) {
            this.tranz.transitionScreen = 2;
            this.tranz.transitionTarget = 3;
            Tranz.setTabSlide(this.tranz, new ListTask(this.tranz));
            Tranz.getTabSlide(this.tranz).start();
          }
        } else if (keyCode == -5) {
          // Fire acts only when the collection is loaded. With no collection and option 1, a first
          // fire clears the rename text and sets renameStarted; a second fire sends the key to
          // MakeKey as input field 6.
          if (Tranz.getCollection(this.tranz).length() > 0) {
            if (Tranz.getOpenRow(this.tranz) == -1) {
              // Opening a row is allowed for any focus up to the item count, and it also starts
              // action 23 for the preview.
              if (Tranz.getListFocus(this.tranz) <= this.totalitems) {
                // Opening a row clears the rename text and the old preview before action 23 fetches
                // details for that row.
                Tranz.setOpenRow(this.tranz, Tranz.getListFocus(this.tranz));
                Tranz.setRenameText(this.tranz, "");
                this.renameStarted = false;
                Tranz.setPreview(this.tranz, null);
                this.tranz.requestType = 23;
                Tranz.setConnectionWorker(this.tranz, new ConnectionWorker(this.tranz));
                Tranz.getConnectionWorker(this.tranz).start();
              }
              repaint();
            } else if (Tranz.getRowOption(this.tranz) == 0) {
              // Send stores the open row's file id, closes the row and opens the friend picker
              // with curForm 9, so the picker knows to send the file.
              Tranz.setFileId(this.tranz, Tranz.getFileIds(this.tranz)[Tranz.getOpenRow(this.tranz)]);
              Tranz.setOpenRow(this.tranz, -1);
              Tranz.setSelectedNumbers(this.tranz, "");
              this.tranz.curForm = 9;
              this.tranz.showFriends();
              Tranz.setRowOption(this.tranz, 0);
            } else if (Tranz.getRowOption(this.tranz) == 1) {
              // Shout stores the file id, clears selectedIds and opens the shout dialog 12.
              Tranz.setFileId(this.tranz, Tranz.getFileIds(this.tranz)[Tranz.getOpenRow(this.tranz)]);
              Tranz.setOpenRow(this.tranz, -1);
              Tranz.setSelectedIds("");
              this.tranz.dialog = 12;
              repaint();
            } else if (Tranz.getRowOption(this.tranz) == 2) {
              // E-Mail stores the file id and opens the e-mail dialog 19 with an empty field.
              Tranz.setFileId(this.tranz, Tranz.getFileIds(this.tranz)[Tranz.getOpenRow(this.tranz)]);
              Tranz.setOpenRow(this.tranz, -1);
              Tranz.setSelectedIds("");
              this.tranz.dialog = 19;
              repaint();
            } else if (Tranz.getRowOption(this.tranz) == 3) {
              // Rename opens dialog 7 but leaves the row open, because the rename action reads the
              // file id from the open row.
              Tranz.setRowOption(this.tranz, 0);
              this.tranz.dialog = 7;
              this.tranz.canvas.repaint();
            } else if (Tranz.getRowOption(this.tranz) == 4) {
              // Remove stores the file id, closes the row and shows the wait overlay before action
              // 5.
              Tranz.setFileId(this.tranz, Tranz.getFileIds(this.tranz)[Tranz.getOpenRow(this.tranz)]);
              Tranz.setOpenRow(this.tranz, -1);
              Tranz.setRowOption(this.tranz, 0);
              this.tranz.waiting = 1;
              this.tranz.canvas.repaint();
              this.tranz.requestType = 5;
              Tranz.setConnectionWorker(this.tranz, new ConnectionWorker(this.tranz));
              Tranz.getConnectionWorker(this.tranz).start();
            }
          } else if (Tranz.getRowOption(this.tranz) == 1) {
            // With no collection and option 1, the first fire clears the rename text and only the
            // second sends keys to MakeKey, so stale text is not kept.
            if (!this.renameStarted) {
              Tranz.setRenameText(this.tranz, "");
              this.renameStarted = true;
              repaint();
              return;
            }
            Tranz.setFormId(this.tranz, 6);
            this.tranz.MakeKey(keyCode);
          }
        }
      } else if (Tranz.getScreen(this.tranz) == 3) {
        // number of list rows that fit below the header
        int rowHeight = Tranz.getPlainFont(this.tranz).getHeight() + 8;
        // visibleRows here uses a header of one font line plus six pixels. For a 240 by 320 screen
        // with a 14 px font, that gives (320 - 68 - 22) / 22 - 1 = 9.
        int visibleRows = (this.canvasHeight - (this.canvasWidth / 5 + Tranz.getPlainFont(this.tranz).getHeight() + 6) - rowHeight) / rowHeight - 1;
        if (keyCode == -7) {
          // A non-empty viewed friend means that friend's files are showing. Back first
          // closes an open file's options, then leaves the friend's files (resetting their
          // position), and exits only from the friend list.
          if (Tranz.getOpenFriendFile(this.tranz) == -1) {
            // Leaving a friend's files resets lastPosf and the shared top to 0, so the friend list
            // is drawn from its start.
            if (Tranz.getViewedFriend(this.tranz).length() != 0) {
              Tranz.setViewedFriend(this.tranz, "");
              this.tranz.lastPosf = 0;
              Tranz.setFriendTop(this.tranz, 0);
              repaint();
              return;
            }
            this.tranz.exitApp();
            return;
          }
          Tranz.setOpenFriendFile(this.tranz, -1);
          Tranz.setFriendFileOption(this.tranz, 0);
          repaint();
        } else if (keyCode == -6) {
          this.tranz.showMenu();
        } else if (keyCode == -2) {
          // Two cursors share one scroll value. cursor walks the top-level list of totalitems
          // entries, and tranz.lastPosf walks the viewed friend's friendFileCount files. Both wrap
          // at the ends.
          if (Tranz.getViewedFriend(this.tranz).length() == 0) {
            // Down moves cursor and scrolls the top only when the list is longer than visibleRows,
            // placing the cursor on the last visible row.
            if (this.cursor < this.totalitems - 1) {
              this.cursor = this.cursor + 1;
              if (this.totalitems > visibleRows) {
                Tranz.setFriendTop(this.tranz, this.cursor - visibleRows);
                if (Tranz.getFriendTop(this.tranz) + visibleRows > this.totalitems) {
                  Tranz.setFriendTop(this.tranz, this.totalitems - visibleRows);
                }
                if (Tranz.getFriendTop(this.tranz) < 0) {
                  Tranz.setFriendTop(this.tranz, 0);
                }
              }
              repaint();
              return;
            }
            // Wrapping past the last friend returns the cursor to 0, and the clamp then brings the
            // top to 0.
            this.cursor = 0;
            if (this.totalitems > visibleRows) {
              Tranz.setFriendTop(this.tranz, this.cursor - visibleRows);
              if (Tranz.getFriendTop(this.tranz) + visibleRows > this.totalitems) {
                Tranz.setFriendTop(this.tranz, this.totalitems - visibleRows);
              }
              if (Tranz.getFriendTop(this.tranz) < 0) {
                Tranz.setFriendTop(this.tranz, 0);
              }
            }
            repaint();
          } else if (Tranz.getOpenFriendFile(this.tranz) == -1) {
            // In a friend's files, down moves lastPosf with the same window rule, bounded by
            // friendFileCount.
            if (this.tranz.lastPosf < this.friendFileCount - 1) {
              this.tranz.lastPosf = this.tranz.lastPosf + 1;
              if (this.friendFileCount > visibleRows) {
                Tranz.setFriendTop(this.tranz, this.tranz.lastPosf - visibleRows);
                if (Tranz.getFriendTop(this.tranz) + visibleRows > this.friendFileCount) {
                  Tranz.setFriendTop(this.tranz, this.friendFileCount - visibleRows);
                }
                if (Tranz.getFriendTop(this.tranz) < 0) {
                  Tranz.setFriendTop(this.tranz, 0);
                }
              }
              repaint();
              return;
            }
            this.tranz.lastPosf = 0;
            if (this.friendFileCount > visibleRows) {
              Tranz.setFriendTop(this.tranz, this.tranz.lastPosf - visibleRows);
              if (Tranz.getFriendTop(this.tranz) + visibleRows > this.friendFileCount) {
                Tranz.setFriendTop(this.tranz, this.friendFileCount - visibleRows);
              }
              if (Tranz.getFriendTop(this.tranz) < 0) {
                Tranz.setFriendTop(this.tranz, 0);
              }
            }
            repaint();
          } else {
            // An open file has two options, 0 and 1, which wrap in both directions.
            if (Tranz.getFriendFileOption(this.tranz) == 1) {
              Tranz.setFriendFileOption(this.tranz, 0);
              repaint();
              return;
            }
            Tranz.incrementFriendFileOption(this.tranz);
            repaint();
          }
        } else if (keyCode == -1) {
          // Up moves the cursor back, and from the first friend it wraps to the last one.
          if (Tranz.getViewedFriend(this.tranz).length() == 0) {
            if (this.cursor != 0) {
              this.cursor = this.cursor - 1;
              if (this.totalitems > visibleRows) {
                Tranz.setFriendTop(this.tranz, this.cursor - visibleRows);
                if (Tranz.getFriendTop(this.tranz) + visibleRows > this.totalitems) {
                  Tranz.setFriendTop(this.tranz, this.totalitems - visibleRows);
                }
                if (Tranz.getFriendTop(this.tranz) < 0) {
                  Tranz.setFriendTop(this.tranz, 0);
                }
              }
              repaint();
              return;
            }
            // The wrap to the bottom sets the top even when the list is short, and the clamp then
            // keeps it at 0.
            this.cursor = this.totalitems - 1;
            Tranz.setFriendTop(this.tranz, this.cursor - visibleRows);
            if (Tranz.getFriendTop(this.tranz) + visibleRows > this.totalitems) {
              Tranz.setFriendTop(this.tranz, this.totalitems - visibleRows);
            }
            if (Tranz.getFriendTop(this.tranz) < 0) {
              Tranz.setFriendTop(this.tranz, 0);
            }
            repaint();
          } else if (Tranz.getOpenFriendFile(this.tranz) == -1) {
            // lastPosf steps back the same way in a friend's files.
            if (this.tranz.lastPosf != 0) {
              this.tranz.lastPosf = this.tranz.lastPosf - 1;
              if (this.friendFileCount > visibleRows) {
                Tranz.setFriendTop(this.tranz, this.tranz.lastPosf - visibleRows);
                if (Tranz.getFriendTop(this.tranz) + visibleRows > this.friendFileCount) {
                  Tranz.setFriendTop(this.tranz, this.friendFileCount - visibleRows);
                }
                if (Tranz.getFriendTop(this.tranz) < 0) {
                  Tranz.setFriendTop(this.tranz, 0);
                }
              }
              repaint();
              return;
            }
            // Wrapping to the last file places it on the last visible row when the list is long
            // enough.
            this.tranz.lastPosf = this.friendFileCount - 1;
            Tranz.setFriendTop(this.tranz, this.tranz.lastPosf - visibleRows);
            if (Tranz.getFriendTop(this.tranz) + visibleRows > this.friendFileCount) {
              Tranz.setFriendTop(this.tranz, this.friendFileCount - visibleRows);
            }
            if (Tranz.getFriendTop(this.tranz) < 0) {
              Tranz.setFriendTop(this.tranz, 0);
            }
            repaint();
          } else {
            // With a file open, up toggles the two options, going from 0 back to 1.
            if (Tranz.getFriendFileOption(this.tranz) <= 0) {
              Tranz.setFriendFileOption(this.tranz, 1);
              repaint();
              return;
            }
            Tranz.decrementFriendFileOption(this.tranz);
            repaint();
          }
        } else if (keyCode == -3) {
          // Left slides from the friends screen back to the files screen. There is no tab to the
          // right of this one.
          this.tranz.transitionScreen = 3;
          this.tranz.transitionTarget = 2;
          Tranz.setTabSlide(this.tranz, new ListTask(this.tranz));
          Tranz.getTabSlide(this.tranz).start();
        } else if (keyCode == -5) {
          // Fire in a friend's files either runs the chosen option on the open file or opens the
          // file under lastPosf.
          if (Tranz.getViewedFriend(this.tranz).length() != 0) {
            if (Tranz.getOpenFriendFile(this.tranz) != -1) {
              if (Tranz.getFriendFileOption(this.tranz) == 0) {
                // The open file is set from lastPosf only long enough to look up the file id,
                // and is then closed again before the action starts.
                Tranz.setOpenFriendFile(this.tranz, this.tranz.lastPosf);
                // The id is read from the file at lastPosf before the open index is cleared.
                Tranz.setFriendFileId(this.tranz, Tranz.getFriendFileIds(this.tranz)[Tranz.getOpenFriendFile(this.tranz)]);
                Tranz.setOpenFriendFile(this.tranz, -1);
                this.tranz.requestType = 7;
                Tranz.setConnectionWorker(this.tranz, new ConnectionWorker(this.tranz));
                Tranz.getConnectionWorker(this.tranz).start();
              } else if (Tranz.getFriendFileOption(this.tranz) == 1) {
                Tranz.setOpenFriendFile(this.tranz, this.tranz.lastPosf);
                Tranz.setFriendFileId(this.tranz, Tranz.getFriendFileIds(this.tranz)[Tranz.getOpenFriendFile(this.tranz)]);
                Tranz.setOpenFriendFile(this.tranz, -1);
                // Option 1 opens dialog 11, which confirms the action. Its cancel path clears the
                // file id again.
                this.tranz.dialog = 11;
              }
            } else if (this.tranz.lastPosf < this.friendFileCount) {
              // Opening a file clears the old preview and starts action 23, as on the files
              // screen.
              Tranz.setOpenFriendFile(this.tranz, this.tranz.lastPosf);
              Tranz.setPreview(this.tranz, null);
              this.tranz.requestType = 23;
              Tranz.setConnectionWorker(this.tranz, new ConnectionWorker(this.tranz));
              Tranz.getConnectionWorker(this.tranz).start();
            } else {
              return;
            }
            repaint();
          } else if (this.cursor == -1) {
            // A cursor of -1 switches to screen 7.
            Tranz.setScreen(this.tranz, 7);
            this.tranz.canvas.repaint();
          } else if (Tranz.getFriendList().length() != 0) {
            // Opening a friend sets the viewed friend's name, clears their old file list, stores
            // their number and shows the wait overlay until action 10 returns.
            Tranz.setViewedFriend(this.tranz, Tranz.getFriendNames(this.tranz)[this.cursor]);
            Tranz.setFriendFiles("");
            Tranz.setSelectedNumbers(this.tranz, Tranz.getFriendNumbers(this.tranz)[this.cursor]);
            this.tranz.waiting = 1;
            repaint();
            this.tranz.requestType = 10;
            Tranz.setConnectionWorker(this.tranz, new ConnectionWorker(this.tranz));
            Tranz.getConnectionWorker(this.tranz).start();
          }
        }
      } else if (Tranz.getScreen(this.tranz) == 4) {
        // On settings, up and down move the field focus within 0 to 3 without wrapping.
        if (keyCode == -1) {
          if (this.fieldFocus != 0) {
            this.fieldFocus--;
            repaint();
          }
        } else if (keyCode == -2) {
          if (this.fieldFocus != 3) {
            this.fieldFocus++;
            repaint();
          }
        } else if (keyCode == -5) {
          // Fire on the username opens its editor. On the terms and privacy links it opens the
          // page, and exits when the platform requires it.
          if (this.fieldFocus == 0) {
            Tranz.setFieldIndex(this.tranz, 0);
            this.tranz.callback = new Callback(this.tranz, "Username :", "", 300, TextField.ANY);
            this.tranz.callback.setString(Tranz.getUserName());
            Tranz.getDisplay(this.tranz).setCurrent(this.tranz.callback);
          } else if (this.fieldFocus == 2) {
            if (this.tranz.platformRequest("http://www.m.chatservice.example/tos.html")) {
              this.tranz.destroyApp(true);
              this.tranz.notifyDestroyed();
            }
          } else if (this.fieldFocus == 3 && this.tranz.platformRequest("http://www.m.chatservice.example/privacy.html")) {
            this.tranz.destroyApp(true);
            this.tranz.notifyDestroyed();
          }
        } else if (keyCode == -6) {
          // The left soft key saves with action 8, or with action 25 while the save path is
          // focused.
          if (this.fieldFocus != 1) {
            this.tranz.requestType = 8;
            Tranz.setConnectionWorker(this.tranz, new ConnectionWorker(this.tranz));
            Tranz.getConnectionWorker(this.tranz).start();
            return;
          }
          this.tranz.requestType = 25;
          Tranz.setConnectionWorker(this.tranz, new ConnectionWorker(this.tranz));
          Tranz.getConnectionWorker(this.tranz).start();
        } else if (keyCode == -7) {
          // Back from the username field returns to homeScreen and reloads the stored registration
          // record, which undoes an unsaved name edit.
          if (this.fieldFocus == 0) {
            Tranz.setScreen(this.tranz, Tranz.getHomeScreen(this.tranz));
            this.tranz.canvas.repaint();
            // When the stored registration record has a separator, its second field is kept.
            String record = this.tranz.OpenDatabase("Tranz Registration");
            if (record.indexOf('|') != -1) {
              Tranz.setUserName(Tranz.Split(record, "|")[1]);
            }
          } else if (this.fieldFocus == 1) {
            // Resetting the save path stores "Gallery" under "savpath", so it persists.
            Tranz.setSavePath("Gallery");
            this.tranz.SaveDatabase("savpath", Tranz.getSavePath());
            this.tranz.canvas.repaint();
          } else {
            Tranz.setScreen(this.tranz, Tranz.getHomeScreen(this.tranz));
            this.tranz.canvas.repaint();
          }
        } else if (this.fieldFocus == 0) {
          // Other keys on settings open the username editor only while that field is focused.
          Tranz.setFieldIndex(this.tranz, 0);
          this.tranz.callback = new Callback(this.tranz, "Username :", "", 300, TextField.ANY);
          this.tranz.callback.setString(Tranz.getUserName());
          Tranz.getDisplay(this.tranz).setCurrent(this.tranz.callback);
        }
      } else if (Tranz.getScreen(this.tranz) == 6) {
        // The progress screen reacts only to the right soft key, which exits.
        if (keyCode == -7) {
          this.tranz.exitApp();
        }
      } else if (Tranz.getScreen(this.tranz) == 8) {
        // On registration, the right key exits and the left key registers.
        if (keyCode == -7) {
          this.tranz.exitApp();
        } else if (keyCode == -6) {
          // On the registration screen, homeScreen serves as the terms-accepted flag: field 4
          // toggles it between 0 and 1. Registration proceeds only when it is 1.
          if (Tranz.getHomeScreen(this.tranz) == 1) {
            this.tranz.waiting = 1;
            repaint();
            serviceRepaints();
            this.tranz.requestType = 9;
            Tranz.setConnectionWorker(this.tranz, new ConnectionWorker(this.tranz));
            Tranz.getConnectionWorker(this.tranz).start();
            return;
          }
          Tranz.setNotice(this.tranz, "You must agree to the terms.");
          this.tranz.dialog = 1;
          this.tranz.canvas.repaint();
        } else if (keyCode == -5) {
          // Fire opens the editor for the focused field. The mobile number editor allows 15
          // characters and the activation code editor 7 digits.
          if (Tranz.getFormId(this.tranz) == 0) {
            Tranz.setFieldIndex(this.tranz, 0);
            this.tranz.callback = new Callback(this.tranz, "Username :", "", 300, TextField.ANY);
            this.tranz.callback.setString(Tranz.getUserName());
            Tranz.getDisplay(this.tranz).setCurrent(this.tranz.callback);
          } else if (Tranz.getFormId(this.tranz) == 1) {
            Tranz.setFieldIndex(this.tranz, 1);
            this.tranz.callback = new Callback(this.tranz, "Mobile Number :", "", 15, TextField.ANY);
            this.tranz.callback.setString(Tranz.getUserPhone());
            Tranz.getDisplay(this.tranz).setCurrent(this.tranz.callback);
          } else if (Tranz.getFormId(this.tranz) == 2) {
            Tranz.setFieldIndex(this.tranz, 2);
            this.tranz.callback = new Callback(this.tranz, "Activation Code :", "", 7, TextField.NUMERIC);
            this.tranz.callback.setString(Tranz.getActivationCode());
            Tranz.getDisplay(this.tranz).setCurrent(this.tranz.callback);
          } else if (Tranz.getFormId(this.tranz) == 3) {
            // Fire on the terms link opens the page, exiting when the platform requires it.
            if (this.tranz.platformRequest("http://www.m.chatservice.example/tos.html")) {
              this.tranz.destroyApp(true);
              this.tranz.notifyDestroyed();
            }
          } else if (Tranz.getHomeScreen(this.tranz) == 0) {
            // Fire on the agreement box toggles homeScreen between 0 and 1.
            Tranz.setHomeScreen(this.tranz, 1);
            this.tranz.canvas.repaint();
          } else {
            Tranz.setHomeScreen(this.tranz, 0);
            this.tranz.canvas.repaint();
          }
        } else if (keyCode == -1) {
          // Up and down move formId within 0 to 4 without wrapping.
          if (Tranz.getFormId(this.tranz) != 0) {
            Tranz.decrementFormId(this.tranz);
            this.tranz.canvas.repaint();
          }
        } else if (keyCode == -2) {
          if (Tranz.getFormId(this.tranz) != 4) {
            Tranz.incrementFormId(this.tranz);
            this.tranz.canvas.repaint();
          }
        } else if (Tranz.getFormId(this.tranz) == 0) {
          // Any other key opens the editor for the focused field. Here the phone editor is
          // numeric, and keys on the link or box open the code editor.
          Tranz.setFieldIndex(this.tranz, 0);
          this.tranz.callback = new Callback(this.tranz, "Username :", "", 300, TextField.ANY);
          this.tranz.callback.setString(Tranz.getUserName());
          Tranz.getDisplay(this.tranz).setCurrent(this.tranz.callback);
        } else if (Tranz.getFormId(this.tranz) == 1) {
          Tranz.setFieldIndex(this.tranz, 1);
          this.tranz.callback = new Callback(this.tranz, "Mobile Number :", "", 15, TextField.NUMERIC);
          this.tranz.callback.setString(Tranz.getUserPhone());
          Tranz.getDisplay(this.tranz).setCurrent(this.tranz.callback);
        } else {
          Tranz.setFieldIndex(this.tranz, 2);
          this.tranz.callback = new Callback(this.tranz, "Activation Code :", "", 7, TextField.NUMERIC);
          this.tranz.callback.setString(Tranz.getActivationCode());
          Tranz.getDisplay(this.tranz).setCurrent(this.tranz.callback);
        }
      } else if (Tranz.getScreen(this.tranz) == 9) {
        // Outside onboarding, any key leaves screen 9 and clears the selected entry. During
        // onboarding, any key starts action 26 instead.
        if (!Tranz.isCancelled(this.tranz)) {
          // Outside onboarding, any key returns to homeScreen and clears the selected entry.
          Tranz.setScreen(this.tranz, Tranz.getHomeScreen(this.tranz));
          Tranz.setSelectedEntry(this.tranz, "");
          this.tranz.canvas.repaint();
          return;
        }
        this.tranz.requestType = 26;
        Tranz.setConnectionWorker(this.tranz, new ConnectionWorker(this.tranz));
        Tranz.getConnectionWorker(this.tranz).start();
      } else if (Tranz.getScreen(this.tranz) == 10) {
        if (keyCode == -2) {
          // Up and down step through the filter matches to the next or previous matching position.
          // If the cursor is not among the matches, it stays where it is. The cursor stops at the
          // first and last match.
          for (int index = 0; index < Tranz.getFilterMatches(this.tranz).length; index++) {
            // The cursor moves to the next match index. Because the scan covers the whole array, a
            // cursor of 0 also matches the zero-filled slots past matchCount.
            if (Tranz.getFilterMatches(this.tranz)[index] == this.cursor) {
              if (index != Tranz.getFilterMatches(this.tranz).length - 1) {
                this.cursor = Tranz.getFilterMatches(this.tranz)[index + 1];
              }
              break;
            }
          }
          repaint();
        } else if (keyCode == -1) {
          for (int index = 0; index < Tranz.getFilterMatches(this.tranz).length; index++) {
            if (Tranz.getFilterMatches(this.tranz)[index] == this.cursor) {
              if (index != 0) {
                this.cursor = Tranz.getFilterMatches(this.tranz)[index - 1];
              }
              break;
            }
          }
          repaint();
        } else if (keyCode == -7) {
          // The right key deletes the last filter character when there is one.
          int newLength = Tranz.getFilterText(this.tranz).length() - 1;
          if (newLength >= 0) {
            Tranz.setFilterText(this.tranz, Tranz.getFilterText(this.tranz).substring(0, newLength));
            this.tranz.canvas.repaint();
          }
        } else if (keyCode == -6) {
          // The left key shows the number of the friend at cursor in the notice dialog.
          Tranz.setNotice(this.tranz, Tranz.getFriendNumbers(this.tranz)[this.cursor]);
          this.tranz.dialog = 1;
          repaint();
        } else {
          // Other keys go to MakeKey with formId 10. The cursor becomes -2, so the next paint
          // picks the first match of the new filter.
          Tranz.setFormId(this.tranz, 10);
          this.cursor = -2;
          this.tranz.MakeKey(keyCode);
        }
      } else if (Tranz.getScreen(this.tranz) == 11) {
        // number of list rows that fit below the header
        int visibleRows = (this.canvasHeight - (Tranz.getPlainFont(this.tranz).getHeight() + 1 + this.canvasWidth / 5 + Tranz.getPlainFont(this.tranz).getHeight()) - 4) / (Tranz.getPlainFont(this.tranz).getHeight() + 1) - 1;
        // visibleRows here counts one-line rows below the tab-height start and a font-line header,
        // minus one. The right key closes an open popup, otherwise leaves the screen.
        if (keyCode == -7) {
          if (Tranz.getOpenRow(this.tranz) == -1) {
            if (!Tranz.isCancelled(this.tranz)) {
              // If nothing was added, Back returns to homeScreen with the list reset. If something
              // was added, it moves to screen 5 and starts action 13.
              if (!Tranz.isSuggestionAdded(this.tranz)) {
                Tranz.setScreen(this.tranz, Tranz.getHomeScreen(this.tranz));
                Tranz.setOpenRow(this.tranz, -1);
                Tranz.setListTop(this.tranz, 0);
                Tranz.setListFocus(this.tranz, 0);
                repaint();
                return;
              }
              // The added flag is cleared before leaving, so the next visit starts clean.
              Tranz.setSuggestionAdded(this.tranz, false);
              Tranz.setOpenRow(this.tranz, -1);
              Tranz.setListTop(this.tranz, 0);
              Tranz.setScreen(this.tranz, 5);
              Tranz.setListFocus(this.tranz, 0);
              this.tranz.requestType = 13;
              Tranz.setConnectionWorker(this.tranz, new ConnectionWorker(this.tranz));
              Tranz.getConnectionWorker(this.tranz).start();
              return;
            }
            return;
          }
          Tranz.setOpenRow(this.tranz, -1);
          Tranz.setRowOption(this.tranz, 0);
          repaint();
        } else if (keyCode == -6) {
          // Outside onboarding, the left key acts as fire. During onboarding it skips to screen 5,
          // starts action 13 and schedules the poll task.
          if (!Tranz.isCancelled(this.tranz)) {
            keyPressed(-5);
            return;
          }
          Tranz.setSuggestionAdded(this.tranz, false);
          this.tranz.dialog = 0;
          Tranz.setOpenRow(this.tranz, -1);
          Tranz.setListTop(this.tranz, 0);
          Tranz.setScreen(this.tranz, 5);
          Tranz.setListFocus(this.tranz, 0);
          this.tranz.requestType = 13;
          Tranz.setConnectionWorker(this.tranz, new ConnectionWorker(this.tranz));
          Tranz.getConnectionWorker(this.tranz).start();
          // A new Timer runs ServerPollTask at once and then every 10,000 ms, or every 10 seconds.
          Tranz.setTimer(this.tranz, new Timer());
          Tranz.setPollTask(this.tranz, new ServerPollTask(this.tranz));
          Tranz.getTimer(this.tranz).schedule(Tranz.getPollTask(this.tranz), 0L, 10000L);
        } else if (keyCode == -2) {
          if (Tranz.getOpenRow(this.tranz) == -1) {
            // Down moves the focus and wraps to the top, as on the files screen. With a row open,
            // it toggles the two popup choices.
            if (Tranz.getListFocus(this.tranz) < this.totalitems - 1) {
              Tranz.incrementListFocus(this.tranz);
              Tranz.setListTop(this.tranz, Tranz.getListFocus(this.tranz) - visibleRows);
              if (Tranz.getListTop(this.tranz) + visibleRows > this.totalitems) {
                Tranz.setListTop(this.tranz, this.totalitems - visibleRows);
              }
              if (Tranz.getListTop(this.tranz) < 0) {
                Tranz.setListTop(this.tranz, 0);
              }
              repaint();
              return;
            }
            Tranz.setListFocus(this.tranz, 0);
            Tranz.setListTop(this.tranz, 0);
            this.tranz.canvas.repaint();
          } else if (Tranz.getRowOption(this.tranz) != 1) {
            // With two choices, the option goes from 0 to 1 and back to 0.
            Tranz.incrementRowOption(this.tranz);
            repaint();
          } else {
            Tranz.setRowOption(this.tranz, 0);
            repaint();
          }
        } else if (keyCode == -1) {
          if (Tranz.getOpenRow(this.tranz) == -1) {
            if (Tranz.getListFocus(this.tranz) != 0) {
              Tranz.decrementListFocus(this.tranz);
              Tranz.setListTop(this.tranz, Tranz.getListFocus(this.tranz) - visibleRows);
              if (Tranz.getListTop(this.tranz) + visibleRows > this.totalitems) {
                Tranz.setListTop(this.tranz, this.totalitems - visibleRows);
              }
              if (Tranz.getListTop(this.tranz) < 0) {
                Tranz.setListTop(this.tranz, 0);
              }
              repaint();
              return;
            }
            // Wrapping up from the first suggestion focuses the last one without moving the top.
            // paint then clamps the window as needed.
            Tranz.setListFocus(this.tranz, this.totalitems - 1);
            repaint();
          } else if (Tranz.getRowOption(this.tranz) > 0) {
            Tranz.decrementRowOption(this.tranz);
            repaint();
          } else {
            Tranz.setRowOption(this.tranz, 1);
            repaint();
          }
        } else if (keyCode == -5) {
          if (Tranz.getOpenRow(this.tranz) == -1) {
            // Fire on a closed row opens its popup. Fire in the popup adds the suggestion with
            // action 27 or 28 and closes the popup.
            Tranz.setOpenRow(this.tranz, Tranz.getListFocus(this.tranz));
            repaint();
          } else if (Tranz.getRowOption(this.tranz) == 0) {
            // The added flag makes the right key later run action 13 instead of simply returning.
            Tranz.setSuggestionAdded(this.tranz, true);
            this.tranz.requestType = 27;
            Tranz.setConnectionWorker(this.tranz, new ConnectionWorker(this.tranz));
            Tranz.getConnectionWorker(this.tranz).start();
            Tranz.setOpenRow(this.tranz, -1);
            Tranz.setRowOption(this.tranz, 0);
          } else {
            Tranz.setSuggestionAdded(this.tranz, true);
            this.tranz.requestType = 28;
            Tranz.setConnectionWorker(this.tranz, new ConnectionWorker(this.tranz));
            Tranz.getConnectionWorker(this.tranz).start();
            Tranz.setOpenRow(this.tranz, -1);
            Tranz.setRowOption(this.tranz, 0);
          }
        }
      }
    } catch (Exception e) {
      // Exceptions from any handler are printed and swallowed, so a bad index leaves state as it
      // was at that moment.
      e.printStackTrace();
    }
  }

  /**
   * Held keys. Screen 0 scrolls four lines per repeat, clamped to the range 0 to totalshouts.
   * Screens 1–3 repeat up and down through keyPressed. Text screens pass repeats to MakeKey.
   * Nothing happens while loading.
   */
  protected final void keyRepeated(int keyCode) {
    // Repeats are dropped while waiting is set, matching keyPressed.
    if (this.tranz.waiting == 0) {
      if (Tranz.getScreen(this.tranz) == 0) {
        if (keyCode == -2) {
          // One repeat moves the feed four entries, clamped to totalshouts. paint then clamps the
          // start further to totalshouts - 4.
          Tranz.setFeedStart(this.tranz, Tranz.getFeedStart(this.tranz) + 4);
          if (Tranz.getFeedStart(this.tranz) > this.totalshouts) {
            Tranz.setFeedStart(this.tranz, this.totalshouts);
          }
          this.tranz.canvas.repaint();
        } else if (keyCode == -1) {
          Tranz.setFeedStart(this.tranz, Tranz.getFeedStart(this.tranz) - 4);
          if (Tranz.getFeedStart(this.tranz) < 0) {
            Tranz.setFeedStart(this.tranz, 0);
          }
          this.tranz.canvas.repaint();
        }
      } else if (Tranz.getScreen(this.tranz) == 1) {
        if (keyCode == -1 || keyCode == -2) {
          // The mailbox repeats only up and down, through keyPressed, so focus moves one row per
          // repeat.
          keyPressed(keyCode);
        }
      } else if (Tranz.getScreen(this.tranz) == 2) {
        if (keyCode == -1 || keyCode == -2) {
          keyPressed(keyCode);
        } else {
          // On the files screen, other held keys go to MakeKey with formId 6, the field the rename
          // path also uses.
          Tranz.setFormId(this.tranz, 6);
          this.tranz.MakeKey(keyCode);
        }
      } else if (Tranz.getScreen(this.tranz) == 3) {
        if (keyCode == -1 || keyCode == -2) {
          keyPressed(keyCode);
        }
      } else if (Tranz.getScreen(this.tranz) == 4) {
        // On settings, every held key goes to MakeKey with formId 5.
        Tranz.setFormId(this.tranz, 5);
        this.tranz.MakeKey(keyCode);
      } else if (Tranz.getScreen(this.tranz) == 8) {
        this.tranz.MakeKey(keyCode);
      } else if (this.tranz.dialog == 4) {
        // The compose dialog is reached only when the screen is none of those above. Its repeats
        // reset the suggestion highlight and go to MakeKey.
        this.matchFocus = 0;
        this.tranz.MakeKey(keyCode);
      }
    }
  }

  /**
   * Only records where the pointer went down. pointerDragged measures from this point, and nothing
   * is selected until release.
   */
  protected final void pointerPressed(int x, int y) {
    this.pressX = x;
    this.pressY = y;
  }

    /**
     * Maps a tap to the element under it, checked in order: waiting, tab strip, soft-key band,
     * menu, dialog, then the current screen. On most lists, the first tap on an item focuses it
     * and a second tap on the same item calls keyPressed(-5), so taps reuse the keyboard actions.
     */
    protected final void pointerReleased(int x, int y) {
        // Tab geometry is derived from width only. On a 240 px wide screen each tab is 48 px wide
        // (tabSize) and the gap is 9 px (tabGap). Tab k spans (k*48 + (k+1)*9, that + 48), so tab
        // 0 is 9..57 and tab 3 is 189..237.
        int tabSize = canvasWidth / 5;
        int tabGap = tabSize / 5;
        // While waiting is 1 every release is dropped, including soft keys, so no selection or editor
        // can change under a running operation.
        if(tranz.waiting == 1) {
            return;
        }else
        if(y > 0 && y < tabSize) {
            // Tabs switch only in modes 0 to 3 and only when no dialog is open (dialog 0).
            // Otherwise a tap in this band is swallowed, because the else-if chain skips all later
            // regions.
            if((Tranz.getScreen(tranz) == 0 || Tranz.getScreen(tranz) == 1 || Tranz.getScreen(tranz) == 2 || Tranz.getScreen(tranz) == 3) && tranz.dialog == 0) {
                // Tab 0 spans from tabGap to tabGap + tabSize, 9 to 57 on a 240 px screen. A tap
                // switches the screen directly, without the slide the arrow keys start.
                if(x > tabGap && x < tabGap + tabSize) {
                    Tranz.setScreen(tranz, 0);
                    repaint();
                    return;
                }
                // The shifts stand for multiplying the gap by 2 and 4: tabGap << 1 is the two
                // gaps before tab 1, and tabGap << 2 is the four gaps before tab 3.
                if(x > tabSize + (tabGap << 1) && x < tabSize + (tabGap << 1) + tabSize) {
                    Tranz.setScreen(tranz, 1);
                    repaint();
                    return;
                }
                if(x > (tabSize << 1) + tabGap * 3 && x < (tabSize << 1) + tabGap * 3 + tabSize) {
                    Tranz.setScreen(tranz, 2);
                    repaint();
                    return;
                }
                if(x > tabSize * 3 + (tabGap << 2) && x < tabSize * 3 + (tabGap << 2) + tabSize) {
                    Tranz.setScreen(tranz, 3);
                    repaint();
                    return;
                }
            }
        }else
        if(y > canvasHeight - Tranz.getBoldFont(tranz).getHeight() - 5) {
            // soft key labels along the bottom edge
            if(x < Tranz.getBoldFont(tranz).stringWidth("Options") + 5) {
                // A tap in the bottom band within the width of "Options" plus five pixels acts as
                // the left soft key.
                keyPressed(-6);
                return;
            }
            // The right soft key area is also measured with "Options", whatever label is drawn on
            // the right.
            if(x > canvasWidth - Tranz.getBoldFont(tranz).stringWidth("Options") - 5) {
                keyPressed(-7);
                return;
            }
        } else
        if(Tranz.isMenuOpen(tranz)) {
            // The menu and submenu widths are measured from the same sample strings paint uses, so
            // the hit areas line up with the drawn boxes.
            int itemstringWidth = Tranz.getPlainFont(tranz).stringWidth("Invite FriendAA");
            int fstringWidth = Tranz.getPlainFont(tranz).stringWidth(" Friend Suggestion  ");
            // While the submenu is closed, taps in the menu's width are matched to the seven item
            // bands, from Import Files at the top to Exit at the bottom.
            if(x < itemstringWidth && tranz.menuFocus <= 6) {
                if(y > canvasHeight - (Tranz.getPlainFont(tranz).getHeight() << 3) && y < canvasHeight - Tranz.getPlainFont(tranz).getHeight() * 7)
                {
                    // Tapping the focused item runs it through fire. Tapping another item only
                    // moves the focus.
                    if(tranz.menuFocus == 0) {
                        keyPressed(-5);
                        return;
                    }
                    tranz.menuFocus = 0;
                    tranz.canvas.repaint();
                    return;
                }
                if(y > canvasHeight - Tranz.getPlainFont(tranz).getHeight() * 7 && y < canvasHeight - Tranz.getPlainFont(tranz).getHeight() * 6)
                {
                    if(tranz.menuFocus == 1) {
                        keyPressed(-5);
                        return;
                    }
                    tranz.menuFocus = 1;
                    tranz.canvas.repaint();
                    return;
                }
                if(y > canvasHeight - Tranz.getPlainFont(tranz).getHeight() * 6 && y < canvasHeight - Tranz.getPlainFont(tranz).getHeight() * 5)
                {
                    if(tranz.menuFocus == 2) {
                        keyPressed(-5);
                        return;
                    }
                    tranz.menuFocus = 2;
                    tranz.canvas.repaint();
                    return;
                }
                if(y > canvasHeight - Tranz.getPlainFont(tranz).getHeight() * 5 && y < canvasHeight - (Tranz.getPlainFont(tranz).getHeight() << 2))
                {
                    if(tranz.menuFocus == 3) {
                        keyPressed(-5);
                        return;
                    }
                    tranz.menuFocus = 3;
                    tranz.canvas.repaint();
                    return;
                }
                if(y > canvasHeight - (Tranz.getPlainFont(tranz).getHeight() << 2) && y < canvasHeight - Tranz.getPlainFont(tranz).getHeight() * 3)
                {
                    if(tranz.menuFocus == 4) {
                        keyPressed(-5);
                        return;
                    }
                    tranz.menuFocus = 4;
                    tranz.canvas.repaint();
                    return;
                }
                if(y > canvasHeight - Tranz.getPlainFont(tranz).getHeight() * 3 && y < canvasHeight - (Tranz.getPlainFont(tranz).getHeight() << 1)) {
                    if(tranz.menuFocus == 5) {
                        keyPressed(-5);
                        return;
                    }
                    tranz.menuFocus = 5;
                    tranz.canvas.repaint();
                    return;
                }
                if(y > canvasHeight - (Tranz.getPlainFont(tranz).getHeight() << 1) && y < canvasHeight - Tranz.getPlainFont(tranz).getHeight()) {
                    if(tranz.menuFocus == 6) {
                        keyPressed(-5);
                        return;
                    }
                    tranz.menuFocus = 6;
                    tranz.canvas.repaint();
                    return;
                } else {
                    // A tap in the menu's column outside every item band closes the menu.
                    Tranz.closeMenu(tranz, false);
                    tranz.menuFocus = 0;
                    repaint();
                    return;
                }
            } else {
                if(tranz.menuFocus > 6) {
                    // With the submenu open, only taps within its x range are matched to its five
                    // bands.
                    int fsx = itemstringWidth - 20;
                    int fswidth = fsx + fstringWidth;
                    if(x > fsx && x < fswidth) {
                        if(y > canvasHeight - (Tranz.getPlainFont(tranz).getHeight() << 3) && y < canvasHeight - Tranz.getPlainFont(tranz).getHeight() * 7)
                        {
                            if(tranz.menuFocus == 7) {
                                keyPressed(-5);
                                return;
                            }
                            tranz.menuFocus = 7;
                            tranz.canvas.repaint();
                            return;
                        }
                        if(y > canvasHeight - Tranz.getPlainFont(tranz).getHeight() * 7 && y < canvasHeight - Tranz.getPlainFont(tranz).getHeight() * 6)
                        {
                            if(tranz.menuFocus == 8) {
                                keyPressed(-5);
                                return;
                            }
                            tranz.menuFocus = 8;
                            tranz.canvas.repaint();
                            return;
                        }
                        if(y > canvasHeight - Tranz.getPlainFont(tranz).getHeight() * 6 && y < canvasHeight - Tranz.getPlainFont(tranz).getHeight() * 5)
                        {
                            if(tranz.menuFocus == 9) {
                                keyPressed(-5);
                                return;
                            }
                            tranz.menuFocus = 9;
                            tranz.canvas.repaint();
                            return;
                        }
                        if(y > canvasHeight - Tranz.getPlainFont(tranz).getHeight() * 5 && y < canvasHeight - (Tranz.getPlainFont(tranz).getHeight() << 2))
                        {
                            if(tranz.menuFocus == 10) {
                                keyPressed(-5);
                                return;
                            }
                            tranz.menuFocus = 10;
                            tranz.canvas.repaint();
                            return;
                        }
                        if(y > canvasHeight - (Tranz.getPlainFont(tranz).getHeight() << 2) && y < canvasHeight - Tranz.getPlainFont(tranz).getHeight() * 3)
                        {
                            if(tranz.menuFocus == 11) {
                                keyPressed(-5);
                                return;
                            }
                            tranz.menuFocus = 11;
                            tranz.canvas.repaint();
                            return;
                        } else {
                            Tranz.closeMenu(tranz, false);
                            tranz.menuFocus = 0;
                            repaint();
                            return;
                        }
                    }
                    return;
                }
                // With the submenu closed, a tap right of the menu closes it.
                Tranz.closeMenu(tranz, false);
                tranz.menuFocus = 0;
                repaint();
                return;
            }
        } else if(tranz.dialog != 0) {
            // In dialog 6 a tap anywhere outside the earlier regions acts as a confirm.
            if(tranz.dialog == 6)
            {
                // Dialog 6 closes on any tap that reaches here, because keyPressed closes it on
                // any key.
                keyPressed(-5);
                return;
            }
            if(tranz.dialog == 7) {
                // The rename field band starts ten pixels plus a font line below the top of the
                // lower third of the screen.
                int start = (canvasHeight - canvasHeight / 3) + 10 + Tranz.getPlainFont(tranz).getHeight();
                int limit = start + Tranz.getPlainFont(tranz).getHeight();
                if((y > start) & (y < limit)) {
                    tranz.callback = new Callback(tranz, "Filename :", "", 300, TextField.ANY);
                    tranz.callback.setString(Tranz.getRenameText(tranz));
                    Tranz.getDisplay(tranz).setCurrent(tranz.callback);
                    return;
                }
            } else if(tranz.dialog == 4) {
                // The compose hit areas are rebuilt from the same bold-font panel paint uses: nine
                // bold lines tall, with the To row one plain line plus two pixels below its top.
                int line_height = Tranz.getBoldFont(tranz).getHeight();
                int dy = line_height * 9;
                int ystartoffset = (canvasHeight - dy) + Tranz.getPlainFont(tranz).getHeight() + 2;
                int to_width = Tranz.getBoldFont(tranz).stringWidth("To :") + 10;
                // A tap on the To box opens the recipients editor and resets the suggestion
                // highlight.
                if((x > to_width) && (y > ystartoffset) && (y < ystartoffset + Tranz.getPlainFont(tranz).getHeight())) {
                    matchFocus = 0;
                    Tranz.setFieldIndex(tranz, 0);
                    tranz.callback = new Callback(tranz, "To :", "", 300, TextField.ANY);
                    tranz.callback.setString(Tranz.getRecipients());
                } else if((x > 7) && (y > (ystartoffset + Tranz.getBoldFont(tranz).getHeight() + 5)) && (y < (ystartoffset + Tranz.getBoldFont(tranz).getHeight() + ystartoffset + (Tranz.getBoldFont(tranz).getHeight() * 5) + 5))) {
                    // A tap below the Message label opens the message editor.
                    Tranz.setFieldIndex(tranz, 1);
                    tranz.callback = new Callback(tranz, "Message :", "", 300, TextField.ANY);
                    tranz.callback.setString(Tranz.getMessageText());
                } else {
                    return;
                }
                // The editor is shown only when one of the two areas was hit. Any other tap
                // returns earlier.
                Tranz.getDisplay(tranz).setCurrent(tranz.callback);
                return;
            } else if(tranz.dialog == 10) {
                // The number box sits one bold line plus three pixels below the panel top. A tap
                // there opens a numeric editor pre-filled with the number.
                int vdy = (canvasHeight - (Tranz.getPlainFont(tranz).getHeight() * 5)) + 4;
                int fy = vdy + Tranz.getBoldFont(tranz).getHeight() + 3;
                if((x > 7) && (x < (canvasWidth - 14)) && (y > fy) && (y < (fy + Tranz.getPlainFont(tranz).getHeight()))) {
                    tranz.callback = new Callback(tranz, "Mobile Number :", "", 300, TextField.NUMERIC);
                    tranz.callback.setString(Tranz.getSelectedIds());
                    Tranz.getDisplay(tranz).setCurrent(tranz.callback);
                }
                // The link band is one font line plus four pixels lower. Its width is measured
                // from a label string with the same left edge as the link.
                fy = fy + Tranz.getPlainFont(tranz).getHeight() + 4;
                if((y > fy) && (y < (fy + Tranz.getPlainFont(tranz).getHeight())) && (x > 7) && (x < (7 + Tranz.getPlainFont(tranz).stringWidth("Select from contacts")))) {
                        // fieldFocus is shared with the settings screen in mode 4. A first tap
                        // sets it to 1, and a second tap confirms.
                        if (fieldFocus == 1) {
                            keyPressed(-5);
                        } else {
                            fieldFocus = 1;
                            repaint();
                        }
                        return;
                }
            } else if(tranz.dialog == 12) {
                // Dialog 12's hit area is the bottom five font lines, the height of its panel.
                int dy = Tranz.getPlainFont(tranz).getHeight() * 5;
                int ystartoffset = canvasHeight - dy;
                // In dialog 12 any tap in the bottom five font lines opens the shout editor, which
                // is capped at 80 characters.
                if(y > ystartoffset) {
                    tranz.callback = new Callback(tranz, "Shout :", "", 80, TextField.ANY);
                    tranz.callback.setString(Tranz.getSelectedIds());
                    Tranz.getDisplay(tranz).setCurrent(tranz.callback);
                }
            } else if(tranz.dialog == 19) {
                // In dialog 19, a tap on the field band opens the e-mail editor pre-filled with
                // the current text.
                int vdy = (canvasHeight - (Tranz.getPlainFont(tranz).getHeight() * 5)) + 4;
                int fy = vdy + Tranz.getBoldFont(tranz).getHeight() + 3;
                if((x > 7) && (x < (canvasWidth - 14)) && (y > fy) && (y < (fy + Tranz.getPlainFont(tranz).getHeight()))) {
                    tranz.callback = new Callback(tranz, "E-mail :", "", 300, TextField.ANY);
                    tranz.callback.setString(Tranz.getSelectedIds());
                    Tranz.getDisplay(tranz).setCurrent(tranz.callback);
                }
            }
            // Taps in other dialogs, or outside their fields, do nothing.
            return;
        } else if(Tranz.getScreen(tranz) == 0) {
            // In mode 0, with the request popup other than 1, taps hit either the shout line just
            // under the tabs or the region list. A request popup of 1 means the popup handled below
            // is shown.
            if(Tranz.getRequestPopup(tranz) != 1) {
                // The shout input band starts one font line plus four pixels below the tabs and is
                // font + 8 tall.
                int txstart = tabSize + Tranz.getPlainFont(tranz).getHeight() + 4;
                int txbh = Tranz.getPlainFont(tranz).getHeight() + 8;
                if(y <= txstart || y >= txstart + txbh) {
                    // Each stored region is tested with the input band's height, and the loop goes
                    // on after a hit, so overlapping regions each get the tap.
                    for(int i = 0; i < tranz.regionCount; i++) {
                        if(x > Tranz.getClickRegions(tranz)[i].x && x < Tranz.getClickRegions(tranz)[i].x + Tranz.getClickRegions(tranz)[i].width && y > Tranz.getClickRegions(tranz)[i].y && y < Tranz.getClickRegions(tranz)[i].y + txbh) {
                            // Tapping the focused item fires it. Otherwise the tap moves the focus
                            // to that region's slot.
                            if(Tranz.getShoutFocus(tranz) == Tranz.getClickRegions(tranz)[i].item) {
                                keyPressed(-5);
                            } else {
                                Tranz.setShoutFocus(tranz, Tranz.getClickRegions(tranz)[i].item);
                                repaint();
                            }
                        }
                    }
                    return;
                }
                // tap on the shout line opens the text editor
                Tranz.setShoutFocus(tranz, 0);
                // A tap on the input band focuses it and opens the 80-character shout editor.
                tranz.callback = new Callback(tranz, "Shout :", "", 80, TextField.ANY);
                tranz.callback.setString(Tranz.getTypedText());
                Tranz.getDisplay(tranz).setCurrent(tranz.callback);
                return;
            }
            // The popup's items start 72 pixels below its top, which is the 2-pixel inset plus the
            // 70-pixel preview space used by paint.
            int popupWidth = (Tranz.getPlainFont(tranz).getHeight() << 1) + 75;
            int popupHeight = (canvasHeight / 2) - (popupWidth / 2) + 72;
            int popupX = (canvasWidth / 2) - (popupWidth / 2) + 4;
            int itemHeight = Tranz.getPlainFont(tranz).getHeight() + 2;
            if(!((x > popupX) & (x < popupX + popupWidth))) {
                // A tap outside the popup's width closes it.
                Tranz.setRequestPopup(tranz, 0);
                Tranz.setRequestOption(tranz, 0);
                repaint();
                return;
            }
            // A tap on the focused option fires it, and a tap on the other option focuses it.
            if(y > popupHeight && y < popupHeight + itemHeight) {
                if(Tranz.getRequestOption(tranz) == 0) {
                    keyPressed(-5);
                } else {
                    Tranz.setRequestOption(tranz, 0);
                    tranz.canvas.repaint();
                }
            } else if(y > popupHeight + itemHeight && y < popupHeight + (itemHeight << 1)) {
                if(Tranz.getRequestOption(tranz) == 1) {
                    keyPressed(-5);
                } else {
                    Tranz.setRequestOption(tranz, 1);
                    tranz.canvas.repaint();
                }
            } else {
                Tranz.setRequestPopup(tranz, 0);
                Tranz.setRequestOption(tranz, 0);
                repaint();
            }
        } else if(Tranz.getScreen(tranz) == 1) {
            // Mailbox rows are font + 8 tall. Because rowCount covers the whole screen height,
            // lower bands can reach the soft-key area, which is tested earlier.
            int txbh = Tranz.getPlainFont(tranz).getHeight() + 8;
            // rowCount is the number of rows that fit on the whole screen, not below the tabs, so
            // the loop can test rows past the bottom edge. Such rows are unreachable, not harmful.
            int rowCount = (canvasHeight - txbh) / txbh;
            // The first row starts below the tabs, one row and four pixels down.
            int txstart = tabSize + txbh + 4;
            // an extra first row is shown while a transfer is under way
            if(Tranz.getTransferStatus(tranz).length() > 0) {
                int transferEnd = txstart + txbh;
                // While a transfer is shown, its band comes first and a tap there focuses it with
                // -1. The message rows then start one row lower.
                if(y > txstart && y < transferEnd) {
                    Tranz.setMailFocus(tranz, -1);
                    tranz.canvas.repaint();
                }
                txstart = transferEnd;
            }
            int txend = txstart + txbh;
            for(int i = 0; i < rowCount; i++) {
                if(y > txstart && y < txend) {
                    int index = Tranz.getFirstShown(tranz) + i;
                    // A tap on a row past the end clamps to the last row. If mailCount is 0 the
                    // index becomes -1, the same value the filter row uses.
                    if(index > mailCount - 1) {
                        index = mailCount - 1;
                    }
                    // A tap on the focused message fires it, and a tap on any other row focuses
                    // it.
                    if(Tranz.getMailFocus(tranz) == index) {
                        keyPressed(-5);
                    } else {
                        Tranz.setMailFocus(tranz, index);
                    }
                    repaint();
                    return;
                }
                txstart += txbh;
                txend += txbh;
            }
        } else if(Tranz.getScreen(tranz) == 2) {
            // With no row open, files screen taps work like the mailbox, with rows counted from
            // the list top.
            if(Tranz.getOpenRow(tranz) == -1) {
                int txbh = Tranz.getPlainFont(tranz).getHeight() + 8;
                int rowCount = (canvasHeight - txbh) / txbh;
                int txstart = tabSize + txbh + 4;
                // One row fewer is tested, which leaves room for the bottom bar.
                rowCount--;
                int txend = txstart + txbh;
                for(int i = 0; i < rowCount; i++) {
                    if(y > txstart && y < txend) {
                        // A tap past the last file clamps to it, so a tap in the empty area below
                        // the list focuses the last file.
                        int index = Tranz.getListTop(tranz) + i;
                        // This clamps with totalitems, so an empty list gives index -1.
                        if(index > totalitems - 1) {
                            index = totalitems - 1;
                        }
                        if(index == Tranz.getListFocus(tranz)) {
                            keyPressed(-5);
                        } else {
                            Tranz.setListFocus(tranz, index);
                            repaint();
                        }
                        return;
                    }
                    txstart += txbh;
                    txend += txbh;
                }
            } else {
                // The popup bands start below the 70-pixel preview area and the detail line, one
                // font line each, for Send, Shout, E-Mail, Rename and Remove.
                int popupWidth = (Tranz.getPlainFont(tranz).getHeight() << 2) + 75;
                int popupHeight = (canvasHeight / 2) - (popupWidth / 2) + 2;
                int popupX = (canvasWidth / 2) - (popupWidth / 2) + 4;
                popupItemWidth = popupWidth - 20;
                popupHeight += 70;
                int itemTop = popupHeight + Tranz.getPlainFont(tranz).getHeight();
                int itemHeight = Tranz.getPlainFont(tranz).getHeight();

                // The hit test uses the popup's x and popupItemWidth. A tap outside that strip
                // closes the popup.
                if((x > popupX) & (x < popupX + popupItemWidth)) {
                    if(y > itemTop && y < itemTop + itemHeight) {
                        if(Tranz.getRowOption(tranz) == 0) {
                            keyPressed(-5);
                        } else {
                            Tranz.setRowOption(tranz, 0);
                            tranz.canvas.repaint();
                        }
                    } else if(y > itemTop + itemHeight && y < itemTop + (Tranz.getPlainFont(tranz).getHeight() << 1)) {
                        if(Tranz.getRowOption(tranz) == 1) {
                            keyPressed(-5);
                        } else {
                            Tranz.setRowOption(tranz, 1);
                            tranz.canvas.repaint();
                        }
                    } else if(y > itemTop + (Tranz.getPlainFont(tranz).getHeight() << 1) && y < itemTop + Tranz.getPlainFont(tranz).getHeight() * 3) {
                        if(Tranz.getRowOption(tranz) == 2) {
                            keyPressed(-5);
                        } else {
                            Tranz.setRowOption(tranz, 2);
                            tranz.canvas.repaint();
                        }
                    } else if(y > itemTop + Tranz.getPlainFont(tranz).getHeight() * 3 && y < itemTop + (Tranz.getPlainFont(tranz).getHeight() << 2)) {
                        if(Tranz.getRowOption(tranz) == 3) {
                            keyPressed(-5);
                        } else {
                            Tranz.setRowOption(tranz, 3);
                            tranz.canvas.repaint();
                        }
                    } else if(y > itemTop + (Tranz.getPlainFont(tranz).getHeight() << 2) && y < itemTop + Tranz.getPlainFont(tranz).getHeight() * 5) {
                        if(Tranz.getRowOption(tranz) == 4) {
                            keyPressed(-5);
                        } else {
                            Tranz.setRowOption(tranz, 4);
                            tranz.canvas.repaint();
                        }
                    } else {
                        // Any tap that misses a menu item, whether inside or outside the popup,
                        // clears the open row to -1, which closes the menu, and resets the
                        // choice to 0.
                        Tranz.setOpenRow(tranz, -1);
                        Tranz.setRowOption(tranz, 0);
                        tranz.canvas.repaint();
                    }
                } else {
                    Tranz.setOpenRow(tranz, -1);
                    Tranz.setRowOption(tranz, 0);
                    tranz.canvas.repaint();
                }
            }
        } else if(Tranz.getScreen(tranz) == 3) {
            // With no viewed friend, screen 3 shows the friend list, whose highlight is the local
            // cursor. With one it shows that friend's files, which use lastPosf, or the one-item
            // popup while a file is open.
            if(Tranz.getViewedFriend(tranz).length() == 0) {
                // On the friend list, taps map through firstShown, and the tapped row becomes the
                // cursor.
                int txstart = tabSize + Tranz.getPlainFont(tranz).getHeight() + 4;
                int txbh = Tranz.getPlainFont(tranz).getHeight() + 8;
                // top is the number of bands tested, measured from one font line plus four pixels
                // below the tabs.
                int top = (canvasHeight - txstart - txbh) / txbh;
                txstart = tabSize + txbh + 4;
                int txend = txstart + txbh;
                for(int i = 0; i < top; i++) {
                    if(y > txstart && y < txend) {
                        int index = Tranz.getFirstShown(tranz) + i;
                        if(index > (totalitems - 1)) {
                            index = (totalitems - 1);
                        }
                        if(index == cursor) {
                            keyPressed(-5);
                        } else {
                            cursor = index;
                            repaint();
                        }
                        return;
                    }
                    txstart += txbh;
                    txend += txbh;
                }
            } else {
                if(Tranz.getOpenFriendFile(tranz) == -1) {
                    // In a friend's files, bands start one font line plus four pixels below the
                    // tabs, and the index clamps to the last file.
                    int txbh = Tranz.getPlainFont(tranz).getHeight() + 8;
                    int top = (canvasHeight - txbh) / txbh;
                    int txstart = tabSize + Tranz.getPlainFont(tranz).getHeight() + 4;
                    for(int i = 0; i < top; i++) {
                        if(y > txstart && y < txstart + txbh) {
                            int index = Tranz.getFirstShown(tranz) + i;
                            // Clamped to friendFileCount; with no friends the index becomes -1.
                            if(index > (friendFileCount - 1)) {
                                index = (friendFileCount - 1);
                            }
                            if(index == tranz.lastPosf) {
                                keyPressed(-5);
                            } else {
                                tranz.lastPosf = index;
                                repaint();
                            }
                            return;
                        }
                        txstart += txbh;
                    }
                } else {
                    // The shared-file popup bands are one font line plus a pixel tall, starting
                    // below the preview area and the detail line.
                    int popupWidth = (Tranz.getPlainFont(tranz).getHeight() << 1) + 75;
                    popupRowHeight = Tranz.getPlainFont(tranz).getHeight() + 1;
                    int itemHeight = Tranz.getPlainFont(tranz).getHeight() + 1;
                    int popupHeight = (canvasHeight / 2) - (popupWidth / 2) + 2;
                    int popupX = (canvasWidth / 2) - (popupWidth / 2) + 4;
                    popupItemWidth = popupWidth - 20;
                    popupHeight += 70 + popupRowHeight;
                    if(!((x > popupX) & (x < popupX + popupItemWidth))) {
                        Tranz.setOpenFriendFile(tranz, -1);
                        Tranz.setFriendFileOption(tranz, 0);
                        repaint();
                        return;
                    }
                    // The popup has a single item: a first tap selects it, and a second tap
                    // confirms. Anything else closes the popup and resets the open file.
                    if((y > popupHeight) & (y < popupHeight + itemHeight)) {
                        if(Tranz.getFriendFileOption(tranz) == 0) {
                            keyPressed(-5);
                        } else {
                            Tranz.setFriendFileOption(tranz, 0);
                            tranz.canvas.repaint();
                        }

                    } else {
                        Tranz.setOpenFriendFile(tranz, -1);
                        Tranz.setFriendFileOption(tranz, 0);
                        repaint();
                    }
                }
            }
        } else if(Tranz.getScreen(tranz) == 4) {
            // The username field's hit area begins right of "Username : " plus seven pixels, in
            // the band between 32 plus one and 32 plus two font lines.
            int dx = Tranz.getPlainFont(tranz).stringWidth("Username : ") + 7;
            if(y > (32 + Tranz.getPlainFont(tranz).getHeight()) && y < ((Tranz.getPlainFont(tranz).getHeight() << 1) + 32) && x > dx) {
                Tranz.setFieldIndex(tranz, 0);
                tranz.callback = new Callback(tranz, "Username :", "", 300, TextField.ANY);
                tranz.callback.setString(Tranz.getUserName());
                Tranz.getDisplay(tranz).setCurrent(tranz.callback);
                return;
            } else if(y > 32 + (Tranz.getPlainFont(tranz).getHeight() << 2) + 3 && y < 32 + Tranz.getPlainFont(tranz).getHeight() * 5 + 3 && x > 6 && x < Tranz.getPlainFont(tranz).stringWidth("New Friends") + 8) {
                // The lower settings bands each focus a field on the first tap and fire it on the
                // second. The widths come from label strings and start at x 6.
                if(fieldFocus == 1) {
                    keyPressed(-5);
                } else {
                    fieldFocus = 1;
                    tranz.canvas.repaint();
                }
            } else if(y > 32 + Tranz.getPlainFont(tranz).getHeight() * 5 + 6 && y < 32 + Tranz.getPlainFont(tranz).getHeight() * 6 + 9 && x > 6 && x < Tranz.getPlainFont(tranz).stringWidth("Check for Updates") + 8) {
                if(fieldFocus == 2) {
                    keyPressed(-5);
                } else {
                    fieldFocus = 2;
                    tranz.canvas.repaint();
                }
            } else if(y > 32 + Tranz.getPlainFont(tranz).getHeight() * 6 + 9 && y < 32 + Tranz.getPlainFont(tranz).getHeight() * 7 + 12 && x > 6 && x < Tranz.getPlainFont(tranz).stringWidth("Invite friends") + 8) {
                if(fieldFocus == 3) {
                    keyPressed(-5);
                } else {
                    fieldFocus = 3;
                    tranz.canvas.repaint();
                }
            } else if(y > 32 + Tranz.getPlainFont(tranz).getHeight() * 7 + 9 && y < 32 + (Tranz.getPlainFont(tranz).getHeight() << 3) + 12 && x > 6 && x < Tranz.getPlainFont(tranz).stringWidth("Invite friends") + 8) {
                if(fieldFocus == 4) {
                    keyPressed(-5);
                } else {
                    fieldFocus = 4;
                    tranz.canvas.repaint();
                }
            } else if(y > 32 + (Tranz.getPlainFont(tranz).getHeight() << 3) + 9 && y < 32 + Tranz.getPlainFont(tranz).getHeight() * 9 + 12 && x > 6 && x < Tranz.getPlainFont(tranz).stringWidth("Invite friends") + 8) {
                if(fieldFocus == 5) {
                    keyPressed(-5);
                } else {
                    fieldFocus = 5;
                    tranz.canvas.repaint();
                }
            }
        } else if(Tranz.getScreen(tranz) == 8) {
            // The registration fields start at y 75 and repeat font + 15 apart, matching paint.
            // Each tap opens the editor for its field.
            if(y > 75 && y < 75 + Tranz.getPlainFont(tranz).getHeight()) {
                Tranz.setFieldIndex(tranz, 0);
                tranz.callback = new Callback(tranz, "Username :", "", 300, TextField.ANY);
                tranz.callback.setString(Tranz.getUserName());
                Tranz.getDisplay(tranz).setCurrent(tranz.callback);
                return;
            } else {
                int bottom_margin = 75 + Tranz.getPlainFont(tranz).getHeight() + 15;
                if(y > bottom_margin && y < bottom_margin + Tranz.getPlainFont(tranz).getHeight()) {
                    Tranz.setFieldIndex(tranz, 1);
                    tranz.callback = new Callback(tranz, "Mobile Number :", "", 300, TextField.NUMERIC);
                    tranz.callback.setString(Tranz.getUserPhone());
                    Tranz.getDisplay(tranz).setCurrent(tranz.callback);
                    return;
                }
                bottom_margin += Tranz.getPlainFont(tranz).getHeight() + 15;
                if(y > bottom_margin && y < bottom_margin + Tranz.getPlainFont(tranz).getHeight()) {
                    Tranz.setFieldIndex(tranz, 2);
                    tranz.callback = new Callback(tranz, "Activation Code :", "", 100, TextField.NUMERIC);
                    tranz.callback.setString(Tranz.getActivationCode());
                    Tranz.getDisplay(tranz).setCurrent(tranz.callback);
                    return;
                }
                // The terms link is the next band, font + 11 lower. A first tap focuses it and a
                // second opens the page.
                bottom_margin += Tranz.getPlainFont(tranz).getHeight() + 11;
                if(y > bottom_margin && y < bottom_margin + Tranz.getPlainFont(tranz).getHeight()) {
                    if(Tranz.getFormId(tranz) == 3) {
                        keyPressed(-5);
                        return;
                    }
                    Tranz.setFormId(tranz, 3);
                    repaint();
                    return;
                }
                bottom_margin += Tranz.getPlainFont(tranz).getHeight() + 2;
                if(y > bottom_margin && y < bottom_margin + Tranz.getPlainFont(tranz).getHeight()) {
                    // The agreement box band is font + 2 lower, and a tap toggles homeScreen
                    // between 0 and 1.
                    if(Tranz.getHomeScreen(tranz) == 1) {
                        Tranz.setHomeScreen(tranz, 0);
                        repaint();
                        return;
                    }
                    Tranz.setHomeScreen(tranz, 1);
                    repaint();
                    return;
                }
            }
        } else if(Tranz.getScreen(tranz) == 11) {
            // Suggestion rows are one font line plus a pixel tall and start at the tab height, as
            // paint draws them.
            if(Tranz.getOpenRow(tranz) == -1) {
                int txbh = Tranz.getPlainFont(tranz).getHeight() + 1;
                int txstart = canvasWidth / 5;
                // One band fewer than fits is tested, matching the reduced row count in paint.
                int rowCount = (canvasHeight - txstart - txbh) / txbh;
                rowCount--;
                int txend = txstart + txbh;
                for(int i = 0; i < rowCount; i++) {
                    if(y > txstart && y < txend) {
                        int index = Tranz.getListTop(tranz) + i;
                        if(index > totalitems - 1) {
                            index = totalitems - 1;
                        }
                        if(index == Tranz.getListFocus(tranz)) {
                            keyPressed(-5);
                        } else {
                            Tranz.setListFocus(tranz, index);
                            repaint();
                        }
                        return;
                    }
                    txstart += txbh;
                    txend += txbh;
                }
            } else {
                // The popup width follows the longer label plus 20, and its bands start 15 pixels
                // below its top.
                int popupWidth = Tranz.getPlainFont(tranz).stringWidth("Add to Tranz friends") + 20;
                int popupHeight = (canvasHeight / 2) - (popupWidth / 2) + 2;
                int popupX = (canvasWidth / 2) - (popupWidth / 2) + 4;
                popupItemWidth = popupWidth - 10;
                // The first choice band starts 17 pixels below the popup top in all, the 2-pixel
                // inset plus 15.
                popupHeight += 15;
                if(x > popupX && x < popupX + popupItemWidth) {
                    if((y > popupHeight) & (y < popupHeight + Tranz.getPlainFont(tranz).getHeight())) {
                        if(Tranz.getRowOption(tranz) == 0) {
                            keyPressed(-5);
                        } else {
                            Tranz.setRowOption(tranz, 0);
                            tranz.canvas.repaint();
                            return;
                        }
                    } else if(y > popupHeight + Tranz.getPlainFont(tranz).getHeight() && y < popupHeight + (Tranz.getPlainFont(tranz).getHeight() << 1)) {
                        if(Tranz.getRowOption(tranz) == 1) {
                            keyPressed(-5);
                        } else {
                            Tranz.setRowOption(tranz, 1);
                            tranz.canvas.repaint();
                        }
                    }
                }
            }
        }
    }

	// Scrolls the active list by one row per drag step once the pointer has moved far enough.
	protected final void pointerDragged(int x, int y) {
			// Drags are ignored entirely while the shared tranz.waiting is 1.
			if(tranz.waiting==1)
			return;
		// pressX and pressY are the reference point; a drag of less than 10 pixels on
		// either axis is ignored, so both axes must move at least 10. From (50,100) to (55,130)
		// nothing scrolls because x moved only 5.
		if(this.pressX>x){
		    // Each axis is checked against the press point, so a move under 10 pixels on either
		    // axis ends the handler.
		    if(this.pressX-x<10)
			return;
		}else{
		    if(x-this.pressX<10)
			return;
		}
		// Because pressX and pressY are not updated while dragging, every later event in the same
		// drag passes these checks and scrolls one more step.
		if(this.pressY>y){
		    if(this.pressY-y<10)
			return;
		}else{
		    if(y-this.pressY<10)
			return;
		}
		// Drags over the tab strip or the soft-key band do not scroll.
		int tabHeight = this.canvasWidth / 5;
		if((y>0 && y<tabHeight)||(y>this.canvasHeight - Tranz.getBoldFont(tranz).getHeight() - 5))
		    return;
			// While the menu is open, drags are ignored.
			if(Tranz.isMenuOpen(tranz))
				return;
			// Dragging acts only with no dialog open. Otherwise the event is dropped.
			if(tranz.dialog==0){
                    // Header height is three font lines plus 4, and visibleRows is the number of
                    // rows at font height plus 1 each. With canvasWidth 200, font 12 and screen
                    // 320: tabHeight is 40, listY is 80, visibleRows is (320-80-12-1)/13 = 17.
                    int headerHeight = Tranz.getPlainFont(tranz).getHeight() * 3 + 4;
                    int listY = tabHeight + headerHeight;
                    // visibleRows is computed the same way for every screen, so a list scrolls by
                    // drag only when it is longer than this count.
                    int visibleRows = (this.canvasHeight - listY - Tranz.getPlainFont(tranz).getHeight() - 1) / (Tranz.getPlainFont(tranz).getHeight() + 1);
				// Each screen scrolls only when its list is longer than visibleRows.
				if (Tranz.getScreen(tranz) == 0 && Tranz.getRequestPopup(tranz) != 1 && totalshouts > visibleRows) {
					// Moving the finger up advances the start by one entry. At the end, the start
					// is set to totalshouts - visibleRows + 4; with 30 shouts and 17 rows, that is
					// 17.
					if (pressY > y) {
                        if (Tranz.getFeedStart(tranz) + visibleRows >= totalshouts) {
                            Tranz.setFeedStart(tranz, totalshouts - visibleRows + 4);
                            this.tranz.canvas.repaint();
                            return;
                        } else {
                            Tranz.setFeedStart(tranz, Tranz.getFeedStart(tranz) + 1);
                            this.tranz.canvas.repaint();
                        }
					} else {
						// Moving the finger down moves the start back by one, and from 1 or below
						// it goes straight to 0.
						if (Tranz.getFeedStart(tranz) <= 1) {
                            Tranz.setFeedStart(tranz, 0);
                            this.tranz.canvas.repaint();
                            return;
                        } else {
                            Tranz.setFeedStart(tranz, Tranz.getFeedStart(tranz) - 1);
                            this.tranz.canvas.repaint();
                        }
					}
				} else if (Tranz.getScreen(tranz) == 1 && mailCount > visibleRows) {
					if (pressY > y) {
						// shownRows is the number of rows the last frame drew, and the start
						// advances only while more entries remain below them.
						int shownRows = Tranz.getLastShown(tranz) - Tranz.getFeedStart(tranz);
						if ((Tranz.getFeedStart(tranz) < mailCount - shownRows)) {
                            Tranz.setFeedStart(tranz, Tranz.getFeedStart(tranz) + 1);
                            this.tranz.canvas.repaint();
                        }
                        return;
                    } else {
						if (Tranz.getFeedStart(tranz) <= 1) {
                            Tranz.setFeedStart(tranz, 0);
                            this.tranz.canvas.repaint();
                            return;
                        } else {
                            Tranz.setFeedStart(tranz, Tranz.getFeedStart(tranz) - 1);
                            this.tranz.canvas.repaint();
                        }
					}
				} else if (Tranz.getScreen(tranz) == 2 && totalitems > visibleRows) {
					if (pressY > y) {
						int shownRows = Tranz.getLastShown(tranz) - Tranz.getListTop(tranz);
						if ((Tranz.getListTop(tranz) < totalitems - shownRows)) {
                            Tranz.setListTop(tranz, Tranz.getListTop(tranz) + 1);
                            // On the files screen, dragging also moves the focus to the new top,
                            // so the keys continue from the row that is in view.
                            Tranz.setListFocus(tranz, Tranz.getListTop(tranz));
                            this.tranz.canvas.repaint();
                        }
                        return;
					} else {
						if (Tranz.getListTop(tranz) <= 1) {
                            Tranz.setListTop(tranz, 0);
                            Tranz.setListFocus(tranz, Tranz.getListTop(tranz));
                            this.tranz.canvas.repaint();
                            return;
                        } else {
                            Tranz.setListTop(tranz, Tranz.getListTop(tranz) - 1);
                            Tranz.setListFocus(tranz, Tranz.getListTop(tranz));
                            this.tranz.canvas.repaint();
                        }
					}
				} else if (Tranz.getScreen(tranz) == 3 && totalitems > visibleRows && Tranz.getViewedFriend(tranz).length() == 0) {
					if (pressY > y) {
						// The friend list uses the friend top the same way, limited by the rows
						// drawn last time.
						int shownRows = Tranz.getLastShown(tranz) - Tranz.getFriendTop(tranz);
                        if ((Tranz.getFriendTop(tranz) < totalitems - shownRows)) {
                            Tranz.setFriendTop(tranz, Tranz.getFriendTop(tranz) + 1);
                            this.tranz.canvas.repaint();                       
                        }
                        return;
					} else {
						if (Tranz.getFriendTop(tranz) <= 1) {
                            Tranz.setFriendTop(tranz, 0);
                            this.tranz.canvas.repaint();
                            return;
                        } else {
                            Tranz.setFriendTop(tranz, Tranz.getFriendTop(tranz) - 1);
                            this.tranz.canvas.repaint();
                        }
					}
				} else if (Tranz.getScreen(tranz) == 3 && friendFileCount > visibleRows && Tranz.getFriendFiles().length() != 0) {
					if (pressY > y) {
						// At the end of a friend's files, the top is set to the last full window
						// without a repaint. The next frame shows it.
						if ((Tranz.getFriendTop(tranz) >= friendFileCount - visibleRows)) {
                            Tranz.setFriendTop(tranz, friendFileCount - visibleRows);
                            return;
                        } else {
                            Tranz.setFriendTop(tranz, Tranz.getFriendTop(tranz) + 1);
                            this.tranz.canvas.repaint();
                        }
					} else {
						// Dragging down through a friend's files moves the top back by one,
						// stopping at 0.
						if (Tranz.getFriendTop(tranz) <= 1) {
						    Tranz.setFriendTop(tranz, 0);
						    this.tranz.canvas.repaint();
						} else {
						    Tranz.setFriendTop(tranz, Tranz.getFriendTop(tranz) - 1);
						    this.tranz.canvas.repaint();
						}
					}
				}
		}
	}

	/**
	 * Scratch slot for whatever picture paint is drawing at the moment. It is reused for icons,
	 * bars and popups, and cleared at the end of each frame.
	 */
	private Image image;
	/**
	 * Where the last pointer press landed. pointerDragged measures movement from this point.
	 */
	private int pressX;
	private int pressY;
	/**
	 * Marks that the first fire of the no-collection rename path has already cleared the rename
	 * text.
	 */
	private boolean renameStarted;
	/**
	 * True when the last compose frame found at least one friend for the recipient being typed. It
	 * changes what the left key, right key, fire and arrows do in dialog 4.
	 */
	private boolean hasMatches;
	/**
	 * Highlighted suggestion, from 0 to matchCount - 1. The compose arrows wrap it at both ends.
	 */
	private int matchFocus;
	/**
	 * Up to five names that match the recipient being typed, rebuilt by paint on every compose
	 * frame.
	 */
	private String[] matchNames;
	/**
	 * Item count of the list on the current screen (files, friends, filter or suggestions). It is
	 * written by paint and used as the clamp in the key, tap and drag handlers.
	 */
	private int totalitems;
	/**
	 * Top of the progress boxes on screen 6, recomputed on every frame from the height.
	 */
	private int progressY;
	private int canvasWidth;
	private int canvasHeight;
	/**
	 * Focused field, shared by the settings screen (0 to 3) and dialogs 10, 12 and 13 (0 or 1).
	 * Opening those dialogs through the menu resets it to 0.
	 */
	private int fieldFocus;
	/**
	 * Number of focus slots drawn in the last feed frame. Down stops moving the focus past it and
	 * scrolls instead.
	 */
	private int focusSlots;
	/**
	 * Lines used so far from lineBudget in the shout feed.
	 */
	private int linesUsed;
	/**
	 * Number of feed entries from the last frame, the bound for feed scrolling.
	 */
	private int totalshouts;
	/**
	 * Number of text lines the last feed frame allowed, one more than fit below the input box.
	 */
	private int lineBudget;
	/**
	 * Selected friend index on the friend list and the filter screen. -2 tells the filter screen
	 * to take the first match, and -1 switches fire to screen 7.
	 */
	private int cursor;
	/**
	 * Number of inbox entries in the last mailbox frame. The down key and taps clamp to it.
	 */
	private int mailCount;
	/**
	 * Mode chosen from the focused mailbox row. It is written by paint of screen 1 and read by the
	 * mailbox keys and by dialog 17.
	 */
	private int softKeyMode;
	/**
	 * Number of files of the viewed friend from the last frame. It bounds lastPosf and the drag.
	 */
	private int friendFileCount;
	/**
	 * Popup row height and item width, written by the popup drawing in paint and by some tap
	 * handlers from the same font sizes.
	 */
	private int popupRowHeight;
	private int popupItemWidth;
	/**
	 * Number of matches, shared by the compose suggestions, where at most five are kept, and the
	 * screen-10 filter, where it counts every match.
	 */
	private int matchCount;
	/**
	 * The shared object that owns all app state and actions. Every handler reads and writes
	 * through it.
	 */
	private final Tranz tranz;
}
