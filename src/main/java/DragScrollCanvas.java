import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas that draws every screen of the app from the shared Tranz state. Drawing also writes state
 * back into Tranz: click regions, first and last shown rows, the selected item, user or reply,
 * page links and the pending text. Key handling therefore sees the values from the last paint.
 */
final class DragScrollCanvas extends Canvas {

	/**
	 * Every field starts at zero or false, except fromposition. It starts at -1 so that no row of
	 * the recipient drop-down is highlighted at first. The byte parameter is not read.
	 */
	private DragScrollCanvas(final Tranz tranz, final byte temp) {
		this.tranz = tranz;
		this.pressed = 0;
		this.pressedx = 0;
		this.dragged = false;
		this.numeric = false;
		this.fromposition = -1;
		this.totalitems = 0;
		this.menuSelection = 0;
		this.totalhight = 0;
		this.maxheight = 0;
		this.justfromsel = 0;
		this.lx = 0;
		this.pos2 = 0;
		this.totalshouts = 0;
		this.subitems = 0;
		this.cursor = 0;
		this.buddycount = 0;
		this.pos = 0;
		this.filecount = 0;
		this.itemgap = 0;
		this.curwidth = 0;
		this.matchcounts = 0;
	}

	/**
	 * Paints the current screen, then any popup, the wait overlay and the options menu, in that
	 * order, so each later layer covers the earlier ones. Any exception ends the paint silently
	 * and leaves a partly drawn frame.
	 */
	protected final void paint(final Graphics g) {
		// Despite its name, totalhight holds the canvas width and maxheight holds its height. Both
		// are read fresh on every paint, so a rotation or a resize is picked up on the next frame.
		this.totalhight = getWidth();
		this.maxheight = getHeight();
		// Other code reads the canvas width from here, so it is only correct after the first
		// paint.
		tranz.canvasWidth = this.totalhight;
		// hh is the tab icon size, one fifth of the width, and hw is the gap between icons. For a
		// width of 240, hh = 48 and hw = 9.
		final int hh = this.totalhight / 5;
		final int hw = hh / 5;
		try {
			// tab icons are loaded and scaled once
			if (!Tranz.iconsReady(tranz)) {
				// The small icon set is used when hh <= 36, which means a width of at most 184
				// pixels.
				if (hh <= 36) {
					try {
						// If loading fails, the previous image is resized again, so a missing icon
						// shows whatever image was loaded before it.
						this.image = Image.createImage(Tranz.smallIcons(tranz)[0]);
					} catch (final Exception e) {
						e.printStackTrace();
					}
					Tranz.setTabImage0(tranz, tranz.resizeImage(this.image, hh, hh));
					try {
						this.image = Image.createImage(Tranz.smallIcons(tranz)[1]);
					} catch (final Exception e) {
						e.printStackTrace();
					}
					Tranz.setTabImage1(tranz, tranz.resizeImage(this.image, hh, hh));
					try {
						this.image = Image.createImage(Tranz.smallIcons(tranz)[2]);
					} catch (final Exception e) {
						e.printStackTrace();
					}
					Tranz.setTabImage2(tranz, tranz.resizeImage(this.image, hh, hh));
					try {
						this.image = Image.createImage(Tranz.smallIcons(tranz)[3]);
					} catch (final Exception e) {
						e.printStackTrace();
					}
					Tranz.setTabImage3(tranz, tranz.resizeImage(this.image, hh, hh));
					try {
						this.image = Image.createImage(Tranz.smallIcons(tranz)[4]);
					} catch (final Exception e) {
						e.printStackTrace();
					}
					// The last tab icon is six pixels wider than the others.
					Tranz.setTabImage4(tranz, tranz.resizeImage(this.image, hh + 6, hh));
					try {
						this.image = Image.createImage("/set1/selitem.png");
					} catch (final Exception e) {
						e.printStackTrace();
					}
					// The small set sizes the selection bar to one font line. The large set below
					// adds eight pixels of padding.
					Tranz.setSelectionImage(tranz, tranz.resizeImage(this.image, totalhight,
							Tranz.font(tranz).getHeight()));
				} else {
					try {
						this.image = Image.createImage(Tranz.largeIcons(tranz)[0]);
					} catch (final Exception e) {
						e.printStackTrace();
					}
					Tranz.setTabImage0(tranz, tranz.resizeImage(this.image, hh, hh));
					try {
						this.image = Image.createImage(Tranz.largeIcons(tranz)[1]);
					} catch (final Exception e) {
						e.printStackTrace();
					}
					Tranz.setTabImage1(tranz, tranz.resizeImage(this.image, hh, hh));
					try {
						this.image = Image.createImage(Tranz.largeIcons(tranz)[2]);
					} catch (final Exception e) {
						e.printStackTrace();
					}
					Tranz.setTabImage2(tranz, tranz.resizeImage(this.image, hh, hh));
					try {
						this.image = Image.createImage(Tranz.largeIcons(tranz)[3]);
					} catch (final Exception e) {
						e.printStackTrace();
					}
					Tranz.setTabImage3(tranz, tranz.resizeImage(this.image, hh, hh));
					try {
						this.image = Image.createImage(Tranz.largeIcons(tranz)[4]);
					} catch (final Exception e) {
						e.printStackTrace();
					}
					Tranz.setTabImage4(tranz, tranz.resizeImage(this.image, hh + 6, hh));
					try {
						this.image = Image.createImage("/set1/selitem.png");
					} catch (final Exception e) {
						e.printStackTrace();
					}
					Tranz.setSelectionImage(tranz, tranz.resizeImage(this.image, totalhight,
							Tranz.font(tranz).getHeight() + 4 + 4));
					// Only the large-icon branch clears the scratch image here. Both branches
					// still clear it at the end of paint.
					this.image = null;
				}
				// This is set even when some loads failed, so failed icons are never retried.
				Tranz.setIconsReady(tranz, true);
			}
			// While the tab slider animates, only the tab strip is drawn, with the selector at the
			// slider x. The rest of the screen stays blank.
			if (Tranz.isSliding(tranz)) {
				g.setColor(16777215);
				g.fillRect(0, 0, totalhight, maxheight);
				// The anchor 20 is TOP|LEFT. Elsewhere 24 is TOP|RIGHT, 17 is TOP|HCENTER, 36 is
				// BOTTOM|LEFT, 40 is BOTTOM|RIGHT and 6 is VCENTER|LEFT.
				g.drawImage(Tranz.tabSelector(tranz), Tranz.sliderX(tranz), 0, 20);
				// The tab x positions are hw, hh+2hw, 2hh+3hw and 3hh+4hw. For a width of 240 they
				// are 9, 66, 123 and 180. The selector on each screen is drawn 3 pixels left of
				// its own tab.
				g.drawImage(Tranz.tabIcon1(tranz), hw, 0, 20);
				g.drawImage(Tranz.tabIcon2(tranz), hh + hw + hw, 0, 20);
				g.drawImage(Tranz.tabIcon3(tranz), hh + hh + hw + hw + hw, 0, 20);
				g.drawImage(Tranz.tabIcon4(tranz), hh + hh + hh + hw + hw + hw + hw, 0, 20);
			} else {
				// The page link is cleared on every frame. It only holds a value when a Newer or
				// Older link has focus in the shout list drawn below.
				Tranz.setPageLink(tranz, "");
				g.setColor(16777215);
				g.fillRect(0, 0, totalhight, maxheight);
				// Screen 0 is the shout feed: the input box, the feed list, the soft keys, the
				// scroll bar and the optional request popup.
				if (Tranz.screen(tranz) == 0) {
					int inputlines = 0;
					int inputstart = 0;
					g.drawImage(Tranz.tabSelector(tranz), hw - 3, 0, 20);
					g.drawImage(Tranz.tabIcon1(tranz), hw, 0, 20);
					g.drawImage(Tranz.tabIcon2(tranz), hh + hw + hw, 0, 20);
					g.drawImage(Tranz.tabIcon3(tranz), hh + hh + hw + hw + hw, 0, 20);
					g.drawImage(Tranz.tabIcon4(tranz), hh + hh + hh + hw + hw + hw + hw, 0, 20);
					// Holds at most 10 wrapped input lines. A longer shout makes the array write
					// throw, and paint then stops.
					final String[] strings = new String[10];
					try {
						this.image = Image.createImage("/set1/home_text.png");
					} catch (final Exception e) {
						e.printStackTrace();
					}
					// The title strip holds iCols square cells side by side. It is scaled so each
					// cell is one font height high, keeping the aspect ratio.
					final int iCols = this.image.getWidth() / this.image.getHeight();
					this.image = tranz.resizeImage(this.image, Tranz.font(tranz).getHeight() * iCols,
							Tranz.font(tranz).getHeight());
					g.drawImage(this.image, totalhight - 2, hh + 2, 24);
					int position = hh + Tranz.font(tranz).getHeight() + 2 + 2;
					final int height = Tranz.font(tranz).getHeight() + 1;
					g.setColor(16777215);
					g.fillRect(4 + 1, position, totalhight - 25 - 8, height);
					// This is the text width available inside the input box. Wrapping and
					// truncation both compare against it.
					final int pixels = totalhight - 20 - 10;
					// A shout focus of 0 means the input box has focus. Only then is the typed
					// text wrapped across several lines.
					if (Tranz.shoutFocus(tranz) == 0) {
						// split the shout being typed into lines that fit the box
						if (Tranz.shoutText().length() > 0) {
							for (int strcount = 0; strcount < Tranz.shoutText().length(); strcount++) {
								// A line is cut at the first prefix wider than pixels. The cut
								// therefore includes the character that overflowed.
								if (Tranz.font(tranz).stringWidth(
										Tranz.shoutText().substring(inputstart, strcount)) > pixels) {
									strings[inputlines] = Tranz.shoutText().substring(inputstart, strcount);
									inputstart = strcount;
									inputlines++;
								}
							}
						}
						if (inputstart < Tranz.shoutText().length()) {
							// The remaining tail is always added as the last line, trimmed of
							// surrounding whitespace.
							strings[inputlines] = Tranz.shoutText().substring(inputstart).trim();
							inputlines++;
						}
						g.setColor(11459833);
					} else {
						g.setColor(13801986);
					}
					// With no wrapped lines, the box stays one line high. Otherwise it grows by
					// one line height per wrapped line.
					if (inputlines == 0) {
						g.drawRect(4 + 1, position, totalhight - 10, height);
						g.setColor(14606046);
						g.fillRect(4 + 1 + 1, position + 1, totalhight - 11, height - 1);
					} else {
						g.drawRect(4 + 1, position, totalhight - 10, height * inputlines);
						g.setColor(14606046);
						g.fillRect(4 + 1 + 1, position + 1, totalhight - 11, height * inputlines - 1);
					}
					g.setColor(0);
					// The hint is shown only when the box is empty and not focused.
					if (Tranz.shoutText().length() == 0 && Tranz.shoutFocus(tranz) != 0) {
						g.setFont(Tranz.hintFont(tranz));
						g.drawString("[Type here to Shout]", 4 + 4, position + 1, 20);
					}
					g.setFont(Tranz.font(tranz));
					if (inputlines <= 0) {
						if (Tranz.shoutFocus(tranz) != 0) {
							// When the unfocused text is too wide, only its last 8 characters are
							// shown. A text shorter than 8 characters with that width would throw
							// here.
							if (Tranz.font(tranz).stringWidth(Tranz.shoutText()) > pixels) {
								g.drawString(Tranz.shoutText().substring(Tranz.shoutText().length() - 8),
										4 + 4, position + 1, 20);
							} else {
								g.drawString(Tranz.shoutText(), 4 + 4, position + 1, 20);
							}
						} else {
							g.drawString(Tranz.shoutText(), 4 + 4, position + 1, 20);
						}
					} else {
						for (int strcount = 0; strcount < inputlines; strcount++) {
							g.drawString(strings[strcount], 4 + 4, position + 1, 20);
							position += height;
						}
						// This steps back onto the last drawn line so the caret sits after its
						// final character.
						position -= height;
						g.drawRect(Tranz.font(tranz).stringWidth(strings[inputlines - 1]) + 4 + 4, position + 2, 1,
								Tranz.font(tranz).getHeight() - 3);
					}

					// lx counts focusable items in the order they are drawn. Shout focus values
					// from 1 upward map onto this count, so the drawing order defines navigation.
					this.lx = 0;
					int textx = 0;
					int yval = position + Tranz.font(tranz).getHeight() + 4;
					g.setFont(Tranz.font(tranz));
					g.setColor(0);
					// The selection outputs are reset each frame and set again only for the item
					// that has focus.
					Tranz.setSelectedItem(tranz, "");
					Tranz.setSelectedReply(tranz, "");
					Tranz.setSelectedUser(tranz, "");
					if (Tranz.shoutFeed().length() > 0) {
						// The feed is comma separated and each entry is pipe separated. Field 2 is
						// the type: "SHOUT", a paging row, or a request or file entry.
						final String[] values = Tranz.Split(Tranz.shoutFeed(), ",");
						// subitems is the number of text lines that fit below the input box, plus
						// one.
						this.subitems = (maxheight - yval - height) / (height + 4);
						this.subitems++;
						this.pos2 = 0;
						this.totalshouts = values.length;
						// The region array holds two slots per feed entry. Each drawn link adds
						// one region, and regionCount is the number filled.
						Tranz.setClickRegions(tranz, new ClickRegion[values.length << 1]);
						tranz.regionCount = 0;
						final int listy = yval;
						Image image2 = null;
						Image image3 = null;
						try {
							image2 = Image.createImage("/set1/added.png");
							image3 = Image.createImage("/set1/recieved.png");
						} catch (final IOException e) {
							e.printStackTrace();
						}

						// The first shown index is recorded before the start is clamped, so it can
						// differ from the start used below.
						Tranz.setFirstShown(tranz, Tranz.listStart(tranz));
						// The start is clamped so the last four entries stay reachable. With fewer
						// than four entries this gives a negative start.
						if (Tranz.listStart(tranz) > this.totalshouts - 4) {
							Tranz.setListStart(tranz, this.totalshouts - 4);
						}

						for (int index = Tranz.listStart(tranz); index < this.totalshouts; index++) {
							final String[] values2 = Tranz.Split(values[index], "|");
							// Drawing stops once the line budget is used up. The entry at which it
							// stopped is recorded as the last shown.
							if (this.pos2 >= this.subitems) {
								Tranz.setLastShown(tranz, index);
								break;
							}
							this.lx++;
							// A reply id of "-5" marks paging rows, which cannot be selected as a
							// reply.
							if (Tranz.shoutFocus(tranz) == this.lx && !values2[3].equals("-5")) {
								Tranz.setSelectedReply(tranz, values2[3]);
								g.setColor(11459833);
								// A leading '^' or '$' in the name is a type marker. It is
								// stripped before the name is measured or stored.
								if (values2[0].charAt(0) != '^' && values2[0].charAt(0) != '$') {
									g.fillRect(5, yval - 1, Tranz.font(tranz).stringWidth(values2[0]),
											Tranz.font(tranz).getHeight() + 1);
									Tranz.setSelectedUser(tranz, values2[0]);
								} else {
									g.fillRect(5, yval - 1, Tranz.font(tranz).stringWidth(values2[0].substring(1)),
											Tranz.font(tranz).getHeight() + 1);
									Tranz.setSelectedUser(tranz, values2[0].substring(1));
								}
							}
							if (values2[2].equals("SHOUT")) {
								if (!values2[3].equals("-5")) {
									g.setColor(255);
									g.drawString(values2[0], 5, yval, 20);
									Tranz.clickRegions(tranz)[tranz.regionCount] = new ClickRegion(tranz, (byte) 0);
									Tranz.clickRegions(tranz)[tranz.regionCount].x = 5;
									Tranz.clickRegions(tranz)[tranz.regionCount].y = yval;
									Tranz.clickRegions(tranz)[tranz.regionCount].width = Tranz.font(tranz)
											.stringWidth(values2[0]);
									Tranz.clickRegions(tranz)[tranz.regionCount].item = this.lx;
									tranz.regionCount++;
									g.setColor(0);
									// The wrap measures the whole "name: text" string, so the
									// first line leaves room for the name already drawn in blue.
									final String message = values2[0] + ": " + values2[1];
									if (Tranz.font(tranz).stringWidth(message) > pixels) {
										// word-wrap the shout, breaking at a nearby space
										String sub = "";
										int linestart = 0;
										boolean isname = false;
										try {
											for (int xxx = 0; xxx <= message.length(); xxx++) {
												// Lines break at width - 20. The code looks back at
												// most six characters for a space; if none is found,
												// the line is cut at the previous character.
												if (Tranz.font(tranz).stringWidth(sub) > totalhight - 20) {
													int newpos = xxx - 1;
													for (int spacepos = xxx - 1; spacepos > xxx - 7; spacepos--) {
														if (message.substring(spacepos, spacepos + 1).equals(" ")) {
															sub = message.substring(linestart, spacepos);
															newpos = spacepos + 1;
															break;
														}
													}
													// The first wrapped line repeats only the part after
													// the name, placed right after the blue name. Later
													// lines start at x = 5.
													if (!isname) {
														g.drawString(": " + sub.substring(values2[0].length()),
																Tranz.font(tranz).stringWidth(values2[0]), yval, 20);
														isname = true;
													} else if (this.pos2 < this.subitems) {
														g.drawString(sub, 5, yval, 20);
													}
													yval = yval + Tranz.font(tranz).getHeight() + 1;
													this.pos2++;
													sub = "";
													linestart = newpos;
												} else {
													sub = message.substring(linestart, xxx);
												}
											}
											if (sub.length() != 0) {
												if (!isname) {
													g.drawString(": " + sub.substring(values2[0].length()),
															Tranz.font(tranz).stringWidth(values2[0]), yval, 20);
													this.pos2++;
													yval += height;
												} else if (this.pos2 < this.subitems) {
													g.drawString(sub, 5, yval, 20);
													this.pos2++;
													yval += height;
												}
											}
										} catch (final Exception e) {
										}
									} else {
										g.drawString(": " + values2[1], Tranz.font(tranz).stringWidth(values2[0]) + 7,
												yval, 20);
										this.pos2++;
										yval += height;
									}
								} else {
									// paging links
									if (values2[1] != null && values2[1].length() > 0
											&& !Tranz.pageOffset(tranz).equals("0")
											&& Tranz.pageOffset(tranz).length() != 0) {
										if (Tranz.shoutFocus(tranz) == this.lx) {
											Tranz.setPageLink(tranz, values2[1]);
											g.setColor(11459833);
											g.fillRect(5, yval - 1, Tranz.font(tranz).stringWidth("Newer"),
													Tranz.font(tranz).getHeight() + 1);
										}
										g.setColor(255);
										g.drawString("Newer", 5, yval, 20);
										Tranz.clickRegions(tranz)[tranz.regionCount] = new ClickRegion(tranz, (byte) 0);
										Tranz.clickRegions(tranz)[tranz.regionCount].x = 5;
										Tranz.clickRegions(tranz)[tranz.regionCount].y = yval;
										Tranz.clickRegions(tranz)[tranz.regionCount].width = Tranz.font(tranz)
												.stringWidth("Newer");
										Tranz.clickRegions(tranz)[tranz.regionCount].item = this.lx;
										tranz.regionCount++;
										// Newer takes its own focus slot. Older then uses the next
										// lx.
										this.lx++;
									}
									if (values2[0].length() > 0) {
										if (Tranz.shoutFocus(tranz) == this.lx) {
											Tranz.setPageLink(tranz, values2[0]);
											g.setColor(11459833);
											g.fillRect(totalhight - 5 - Tranz.font(tranz).stringWidth("Older"), yval - 1,
													Tranz.font(tranz).stringWidth("Older"),
													Tranz.font(tranz).getHeight() + 1);
										}
										g.setColor(255);
										g.drawString("Older", totalhight - 5, yval, 24);
										Tranz.clickRegions(tranz)[tranz.regionCount] = new ClickRegion(tranz, (byte) 0);
										Tranz.clickRegions(tranz)[tranz.regionCount].x = totalhight - 5
												- Tranz.font(tranz).stringWidth("Older");
										Tranz.clickRegions(tranz)[tranz.regionCount].y = yval;
										Tranz.clickRegions(tranz)[tranz.regionCount].width = Tranz.font(tranz)
												.stringWidth("Older");
										Tranz.clickRegions(tranz)[tranz.regionCount].item = this.lx;
										tranz.regionCount++;
									}
									// A paging row always takes one more lx, even when only one
									// link is drawn.
									this.lx++;
									yval += height;
								}
							} else {
								// request or file entry
								g.setColor(255);
								// The sender region width skips the first character, which is the
								// type marker.
								Tranz.clickRegions(tranz)[tranz.regionCount] = new ClickRegion(tranz, (byte) 0);
								Tranz.clickRegions(tranz)[tranz.regionCount].x = 5;
								Tranz.clickRegions(tranz)[tranz.regionCount].y = yval;
								Tranz.clickRegions(tranz)[tranz.regionCount].width = Tranz.font(tranz)
										.stringWidth(values2[0].substring(1));
								Tranz.clickRegions(tranz)[tranz.regionCount].item = this.lx;
								tranz.regionCount++;
								if (values2[0].charAt(0) == '^') {
									g.drawString(values2[0].substring(1), 5, yval, 20);
									textx = Tranz.font(tranz).stringWidth(values2[0].substring(1));
									g.drawImage(image2, textx + 5,
											yval + Tranz.font(tranz).getHeight() / 2 - image2.getHeight() / 2, 20);
									// 21 px leaves room for the status icon after the name.
									textx += 21;
									g.setFont(Tranz.font(tranz));
								} else if (values2[0].charAt(0) == '$' && values2.length == 5) {
									String sub = "";
									g.setColor(255);
									g.drawString(values2[0].substring(1), 5, yval, 20);
									Tranz.clickRegions(tranz)[tranz.regionCount] = new ClickRegion(tranz, (byte) 0);
									Tranz.clickRegions(tranz)[tranz.regionCount].x = 5;
									Tranz.clickRegions(tranz)[tranz.regionCount].y = yval;
									Tranz.clickRegions(tranz)[tranz.regionCount].width = Tranz.font(tranz)
											.stringWidth(values2[0]);
									Tranz.clickRegions(tranz)[tranz.regionCount].item = this.lx;
									tranz.regionCount++;
									g.setColor(0);
									// '$' entries reuse the shout wrapping on "name: text". The
									// pos2-- and yval -= height after it undo one line advance, so
									// the file link can share the last line.
									final String message = values2[0].substring(1) + ": " + values2[4];
									if (Tranz.font(tranz).stringWidth(message) > pixels) {
										int linestart = 0;
										boolean isname = false;
										try {
											for (int xxx = 0; xxx <= message.length(); xxx++) {
												if (Tranz.font(tranz).stringWidth(sub) > totalhight - 20) {
													int newpos = xxx - 1;
													for (int spacepos = xxx - 1; spacepos > xxx - 7; spacepos--) {
														if (message.substring(spacepos, spacepos + 1).equals(" ")) {
															sub = message.substring(linestart, spacepos);
															newpos = spacepos + 1;
															break;
														}
													}
													if (!isname) {
														g.drawString(": " + sub.substring(values2[0].length()),
																Tranz.font(tranz).stringWidth(values2[0]), yval, 20);
														isname = true;
													} else if (this.pos2 < this.subitems) {
														g.drawString(sub, 5, yval, 20);
													}
													yval = yval + Tranz.font(tranz).getHeight() + 1;
													this.pos2++;
													sub = "";
													linestart = newpos;
												} else {
													sub = message.substring(linestart, xxx);
												}
											}
											if (sub.length() != 0) {
												if (!isname) {
													g.drawString(": " + sub.substring(values2[0].length()),
															Tranz.font(tranz).stringWidth(values2[0].substring(1)),
															yval, 20);
													this.pos2++;
													yval += height;
												} else if (this.pos2 < this.subitems) {
													g.drawString(sub, 5, yval, 20);
													this.pos2++;
													yval += height;
												}
											}
											// The file link is placed after the last wrapped line.
											textx = Tranz.font(tranz).stringWidth(sub + " ") + 7;
										} catch (final Exception e) {
										}
									} else {
										textx = Tranz.font(tranz).stringWidth(": " + values2[4])
												+ Tranz.font(tranz).stringWidth(values2[0].substring(1) + " ") + 7;
										g.drawString(": " + values2[4],
												Tranz.font(tranz).stringWidth(values2[0].substring(1)) + 7, yval, 20);
										this.pos2++;
										yval += height;
									}
									this.pos2--;
									yval -= height;
								} else {
									g.drawString(values2[0], 5, yval, 20);
									textx = Tranz.font(tranz).stringWidth(values2[0]);
									g.drawImage(image3, textx + 5,
											yval + Tranz.font(tranz).getHeight() / 2 - image3.getHeight() / 2, 20);
									textx += 21;
									g.setFont(Tranz.font(tranz));
								}
								// Each entry takes two focus slots: the sender, then the file link
								// at lx + 1.
								this.pos2++;
								this.lx++;
								// If the file name does not fit after the sender, it moves to its
								// own line at x = 5 and uses one more line from the budget.
								if (textx + Tranz.font(tranz).stringWidth(values2[1]) > totalhight) {
									yval += height;
									textx = 5;
									this.pos2++;
									if (this.pos2 < this.subitems) {
										if (Tranz.shoutFocus(tranz) == this.lx) {
											// The selected item is stored as "field2|field3" of
											// the entry.
											Tranz.setSelectedItem(tranz, values2[2] + "|" + values2[3]);
											g.setColor(11459833);
											g.fillRect(5, yval, Tranz.font(tranz).stringWidth(values2[1]),
													Tranz.font(tranz).getHeight() + 1);
										}
										g.setColor(255);
										g.drawString(values2[1], 5, yval, 20);
										Tranz.clickRegions(tranz)[tranz.regionCount] = new ClickRegion(tranz, (byte) 0);
										Tranz.clickRegions(tranz)[tranz.regionCount].x = 5;
										Tranz.clickRegions(tranz)[tranz.regionCount].y = yval;
										Tranz.clickRegions(tranz)[tranz.regionCount].width = Tranz.font(tranz)
												.stringWidth(values2[1]);
										Tranz.clickRegions(tranz)[tranz.regionCount].item = this.lx;
										tranz.regionCount++;
										yval += height;
									}
								} else {
									if (Tranz.shoutFocus(tranz) == this.lx) {
										Tranz.setSelectedItem(tranz, values2[2] + "|" + values2[3]);
										g.setColor(11459833);
										g.fillRect(textx, yval, Tranz.font(tranz).stringWidth(values2[1]),
												Tranz.font(tranz).getHeight() + 1);
									}
									g.setColor(255);
									g.drawString(values2[1], textx, yval, 20);
									Tranz.clickRegions(tranz)[tranz.regionCount] = new ClickRegion(tranz, (byte) 0);
									Tranz.clickRegions(tranz)[tranz.regionCount].x = textx;
									Tranz.clickRegions(tranz)[tranz.regionCount].y = yval;
									Tranz.clickRegions(tranz)[tranz.regionCount].width = Tranz.font(tranz)
											.stringWidth(values2[1]);
									Tranz.clickRegions(tranz)[tranz.regionCount].item = this.lx;
									tranz.regionCount++;
									yval += height;
								}
							}
							// Entries are separated by 4 extra pixels.
							yval += 4;
						}

						g.setColor(0);
						g.setFont(Tranz.boldFont(tranz));
						try {
							this.image = Image.createImage("/set1/lowbar.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						this.image = tranz.resizeImage(this.image, totalhight, Tranz.font(tranz).getHeight() + 4);
						g.drawImage(this.image, 0, maxheight - this.image.getHeight(), 20);
						// With the input focused and not empty, the soft keys become Shout! and
						// Clear.
						if (Tranz.shoutFocus(tranz) == 0 && Tranz.shoutText().length() > 0) {
							g.drawString("Clear", totalhight - 3, maxheight - 1, 40);
							g.drawString("Shout!", 3, maxheight - 1, 36);
						} else {
							g.drawString("Exit", totalhight - 3, maxheight - 1, 40);
							g.drawString("Options", 3, maxheight - 1, 36);
						}

						g.setFont(Tranz.font(tranz));
						// The scroll bar is shown only when there are more entries than lines.
						if (this.totalshouts > this.subitems) {
							final int trackheight = maxheight - listy - (Tranz.font(tranz).getHeight() << 1);
							// The track and thumb are built once and reused, so the track keeps
							// the height from the first time they were made. The mail, files and
							// friend-files lists rebuild them every frame and set this flag too.
							if (!Tranz.scrollImagesReady(tranz)) {
								try {
									Tranz.setScrollTrack(tranz, Image.createImage("/set1/cover.png"));
								} catch (final Exception e) {
									e.printStackTrace();
								}
								Tranz.setScrollTrack(tranz, tranz.resizeImage(Tranz.scrollTrack(tranz), 2, trackheight));
								try {
									Tranz.setScrollThumb(tranz, Image.createImage("/set1/scroller.png"));
								} catch (final Exception e) {
									e.printStackTrace();
								}
								Tranz.setScrollThumb(tranz, tranz.resizeImage(Tranz.scrollThumb(tranz), 5, 20));
								Tranz.setScrollImagesReady(tranz, true);
							}
							g.drawImage(Tranz.scrollTrack(tranz), totalhight - 3, listy, 20);
							// The thumb step is half a track slot per entry. For example, with
							// trackheight 200 and 10 shouts, the step is 10 px. A scroll value of
							// -1 is drawn at the top.
							final int increments = trackheight / this.totalshouts / 2;
							int scrollpos = Tranz.shoutScroll(tranz);
							if (scrollpos == -1) {
								scrollpos = 0;
							}
							g.drawImage(Tranz.scrollThumb(tranz), totalhight - 5, listy + scrollpos * increments, 20);
						}

						// Request popup over the feed: a preview image or a three-dot indicator,
						// then Request and Close. Shout menu focus 0 or 1 selects the highlighted
						// row.
						if (Tranz.shoutMenu(tranz) == 1) {
							g.setColor(16777215);
							// The popup is square, with a side of 2 font heights + 75.
							final int width = (Tranz.font(tranz).getHeight() << 1) + 75;
							try {
								this.image = Image.createImage("/set1/curve.png");
							} catch (final Exception e) {
								e.printStackTrace();
							}
							this.image = tranz.resizeImage(this.image, width + 10, width + 10);
							g.drawImage(this.image, totalhight / 2 - width / 2 - 5, maxheight / 2 - width / 2 - 5, 20);
							g.fillRoundRect(totalhight / 2 - width / 2, maxheight / 2 - width / 2, width, width, 5, 5);
							g.setFont(Tranz.font(tranz));
							this.itemgap = Tranz.font(tranz).getHeight() + 1;
							int ypos = maxheight / 2 - width / 2 + 2;
							final int xpos = totalhight / 2 - width / 2 + 4;
							this.curwidth = width - 8;
							// Without a preview image, the indicator value 0 to 2 fills one of
							// three boxes. Any other value shows no box.
							if (Tranz.previewImage(tranz) == null) {
								g.setColor(11459833);
								if (Tranz.indicator(tranz) == 0) {
									g.fillRect(totalhight / 2 - 25, ypos + 25, 10, 10);
									g.drawRect(totalhight / 2 - 5, ypos + 25, 10, 10);
									g.drawRect(totalhight / 2 + 15, ypos + 25, 10, 10);
								} else if (Tranz.indicator(tranz) == 1) {
									g.drawRect(totalhight / 2 - 25, ypos + 25, 10, 10);
									g.fillRect(totalhight / 2 - 5, ypos + 25, 10, 10);
									g.drawRect(totalhight / 2 + 15, ypos + 25, 10, 10);
								} else if (Tranz.indicator(tranz) == 2) {
									g.drawRect(totalhight / 2 - 25, ypos + 25, 10, 10);
									g.drawRect(totalhight / 2 - 5, ypos + 25, 10, 10);
									g.fillRect(totalhight / 2 + 15, ypos + 25, 10, 10);
								}
							} else {
								g.drawImage(Tranz.previewImage(tranz), totalhight / 2, ypos, 17);
							}
							// 70 px is reserved for the preview area above the menu rows.
							ypos += 70;
							if (Tranz.shoutMenuFocus(tranz) == 0) {
								g.setColor(11459833);
								g.fillRoundRect(xpos, ypos, curwidth, Tranz.font(tranz).getHeight(), 6, 6);
							}
							try {
								this.image = Image.createImage("/set1/request.png");
							} catch (final Exception e) {
								e.printStackTrace();
							}
							g.drawImage(this.image, xpos + 2,
									ypos + Tranz.font(tranz).getHeight() / 2 - this.image.getHeight() / 2, 20);
							g.setColor(0);
							g.drawString("Request", xpos + 16 + 2, ypos, 20);
							ypos += height;

							if (Tranz.shoutMenuFocus(tranz) == 1) {
								g.setColor(11459833);
								g.fillRoundRect(xpos, ypos, curwidth, Tranz.font(tranz).getHeight(), 6, 6);
							}
							try {
								this.image = Image.createImage("/set1/close.png");
							} catch (final Exception e) {
								e.printStackTrace();
							}
							g.drawImage(this.image, xpos + 2,
									ypos + Tranz.font(tranz).getHeight() / 2 - this.image.getHeight() / 2, 20);
							g.setColor(0);
							g.drawString("Close", xpos + 16 + 2, ypos, 20);
						}
					} else {
						g.setFont(Tranz.hintFont(tranz));
						g.setColor(7829367);
						g.drawString("No updates available.", totalhight / 2, maxheight / 2, 17);
						g.setFont(Tranz.boldFont(tranz));
						try {
							this.image = Image.createImage("/set1/lowbar.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						this.image = tranz.resizeImage(this.image, totalhight, Tranz.font(tranz).getHeight() + 4);
						g.setColor(0);
						g.drawImage(this.image, 0, maxheight - this.image.getHeight(), 20);
						if (Tranz.shoutFocus(tranz) == 0 && Tranz.shoutText().length() > 0) {
							g.drawString("Clear", totalhight - 3, maxheight - 1, 40);
							g.drawString("Shout!", 3, maxheight - 1, 36);
						} else {
							g.drawString("Exit", totalhight - 3, maxheight - 1, 40);
							g.drawString("Options", 3, maxheight - 1, 36);
						}
					}
				} else if (Tranz.screen(tranz) == 1) {
					g.drawImage(Tranz.tabSelector(tranz), hw + hh + hw - 3, 0, 20);
					g.drawImage(Tranz.tabIcon1(tranz), hw, 0, 20);
					g.drawImage(Tranz.tabIcon2(tranz), hh + hw + hw, 0, 20);
					g.drawImage(Tranz.tabIcon3(tranz), hh + hh + hw + hw + hw, 0, 20);
					g.drawImage(Tranz.tabIcon4(tranz), hh + hh + hh + hw + hw + hw + hw, 0, 20);
					try {
						this.image = Image.createImage("/set1/mail_text.png");
					} catch (final Exception e) {
						e.printStackTrace();
					}
					final int iCols = this.image.getWidth() / this.image.getHeight();
					this.image = tranz.resizeImage(this.image, Tranz.font(tranz).getHeight() * iCols,
							Tranz.font(tranz).getHeight());
					g.drawImage(this.image, totalhight - 2, hh + 2, 24);
					g.setColor(0);
					g.setFont(Tranz.font(tranz));
					final int rowgap = Tranz.font(tranz).getHeight() + 4 + 4;
					int yval = hh + Tranz.font(tranz).getHeight() + 2 + 2;
					this.pos = 0;
					int row = 0;
					// The transfer status is "direction|name|total|done". Direction "1" means
					// sending; anything else means receiving.
					if (Tranz.transferStatus(tranz).length() != 0) {
						g.setColor(0);
						final int barheight = rowgap - 5;
						row = 1;
						// A mail focus of -1 puts focus on the transfer rows, and Cancel is
						// offered for them.
						if (Tranz.mailFocus(tranz) == -1) {
							g.setColor(11459833);
							g.fillRect(0, yval, totalhight, rowgap << 1);
							g.setColor(0);
							this.pos = 1;
						}
						try {
							final String[] details = Tranz.Split(Tranz.transferStatus(tranz), "|");
							if (details[0].equals("1")) {
								g.drawString("Sending ", 0 + 5, yval + 4, 20);
								g.setColor(255);
								g.drawString(details[1], Tranz.font(tranz).stringWidth("Sending ") + 5, yval + 4, 20);
							} else {
								g.drawString("Recieving ", 0 + 5, yval + 4, 20);
								g.setColor(255);
								g.drawString(details[1], Tranz.font(tranz).stringWidth("Recieving ") + 5, yval + 4, 20);
							}
							yval += rowgap;
							g.setColor(10526880);
							g.drawRect(5, yval, 100, barheight);
							g.setColor(16777215);
							g.fillRect(6, yval + 1, 100 - 1, barheight - 1);
							g.setColor(26004);
							// The bar is 100 px wide and filled in proportion to the part done,
							// capped at 99 px. For example, 30 of 60 gives 50 px. A malformed
							// status or a zero total throws, and the catch skips the rest of the
							// rows.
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
					if (Tranz.mailItems().length() > 0) {
						final String[] messages = Tranz.Split(Tranz.mailItems(), ",");
						g.setFont(Tranz.font(tranz));
						g.setColor(0);
						this.buddycount = messages.length;
						// visible is the number of whole rows that fit above the soft key bar.
						final int visible = (maxheight - yval - Tranz.font(tranz).getHeight()) / rowgap;
						int initial = 0;
						int totalm = visible;
						if (this.buddycount <= visible) {
							totalm = this.buddycount;
						}
						// When the focus falls below the window, the window scrolls so the focused
						// row is last. For example, with visible 5 and focus 7, rows 3 to 7 are
						// shown; then one more row is added if any remain.
						if (Tranz.mailFocus(tranz) >= visible && Tranz.mailFocus(tranz) < this.buddycount) {
							initial = Tranz.mailFocus(tranz) - visible + 1;
							totalm = Tranz.mailFocus(tranz) + 1;
						}
						if (totalm >= this.buddycount) {
							totalm = this.buddycount;
						} else {
							totalm++;
						}
						final int listy = yval;
						Tranz.setFirstShown(tranz, initial);

						for (int index = initial; index < totalm; index++) {
							if (row % 2 == 0) {
								g.setColor(14937329);
								g.fillRect(0, yval, totalhight, rowgap);
								g.setColor(0);
							}
							final String[] details = Tranz.Split(messages[index], "|");
							if (index == Tranz.mailFocus(tranz)) {
								g.drawImage(Tranz.selectionImage(tranz), 0, yval, 20);
							}

							// The first character of field 0 gives the row type: '~' request
							// status, '`' sent notice, '%' friend request, '$' new friend, '^'
							// message, and anything else a file request.
							final String type = details[0].substring(0, 1);
							if (type.equals("~")) {
								try {
									this.image = Image.createImage("/set1/request.png");
								} catch (final Exception e) {
									e.printStackTrace();
								}
								g.drawImage(this.image, 2, yval + rowgap / 2, 6);
								// Status codes 3, 4, 1 and -36 have labels. Any other code draws
								// only the icon.
								final int status = Integer.parseInt(details[0].substring(1));
								switch (status) {
								case 3:
									g.drawString("Denied : ", 20, yval + 4, 20);
									g.setColor(255);
									g.drawString(details[1], Tranz.font(tranz).stringWidth("Denied : ") + 20,
											yval + 4, 20);
									g.setColor(0);
									break;
								case 4:
									g.drawString("Recieved : ", 20, yval + 4, 20);
									g.setColor(255);
									g.drawString(details[1], Tranz.font(tranz).stringWidth("Recieved : ") + 20,
											yval + 4, 20);
									g.setColor(0);
									break;
								case 1:
									g.drawString("Pending : ", 20, yval + 4, 20);
									g.setColor(255);
									g.drawString(details[1], Tranz.font(tranz).stringWidth("Pending : ") + 20,
											yval + 4, 20);
									g.setColor(0);
									break;
								case -36:
									g.drawString("Cancelled : ", 20, yval + 4, 20);
									g.setColor(255);
									g.drawString(details[1], Tranz.font(tranz).stringWidth("Cancelled : ") + 20,
											yval + 4, 20);
									g.setColor(0);
									break;
								default:
									break;
								}
								g.setColor(0);
								yval += rowgap;
								// pos selects the soft keys: 2 Remove/Options, 3 Remove/Reply, 4
								// and 5 Decline/Accept, 6 Exit/Options.
								if (index == Tranz.mailFocus(tranz)) {
									this.pos = 2;
								}
							} else if (type.equals("`")) {
								try {
									this.image = Image.createImage("/set1/send.png");
								} catch (final Exception e) {
									e.printStackTrace();
								}
								g.drawImage(this.image, 2, yval + rowgap / 2, 6);
								g.drawString(details[0].substring(1) + " sent to " + details[1], 20, yval + 4, 20);
								g.setColor(0);
								yval += rowgap;
								if (index == Tranz.mailFocus(tranz)) {
									this.pos = 2;
								}
							} else if (type.equals("%")) {
								try {
									this.image = Image.createImage("/set1/green.png");
								} catch (final Exception e) {
									e.printStackTrace();
								}
								g.drawImage(this.image, 2, yval + rowgap / 2, 6);
								g.setColor(0);
								g.drawString(details[0].substring(1) + " wants to be your friend.", 20, yval + 4, 20);
								yval += rowgap;
								if (index == Tranz.mailFocus(tranz)) {
									this.pos = 5;
								}
							} else if (type.equals("$")) {
								try {
									this.image = Image.createImage("/set1/green.png");
								} catch (final Exception e) {
									e.printStackTrace();
								}
								g.drawImage(this.image, 2, yval + rowgap / 2, 6);
								g.setColor(0);
								g.drawString(details[0].substring(1) + " is your friend now.", 20, yval + 4, 20);
								yval += rowgap;
								if (index == Tranz.mailFocus(tranz)) {
									this.pos = 6;
								}
							} else if (type.equals("^")) {
								try {
									this.image = Image.createImage("/set1/message.png");
								} catch (final Exception e) {
									e.printStackTrace();
								}
								g.drawImage(this.image, 2, yval + rowgap / 2, 6);
								g.setColor(255);
								g.drawString(details[0].substring(1), 20, yval + 4, 20);
								g.setColor(0);
								final String message = details[0] + " : " + details[2];
								// A long message preview is cut where the text passes width - 44,
								// and "..." is added. The sender part is skipped because it is
								// drawn separately.
								if (Tranz.font(tranz).stringWidth(message) > totalhight - 16) {
									// truncate the preview with an ellipsis
									for (int mylen = 1; mylen < message.length(); mylen++) {
										if (Tranz.font(tranz).stringWidth(message.substring(0, mylen)) > totalhight - 44) {
											g.drawString(message.substring(details[0].length(), mylen + 1) + "...",
													Tranz.font(tranz).stringWidth(details[0].substring(1)) + 20,
													yval + 4, 20);
											break;
										}
									}
								} else {
									g.drawString(" : " + details[2],
											Tranz.font(tranz).stringWidth(details[0].substring(1)) + 20, yval + 4, 20);
								}
								g.setColor(0);
								yval += rowgap;
								if (index == Tranz.mailFocus(tranz)) {
									this.pos = 3;
									// The focused message text is handed over as pending text, so
									// Reply can use it.
									Tranz.setPendingText(tranz, details[2]);
								}
							} else {
								try {
									this.image = Image.createImage("/set1/request.png");
								} catch (final Exception e) {
									e.printStackTrace();
								}
								g.drawImage(this.image, 2, yval + rowgap / 2, 6);
								final String stvs = String.valueOf(details[2]);
								final String first;
								// A field 2 beginning with '^' makes the row read "sent";
								// otherwise it reads "requested".
								if (stvs.length() > 1) {
									first = stvs.substring(0, 1);
								} else {
									first = stvs;
								}
								g.setColor(0);
								if (first.equals("^")) {
									g.drawString(details[0] + " sent " + details[1], 20, yval + 4, 20);
								} else {
									g.drawString(details[0] + " requested " + details[1], 20, yval + 4, 20);
								}
								yval += rowgap;
								g.setColor(0);
								if (index == Tranz.mailFocus(tranz)) {
									this.pos = 4;
								}
							}
							row++;
						}

						if (this.buddycount > visible) {
							// The track length is a whole multiple of the item count, with 9 px
							// margins at each end. With only one item, the division by count - 1
							// throws.
							final int ttl = yval - rowgap - listy;
							final int mty = ttl / (this.buddycount - 1);
							final int altlen = this.buddycount * mty;
							try {
								Tranz.setScrollTrack(tranz, Image.createImage("/set1/cover.png"));
							} catch (final Exception e) {
								e.printStackTrace();
							}
							Tranz.setScrollTrack(tranz, tranz.resizeImage(Tranz.scrollTrack(tranz), 2, altlen + 9 + 9));
							try {
								Tranz.setScrollThumb(tranz, Image.createImage("/set1/scroller.png"));
							} catch (final Exception e) {
								e.printStackTrace();
							}
							Tranz.setScrollThumb(tranz, tranz.resizeImage(Tranz.scrollThumb(tranz), 5, 20));
							Tranz.setScrollImagesReady(tranz, true);
							g.drawImage(Tranz.scrollTrack(tranz), totalhight - 3, listy + (ttl - altlen) / 2 + 6, 20);
							g.setColor(2115165);
							int move = Tranz.mailFocus(tranz);
							if (move == -1) {
								move = 0;
							}
							g.drawImage(Tranz.scrollThumb(tranz), totalhight - 5,
									listy + 9 + (ttl - altlen) / 2 + move * mty, 20);
						}
					}
					// Empty mail and no transfer shows a hint and the Exit/Options keys. The keys
					// are drawn again after the bar image so they stay on top.
					if (Tranz.transferStatus(tranz).length() == 0 && Tranz.mailItems().length() == 0) {
						g.setColor(0);
						g.setFont(Tranz.boldFont(tranz));
						g.drawString("Exit", totalhight - 3, maxheight - 1, 40);
						g.drawString("Options", 3, maxheight - 1, 36);
						g.setFont(Tranz.hintFont(tranz));
						g.setColor(7829367);
						g.drawString("Send messages  from", totalhight / 2,
								maxheight / 2 - Tranz.hintFont(tranz).getHeight(), 17);
						g.drawString("Options->Compose", totalhight / 2, maxheight / 2, 17);
						g.setColor(0);
						g.setFont(Tranz.boldFont(tranz));
						try {
							this.image = Image.createImage("/set1/lowbar.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						this.image = tranz.resizeImage(this.image, totalhight, Tranz.font(tranz).getHeight() + 4);
						g.drawImage(this.image, 0, maxheight - this.image.getHeight(), 20);
						g.drawString("Exit", totalhight - 3, maxheight - 1, 40);
						g.drawString("Options", 3, maxheight - 1, 36);
					} else {
						try {
							this.image = Image.createImage("/set1/lowbar.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						this.image = tranz.resizeImage(this.image, totalhight, Tranz.font(tranz).getHeight() + 4);
						g.drawImage(this.image, 0, maxheight - this.image.getHeight(), 20);
						g.setColor(0);
						g.setFont(Tranz.boldFont(tranz));
						// pos 0 (nothing focused) draws no soft key labels.
						switch (this.pos) {
						case 1:
							g.drawString("Cancel", totalhight - 3, maxheight - 1, 40);
							g.drawString("Options", 3, maxheight - 1, 36);
							break;
						case 2:
							g.drawString("Remove", totalhight - 3, maxheight - 1, 40);
							g.drawString("Options", 3, maxheight - 1, 36);
							break;
						case 3:
							g.drawString("Remove", totalhight - 3, maxheight - 1, 40);
							g.drawString("Reply", 3, maxheight - 1, 36);
							break;
						case 4:
							g.setColor(16711680);
							g.drawString("Decline", totalhight - 3, maxheight - 1, 40);
							g.drawString("Accept", 3, maxheight - 1, 36);
							break;
						case 5:
							g.setColor(16711680);
							g.drawString("Decline", totalhight - 3, maxheight - 1, 40);
							g.drawString("Accept", 3, maxheight - 1, 36);
							break;
						case 6:
							g.drawString("Exit", totalhight - 3, maxheight - 1, 40);
							g.drawString("Options", 3, maxheight - 1, 36);
							break;
						default:
							break;
						}
					}
				} else if (Tranz.screen(tranz) == 2) {
					int edity = 0;
					g.drawImage(Tranz.tabSelector(tranz), hh + hh + hw + hw + hw - 3, 0, 20);
					g.drawImage(Tranz.tabIcon1(tranz), hw, 0, 20);
					g.drawImage(Tranz.tabIcon2(tranz), hh + hw + hw, 0, 20);
					g.drawImage(Tranz.tabIcon3(tranz), hh + hh + hw + hw + hw, 0, 20);
					g.drawImage(Tranz.tabIcon4(tranz), hh + hh + hh + hw + hw + hw + hw, 0, 20);

					try {
						this.image = Image.createImage("/set1/folder_text.png");
					} catch (final Exception e) {
						e.printStackTrace();
					}
					final int iCols = this.image.getWidth() / this.image.getHeight();
					this.image = tranz.resizeImage(this.image, Tranz.font(tranz).getHeight() * iCols,
							Tranz.font(tranz).getHeight());
					g.drawImage(this.image, totalhight - 2, hh + 2, 24);
					g.setColor(0);
					g.setFont(Tranz.font(tranz));
					final int rowgap = Tranz.font(tranz).getHeight() + 4 + 4;
					int yval = hh + Tranz.font(tranz).getHeight() + 2 + 2;

					String grabfname = "";
					if (Tranz.files(tranz).length() > 0) {
						final String[] values = Tranz.Split(Tranz.files(tranz), ",");
						// The id and name arrays are rebuilt each frame. Only the rows actually
						// drawn are filled in.
						Tranz.setFileIds(tranz, new String[values.length]);
						Tranz.setFileNames(tranz, new String[values.length]);
						this.totalitems = values.length;
						// One row is reserved for the soft key bar.
						final int visible = (maxheight - yval - rowgap) / rowgap;
						try {
							this.image = Image.createImage("/set1/bfile.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						int row = 0;
						// The start is clamped so the window ends at the last file. With fewer
						// files than visible rows it becomes negative, and the catch inside the
						// loop skips those bad indexes.
						if (Tranz.fileStart(tranz) + visible > this.totalitems) {
							Tranz.setFileStart(tranz, this.totalitems - visible);
						}

						Tranz.setFirstShown(tranz, Tranz.fileStart(tranz));
						final int listy = yval;
						for (int index = Tranz.fileStart(tranz); index < this.totalitems; index++) {
							try {
								final String[] details = Tranz.Split(values[index], "|");
								Tranz.fileIds(tranz)[index] = details[1];
								Tranz.fileNames(tranz)[index] = details[0];
								if (row % 2 == 0) {
									g.setColor(14937329);
									g.fillRect(0, yval, totalhight, rowgap);
									g.setColor(0);
								}
								if (Tranz.fileFocus(tranz) == index) {
									// An optional third field is shown as the file's detail line
									// in the popup.
									if (details.length == 3) {
										grabfname = details[2];
									}
									g.setColor(11459833);
									g.drawImage(Tranz.selectionImage(tranz), 0, yval, 20);
								}
								// edity records the row of the file whose menu is open. A nonzero
								// value opens the popup below.
								if (Tranz.fileMenu(tranz) == index) {
									g.setColor(16711680);
									edity = yval;
								} else {
									g.setColor(0);
								}
								g.drawImage(this.image, 5, yval + 4 + Tranz.font(tranz).getHeight() / 2, 6);
								g.drawString(details[0], 5 + 20, yval + 4, 20);
								yval += rowgap;
							} catch (final Exception e) {
							}
							// The loop draws visible + 1 rows (row 0 to visible) before it stops.
							if (row == visible) {
								Tranz.setLastShown(tranz, index);
								break;
							}
							row++;
						}

						if (this.totalitems > visible) {
							final int ttl = yval - rowgap - listy;
							final int tlength = ttl / (this.totalitems - 1);
							final int temph = this.totalitems * tlength;
							try {
								Tranz.setScrollTrack(tranz, Image.createImage("/set1/cover.png"));
							} catch (final Exception e) {
								e.printStackTrace();
							}
							Tranz.setScrollTrack(tranz, tranz.resizeImage(Tranz.scrollTrack(tranz), 2, temph + 9 + 9));
							try {
								Tranz.setScrollThumb(tranz, Image.createImage("/set1/scroller.png"));
							} catch (final Exception e) {
								e.printStackTrace();
							}
							Tranz.setScrollThumb(tranz, tranz.resizeImage(Tranz.scrollThumb(tranz), 5, 20));
							Tranz.setScrollImagesReady(tranz, true);
							g.drawImage(Tranz.scrollTrack(tranz), totalhight - 3, listy + (ttl - temph) / 2 + 9, 20);
							g.setColor(2115165);

							int move = Tranz.fileFocus(tranz);
							if (move == -1) {
								move = 0;
							}
							g.drawImage(Tranz.scrollThumb(tranz), totalhight - 5,
									listy + 9 + (ttl - temph) / 2 + move * tlength, 20);
						}
					} else {
						g.setFont(Tranz.hintFont(tranz));
						g.setColor(7829367);
						g.drawString("Add files from", totalhight / 2, maxheight / 2 - Tranz.hintFont(tranz).getHeight(),
								17);
						g.drawString("Options->Import Files", totalhight / 2, maxheight / 2, 17);
						g.setFont(Tranz.font(tranz));
						g.setColor(0);
					}
					g.setColor(0);
					g.setFont(Tranz.boldFont(tranz));
					try {
						this.image = Image.createImage("/set1/lowbar.png");
					} catch (final Exception e) {
						e.printStackTrace();
					}
					this.image = tranz.resizeImage(this.image, totalhight, Tranz.font(tranz).getHeight() + 4);
					g.drawImage(this.image, 0, maxheight - this.image.getHeight(), 20);
					g.drawString("Exit", totalhight - 3, maxheight - 1, 40);
					g.drawString("Options", 3, maxheight - 1, 36);

					// file options popup
					if (edity != 0) {
						g.setFont(Tranz.font(tranz));
						this.itemgap = Tranz.font(tranz).getHeight() + 1;
						g.setColor(16777215);
						final int width = Tranz.font(tranz).getHeight() * 5 + 75;
						try {
							this.image = Image.createImage("/set1/curve.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						this.image = tranz.resizeImage(this.image, width + 10, width + 10);
						g.drawImage(this.image, totalhight / 2 - width / 2 - 5, maxheight / 2 - width / 2 - 5, 20);
						// The panel is taller than the square curve image, to fit the five action
						// rows.
						g.fillRoundRect(totalhight / 2 - width / 2, maxheight / 2 - width / 2, width,
								Tranz.font(tranz).getHeight() * 6 + 75, 5, 5);
						int ypos = maxheight / 2 - width / 2 + 2;
						if (Tranz.previewImage(tranz) == null) {
							g.setColor(11459833);
							if (Tranz.indicator(tranz) == 0) {
								g.fillRect(totalhight / 2 - 25, ypos + 25, 10, 10);
								g.drawRect(totalhight / 2 - 5, ypos + 25, 10, 10);
								g.drawRect(totalhight / 2 + 15, ypos + 25, 10, 10);
							} else if (Tranz.indicator(tranz) == 1) {
								g.drawRect(totalhight / 2 - 25, ypos + 25, 10, 10);
								g.fillRect(totalhight / 2 - 5, ypos + 25, 10, 10);
								g.drawRect(totalhight / 2 + 15, ypos + 25, 10, 10);
							} else if (Tranz.indicator(tranz) == 2) {
								g.drawRect(totalhight / 2 - 25, ypos + 25, 10, 10);
								g.drawRect(totalhight / 2 - 5, ypos + 25, 10, 10);
								g.fillRect(totalhight / 2 + 15, ypos + 25, 10, 10);
							}
						} else {
							g.drawImage(Tranz.previewImage(tranz), totalhight / 2, ypos, 17);
						}
						final int xpos = totalhight / 2 - width / 2 + 4;
						this.curwidth = width - 8;
						ypos += 70;
						g.setColor(7829367);
						g.drawString(grabfname, xpos + 2, ypos, 20);
						g.setColor(0);
						ypos += Tranz.font(tranz).getHeight();
						if (Tranz.fileMenuFocus(tranz) == 0) {
							g.setColor(11459833);
							g.fillRoundRect(xpos, ypos, curwidth, Tranz.font(tranz).getHeight(), 6, 6);
							g.setColor(16777215);
						}
						try {
							this.image = Image.createImage("/set1/send.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}

						g.drawImage(this.image, xpos + 2,
								ypos + Tranz.font(tranz).getHeight() / 2 - this.image.getHeight() / 2, 20);
						g.setColor(0);
						g.drawString("Send", xpos + 12 + 8, ypos, 20);
						ypos += Tranz.font(tranz).getHeight();

						if (Tranz.fileMenuFocus(tranz) == 1) {
							g.setColor(11459833);
							g.fillRoundRect(xpos, ypos, curwidth, Tranz.font(tranz).getHeight(), 6, 6);
							g.setColor(16777215);
						}
						try {
							this.image = Image.createImage("/set1/shout.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						g.drawImage(this.image, xpos + 2,
								ypos + Tranz.font(tranz).getHeight() / 2 - this.image.getHeight() / 2, 20);
						g.setColor(0);
						g.drawString("Shout", xpos + 12 + 8, ypos, 20);
						ypos += Tranz.font(tranz).getHeight();

						if (Tranz.fileMenuFocus(tranz) == 2) {
							g.setColor(11459833);
							g.fillRoundRect(xpos, ypos, curwidth, Tranz.font(tranz).getHeight(), 6, 6);
							g.setColor(16777215);
						}
						try {
							this.image = Image.createImage("/set1/email.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}

						g.drawImage(this.image, xpos + 2,
								ypos + Tranz.font(tranz).getHeight() / 2 - this.image.getHeight() / 2, 20);
						g.setColor(0);
						g.drawString("E-Mail", xpos + 12 + 8, ypos, 20);
						ypos += Tranz.font(tranz).getHeight();

						if (Tranz.fileMenuFocus(tranz) == 3) {
							g.setColor(11459833);
							g.fillRoundRect(xpos, ypos, curwidth, Tranz.font(tranz).getHeight(), 6, 6);
							g.setColor(16777215);
						}
						try {
							this.image = Image.createImage("/set1/rename.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						g.drawImage(this.image, xpos + 2,
								ypos + Tranz.font(tranz).getHeight() / 2 - this.image.getHeight() / 2, 20);
						g.setColor(0);
						g.drawString("Rename", xpos + 12 + 8, ypos, 20);
						ypos += Tranz.font(tranz).getHeight();

						if (Tranz.fileMenuFocus(tranz) == 4) {
							g.setColor(11459833);
							g.fillRoundRect(xpos, ypos, curwidth, Tranz.font(tranz).getHeight(), 6, 6);
							g.setColor(0);
						}
						try {
							this.image = Image.createImage("/set1/delete.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						g.drawImage(this.image, xpos + 2,
								ypos + Tranz.font(tranz).getHeight() / 2 - this.image.getHeight() / 2, 20);
						g.drawString("Remove", xpos + 12 + 8, ypos, 20);
						// This result is not used.
						Tranz.font(tranz).getHeight();
					}
				} else if (Tranz.screen(tranz) == 3) {
					String grabfname = "";
					this.totalitems = 0;
					Image redback = null;
					Image greenback = null;
					try {
						redback = Image.createImage("/set1/red.png");
					} catch (final Exception e1) {
						e1.printStackTrace();
					}
					try {
						greenback = Image.createImage("/set1/green.png");
					} catch (final Exception e1) {
						e1.printStackTrace();
					}
					try {
						// The image loaded here is not kept.
						Image.createImage("/set1/grey.png");
					} catch (final Exception e1) {
						e1.printStackTrace();
					}
					g.drawImage(Tranz.tabSelector(tranz), hh + hh + hh + hw + hw + hw + hw - 3, 0, 20);
					g.drawImage(Tranz.tabIcon1(tranz), hw, 0, 20);
					g.drawImage(Tranz.tabIcon2(tranz), hh + hw + hw, 0, 20);
					g.drawImage(Tranz.tabIcon3(tranz), hh + hh + hw + hw + hw, 0, 20);
					g.drawImage(Tranz.tabIcon4(tranz), hh + hh + hh + hw + hw + hw + hw, 0, 20);
					g.setColor(0);
					g.setFont(Tranz.font(tranz));
					final int rowgap = Tranz.font(tranz).getHeight() + 4 + 4;
					int yval = hh + Tranz.font(tranz).getHeight() + 2 + 2;
					if (Tranz.viewedFriend(tranz).length() == 0) {
						if (Tranz.friends().length() != 0) {
							final String[] values = Tranz.Split(Tranz.friends(), ",");
							Tranz.setFriendNames(tranz, new String[values.length]);
							Tranz.setFriendNumbers(tranz, new String[values.length]);
							this.totalitems = values.length;
							final int visible = (maxheight - yval - rowgap) / rowgap;
							final int listy = yval;
							Tranz.setFirstShown(tranz, Tranz.friendStart(tranz));
							int row = 0;
							Tranz.setFocusedOnline(tranz, false);
							for (int index = Tranz.friendStart(tranz); index < this.totalitems; index++) {
								if (row % 2 == 0) {
									g.setColor(14937329);
									g.fillRect(0, yval, totalhight, rowgap);
									g.setColor(0);
								}
								final String[] details = Tranz.Split(values[index], "|");

								if (this.cursor == index) {
									g.drawImage(Tranz.selectionImage(tranz), 0, yval, 20);
								}
								Tranz.friendNames(tranz)[index] = details[0];
								// A friend is online when " number " (with spaces on both sides)
								// appears in the online string. The spaces stop a partial number
								// from matching.
								if (Tranz.onlineFriends(tranz).indexOf(" " + details[1] + " ") == -1) {
									g.drawImage(redback, 5, yval + rowgap / 2, 6);
								} else {
									// Only the focused friend's online state is kept, and the
									// header uses it when a friend is being viewed.
									if (this.cursor == index) {
										Tranz.setFocusedOnline(tranz, true);
									}
									g.drawImage(greenback, 5, yval + rowgap / 2, 6);
								}
								g.drawString(Tranz.friendNames(tranz)[index], 25, yval + 4, 20);
								Tranz.friendNumbers(tranz)[index] = details[1];
								yval += rowgap;
								if (row == visible) {
									Tranz.setLastShown(tranz, index);
									break;
								}
								row++;
							}
							if (this.totalitems > visible) {
								final int ttl = yval - rowgap - listy;
								final int tlength = ttl / (this.totalitems - 1);
								final int temph = this.totalitems * tlength;
								try {
									Tranz.setScrollTrack(tranz, Image.createImage("/set1/cover.png"));
								} catch (final Exception e) {
									e.printStackTrace();
								}
								Tranz.setScrollTrack(tranz,
										tranz.resizeImage(Tranz.scrollTrack(tranz), 2, temph + 9 + 9));
								try {
									Tranz.setScrollThumb(tranz, Image.createImage("/set1/scroller.png"));
								} catch (final Exception e) {
									e.printStackTrace();
								}
								Tranz.setScrollThumb(tranz, tranz.resizeImage(Tranz.scrollThumb(tranz), 5, 20));
								g.drawImage(Tranz.scrollTrack(tranz), totalhight - 3, listy + (ttl - temph) / 2, 20);
								g.setColor(2115165);
								int m2 = this.cursor;
								if (m2 == -1) {
									m2 = 0;
								}
								g.drawImage(Tranz.scrollThumb(tranz), totalhight - 5,
										listy + (ttl - temph) / 2 + m2 * tlength, 20);
							}
						} else {
							g.setFont(Tranz.hintFont(tranz));
							g.setColor(7829367);
							g.drawString("Invite friends to Tranz", totalhight / 2,
									maxheight / 2 - Tranz.hintFont(tranz).getHeight(), 17);
							g.drawString("Settings->Add Friends", totalhight / 2, maxheight / 2, 17);
						}
					} else if (Tranz.friendFiles().length() > 0) {
						final String[] values = Tranz.Split(Tranz.friendFiles(), ",");
						Tranz.setFriendFileIds(tranz, new String[values.length]);
						try {
							this.image = Image.createImage("/set1/bfile.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						this.filecount = values.length;
						final int visible = (maxheight - yval - rowgap) / rowgap;
						final int listy = yval;

						Tranz.setFirstShown(tranz, Tranz.friendStart(tranz));
						int row = 0;
						for (int index = Tranz.friendStart(tranz); index < this.filecount; index++) {
							if (row % 2 == 0) {
								g.setColor(14937329);
								g.fillRect(0, yval, totalhight, rowgap);
								g.setColor(0);
							}
							final String[] details = Tranz.Split(values[index], "|");
							Tranz.friendFileIds(tranz)[index] = details[1];

							// lastPosf is the focused shared file. Its optional third field is
							// shown in the popup.
							if (tranz.lastPosf == index) {
								if (details.length == 3) {
									grabfname = details[2];
								}
								g.drawImage(Tranz.selectionImage(tranz), 0, yval, 20);
							}
							if (Tranz.friendFileMenu(tranz) == index) {
								g.setColor(16711680);
							} else {
								g.setColor(0);
							}
							g.drawImage(this.image, 5, yval + rowgap / 2, 6);
							g.drawString(details[0], 5 + 20, yval + 4, 20);
							yval += rowgap;

							if (row == visible) {
								Tranz.setLastShown(tranz, index);
								break;
							}
							row++;
						}
						if (this.filecount > visible) {
							final int ttl = yval - rowgap - listy;
							final int mty = ttl / (this.filecount - 1);
							final int altlen = this.filecount * mty;
							try {
								Tranz.setScrollTrack(tranz, Image.createImage("/set1/cover.png"));
							} catch (final Exception e) {
								e.printStackTrace();
							}
							Tranz.setScrollTrack(tranz, tranz.resizeImage(Tranz.scrollTrack(tranz), 2, altlen + 9 + 9));
							try {
								Tranz.setScrollThumb(tranz, Image.createImage("/set1/scroller.png"));
							} catch (final Exception e) {
								e.printStackTrace();
							}
							Tranz.setScrollThumb(tranz, tranz.resizeImage(Tranz.scrollThumb(tranz), 5, 20));
							Tranz.setScrollImagesReady(tranz, true);
							g.drawImage(Tranz.scrollTrack(tranz), totalhight - 3, listy + (ttl - altlen) / 2, 20);

							g.setColor(2115165);
							int m2 = tranz.lastPosf;
							if (m2 == -1) {
								m2 = 0;
							}
							g.drawImage(Tranz.scrollThumb(tranz), totalhight - 5, listy + (ttl - altlen) / 2 + m2 * mty,
									20);
						}
					}

					g.setColor(0);
					g.setFont(Tranz.boldFont(tranz));
					try {
						this.image = Image.createImage("/set1/lowbar.png");
					} catch (final Exception e) {
						e.printStackTrace();
					}
					this.image = tranz.resizeImage(this.image, totalhight, Tranz.font(tranz).getHeight() + 4);
					g.drawImage(this.image, 0, maxheight - this.image.getHeight(), 20);
					// When a friend is viewed, the header shows the name with an online dot and
					// the right key becomes Back with an icon.
					if (Tranz.viewedFriend(tranz).length() != 0) {
						g.drawString(Tranz.viewedFriend(tranz), 21, hh + 5, 20);
						if (!Tranz.focusedOnline(tranz)) {
							g.drawImage(redback, 5,
									hh + 5 + Tranz.boldFont(tranz).getHeight() / 2 - redback.getHeight() / 2, 20);
						} else {
							g.drawImage(greenback, 5,
									hh + 5 + Tranz.boldFont(tranz).getHeight() / 2 - greenback.getHeight() / 2, 20);
						}
						g.drawString("Back", totalhight - 3, maxheight - 1, 40);
						try {
							this.image = Image.createImage("/set1/back.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						g.drawImage(this.image, totalhight - 6 - Tranz.font(tranz).stringWidth("Back "),
								maxheight - 1 - Tranz.boldFont(tranz).getHeight() / 2 + this.image.getHeight() / 2, 40);
					} else {
						try {
							this.image = Image.createImage("/set1/users_text.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						final int iCols = this.image.getWidth() / this.image.getHeight();
						this.image = tranz.resizeImage(this.image, Tranz.font(tranz).getHeight() * iCols,
								Tranz.font(tranz).getHeight());
						g.drawImage(this.image, totalhight - 2, hh + 2, 24);
						g.drawString("Exit", totalhight - 3, maxheight - 1, 40);
					}

					g.drawString("Options", 3, maxheight - 1, 36);
					// shared file options popup
					if (Tranz.friendFileMenu(tranz) >= 0) {
						g.setColor(16777215);
						final int width = Tranz.font(tranz).getHeight() * 3 + 75;
						try {
							this.image = Image.createImage("/set1/curve.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						this.image = tranz.resizeImage(this.image, width + 10, width + 10);
						g.drawImage(this.image, totalhight / 2 - width / 2 - 5, maxheight / 2 - width / 2 - 5, 20);
						g.fillRoundRect(totalhight / 2 - width / 2, maxheight / 2 - width / 2, width, width, 5, 5);
						g.setFont(Tranz.font(tranz));
						this.itemgap = Tranz.font(tranz).getHeight() + 1;
						int ypos = maxheight / 2 - width / 2 + 2;
						final int xpos = totalhight / 2 - width / 2 + 4;
						this.curwidth = width - 8;
						if (Tranz.previewImage(tranz) == null) {
							g.setColor(11459833);
							if (Tranz.indicator(tranz) == 0) {
								g.fillRect(totalhight / 2 - 25, ypos + 25, 10, 10);
								g.drawRect(totalhight / 2 - 5, ypos + 25, 10, 10);
								g.drawRect(totalhight / 2 + 15, ypos + 25, 10, 10);
							} else if (Tranz.indicator(tranz) == 1) {
								g.drawRect(totalhight / 2 - 25, ypos + 25, 10, 10);
								g.fillRect(totalhight / 2 - 5, ypos + 25, 10, 10);
								g.drawRect(totalhight / 2 + 15, ypos + 25, 10, 10);
							} else if (Tranz.indicator(tranz) == 2) {
								g.drawRect(totalhight / 2 - 25, ypos + 25, 10, 10);
								g.drawRect(totalhight / 2 - 5, ypos + 25, 10, 10);
								g.fillRect(totalhight / 2 + 15, ypos + 25, 10, 10);
							}
						} else {
							g.drawImage(Tranz.previewImage(tranz), totalhight / 2, ypos, 17);
						}
						ypos += 70;
						g.setColor(7829367);
						g.drawString(grabfname, xpos + 2, ypos, 20);
						g.setColor(0);
						ypos += this.itemgap;
						if (Tranz.friendFileMenuFocus(tranz) == 0) {
							g.setColor(11459833);
							g.fillRoundRect(xpos, ypos, curwidth, Tranz.font(tranz).getHeight(), 6, 6);
							g.setColor(0);
						}

						try {
							this.image = Image.createImage("/set1/request.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						g.drawImage(this.image, xpos + 2,
								ypos + Tranz.font(tranz).getHeight() / 2 - this.image.getHeight() / 2, 20);

						g.setColor(0);

						g.drawString("Request", xpos + 16 + 2, ypos, 20);
						ypos += this.itemgap;

						if (Tranz.friendFileMenuFocus(tranz) == 1) {
							g.setColor(11459833);
							g.fillRoundRect(xpos, ypos, curwidth, Tranz.font(tranz).getHeight(), 6, 6);
							g.setColor(0);
						}
						try {
							this.image = Image.createImage("/set1/abuse.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						g.drawImage(this.image, xpos + 2,
								ypos + Tranz.font(tranz).getHeight() / 2 - this.image.getHeight() / 2, 20);

						g.drawString("Report Abuse", xpos + 16 + 2, ypos, 20);
					}

				} else if (Tranz.screen(tranz) == 4) {
					// Screen 4 is settings. justfromsel picks the focused field: 0 username, 1
					// save path, 2 terms, 3 privacy.
					g.setColor(16777215);
					g.fillRect(0, 0, totalhight, maxheight);
					try {
						this.image = Image.createImage("/set1/lowbar.png");
					} catch (final Exception e) {
						e.printStackTrace();
					}
					this.image = tranz.resizeImage(this.image, totalhight, Tranz.font(tranz).getHeight() + 4);
					g.drawImage(this.image, 0, maxheight - this.image.getHeight(), 20);

					g.setColor(0);
					try {
						this.image = Image.createImage("/set1/tranz-ico.png");
					} catch (final Exception e) {
						e.printStackTrace();
					}
					this.image = tranz.resizeImage(this.image, 25, 25);
					g.drawImage(this.image, 3, 3, 20);
					g.setFont(Tranz.boldFont(tranz));
					g.drawString("Settings", 24 + 5, 15 - (Tranz.font(tranz).getHeight() / 2), 20);

					if (this.justfromsel != 1) {
						g.drawString("Save", 3, maxheight - 1, 36);
					} else {
						g.drawString("Change", 3, maxheight - 1, 36);
					}

					g.setFont(Tranz.font(tranz));
					final int grace = Tranz.font(tranz).getHeight() + 3;
					int ypos = 24 + grace + 5;

					g.drawString("Username : ", 0 + 5 + 1, ypos, 20);
					final int xpos = 1 + 5 + Tranz.font(tranz).stringWidth("Username : ");
					if (this.justfromsel == 0) {
						g.setColor(14671839);
						g.fillRect(xpos, ypos - 1, totalhight - xpos - 4 - 1, Tranz.font(tranz).getHeight() + 1);
						g.setColor(0);
						g.setFont(Tranz.boldFont(tranz));
						g.drawString("Back", totalhight - 1, maxheight - 1, 40);
						g.setColor(26367);
					} else {
						g.setColor(0);
						g.setFont(Tranz.boldFont(tranz));
						if (this.justfromsel != 1) {
							g.drawString("Back", totalhight - 1, maxheight - 1, 40);
						} else {
							g.drawString("Gallery", totalhight - 1, maxheight - 1, 40);
						}
					}

					g.setFont(Tranz.font(tranz));
					g.drawRect(xpos, ypos - 1, totalhight - xpos - 5, Tranz.font(tranz).getHeight() + 1);
					g.setColor(0);
					g.drawString(Tranz.username(), xpos + 2, ypos, 17 + 3);
					if (this.justfromsel == 0) {
						g.drawRect(Tranz.font(tranz).stringWidth(Tranz.username()) + xpos + 1 + 2, ypos + 1, 1,
								Tranz.font(tranz).getHeight() - 3);
					}

					ypos += grace + 6;
					g.setColor(0);

					g.drawString("Save to :", 0 + 5 + 1, ypos, 20);
					ypos += grace;
					if (this.justfromsel == 1) {
						g.setColor(14671839);
						g.fillRect(6, ypos, totalhight - 6 - 6, Tranz.font(tranz).getHeight() + 1);
						g.setColor(26367);
					}

					g.drawRect(6, ypos, totalhight - 6 - 6, Tranz.font(tranz).getHeight() + 1);

					g.setColor(0);
					// An empty path or "Gallery" is shown as Gallery. Any other path is shown
					// without its first 8 characters.
					if (Tranz.savePath().equals("Gallery") || Tranz.savePath().length() == 0) {
						g.drawString("Gallery", 8, ypos + 1, 17 + 3);
					} else {
						final String check = Tranz.savePath().substring(8);
						if (Tranz.font(tranz).stringWidth(check) > totalhight - 8 - 8) {
							// show only the tail of a long path
							int mycount = check.length() - 1;
							while (mycount > 1) {
								if (Tranz.font(tranz).stringWidth(check.substring(mycount)) > totalhight - 8 - 8) {
									g.drawString(check.substring(mycount + 1), 8, ypos, 17 + 3);
									break;
								}
								mycount--;
							}
						} else {
							g.drawString(check, 8, ypos + 1, 17 + 3);
						}
					}
					ypos += grace + 5;
					if (this.justfromsel == 2) {
						final int width = Tranz.font(tranz).stringWidth("Terms of Service");
						g.setColor(11459833);
						g.fillRect(5, ypos, width, Tranz.font(tranz).getHeight());
					}
					g.setColor(0xff);
					g.drawString("Terms of Service", 6, ypos, 20);
					ypos += grace;
					if (this.justfromsel == 3) {
						final int width = Tranz.font(tranz).stringWidth("Privacy Policy");
						g.setColor(11459833);
						g.fillRect(5, ypos, width, Tranz.font(tranz).getHeight());
					}
					g.setColor(0xff);
					g.drawString("Privacy Policy", 6, ypos, 20);
				} else if (Tranz.screen(tranz) == 5) {
					g.setColor(0xe7f0f7);
					g.fillRect(0, 0, totalhight, maxheight);
					try {
						this.image = Image.createImage("/set1/top_l.png");
					} catch (final Exception e) {
						e.printStackTrace();
					}
					if (this.image.getWidth() < totalhight && this.image.getHeight() < maxheight) {
						g.drawImage(this.image, 0, 0, 20);
					}
					// The logo row is centred vertically but kept below the corner image.
					int ypos = maxheight / 2 - 25;
					if (ypos < this.image.getHeight()) {
						ypos = this.image.getHeight() + 10;
					}

					final int xpos = totalhight / 2 - 100;
					try {
						this.image = Image.createImage("/set1/tranz-ico.png");
					} catch (final Exception e) {
						e.printStackTrace();
					}
					g.drawImage(this.image, xpos, ypos, 20);

					try {
						this.image = Image.createImage("/set1/name.png");
					} catch (final Exception e) {
						e.printStackTrace();
					}
					g.drawImage(this.image, xpos + 70, ypos + 5, 20);
					try {
						this.image = Image.createImage("/set1/cap.png");
					} catch (final Exception e) {
						e.printStackTrace();
					}
					g.drawImage(this.image, totalhight / 2, maxheight - 20, Graphics.HCENTER | Graphics.BOTTOM);
					g.setColor(0);
					g.drawString(Tranz.infoText(tranz), totalhight / 2, 4, 17);

				} else if (Tranz.screen(tranz) == 6) {
					g.setColor(16777215);
					g.fillRect(0, 0, totalhight, maxheight);
					try {
						this.image = Image.createImage("/set1/lowbar.png");
					} catch (final Exception e) {
						e.printStackTrace();
					}
					this.image = tranz.resizeImage(this.image, totalhight, Tranz.font(tranz).getHeight() + 4);
					g.drawImage(this.image, 0, maxheight - this.image.getHeight(), 20);
					this.image = null;
					g.setColor(0);
					g.setFont(Tranz.boldFont(tranz));
					g.drawString("Exit", totalhight - 1, maxheight - 1, 40);
					g.setFont(Tranz.font(tranz));
					g.drawString(Tranz.statusText(tranz), totalhight / 2, maxheight / 2, 17);

					// menuSelection is reused here as the y of the progress boxes.
					this.menuSelection = maxheight / 2 + Tranz.font(tranz).getHeight() + 5;
					final int gaps = totalhight / 2 - 45;

					// six progress boxes, the current step filled
					switch (Tranz.progressStep(tranz)) {
					case 5:
						g.setColor(26367);
						g.drawRect(gaps, menuSelection, 10, 10);
						g.drawRect(gaps + 15, menuSelection, 10, 10);
						g.drawRect(gaps + 30, menuSelection, 10, 10);
						g.drawRect(gaps + 45, menuSelection, 10, 10);
						g.drawRect(gaps + 60, menuSelection, 10, 10);
						g.drawRect(gaps + 75, menuSelection, 10, 10);
						g.setColor(0x099cc);
						g.fillRect(gaps + 75, menuSelection, 10, 10);
						break;
					case 4:
						g.setColor(26367);
						g.drawRect(gaps, menuSelection, 10, 10);
						g.drawRect(gaps + 15, menuSelection, 10, 10);
						g.drawRect(gaps + 30, menuSelection, 10, 10);
						g.drawRect(gaps + 45, menuSelection, 10, 10);
						g.drawRect(gaps + 60, menuSelection, 10, 10);
						g.drawRect(gaps + 75, menuSelection, 10, 10);
						g.setColor(0x099cc);
						g.fillRect(gaps + 60, menuSelection, 10, 10);
						break;
					case 3:
						g.setColor(26367);
						g.drawRect(gaps, menuSelection, 10, 10);
						g.drawRect(gaps + 15, menuSelection, 10, 10);
						g.drawRect(gaps + 30, menuSelection, 10, 10);
						g.drawRect(gaps + 45, menuSelection, 10, 10);
						g.drawRect(gaps + 60, menuSelection, 10, 10);
						g.drawRect(gaps + 75, menuSelection, 10, 10);
						g.setColor(0x099cc);
						g.fillRect(gaps + 45, menuSelection, 10, 10);
						break;
					case 2:
						g.setColor(26367);
						g.drawRect(gaps, menuSelection, 10, 10);
						g.drawRect(gaps + 15, menuSelection, 10, 10);
						g.drawRect(gaps + 30, menuSelection, 10, 10);
						g.drawRect(gaps + 45, menuSelection, 10, 10);
						g.drawRect(gaps + 60, menuSelection, 10, 10);
						g.drawRect(gaps + 75, menuSelection, 10, 10);
						g.setColor(0x099cc);
						g.fillRect(gaps + 30, menuSelection, 10, 10);
						break;
					case 1:
						g.setColor(26367);
						g.drawRect(gaps, menuSelection, 10, 10);
						g.drawRect(gaps + 15, menuSelection, 10, 10);
						g.drawRect(gaps + 30, menuSelection, 10, 10);
						g.drawRect(gaps + 45, menuSelection, 10, 10);
						g.drawRect(gaps + 60, menuSelection, 10, 10);
						g.drawRect(gaps + 75, menuSelection, 10, 10);
						g.setColor(0x099cc);
						g.fillRect(gaps + 15, menuSelection, 10, 10);
						break;
					case 0:
						g.setColor(26367);
						g.drawRect(gaps, menuSelection, 10, 10);
						g.drawRect(gaps + 15, menuSelection, 10, 10);
						g.drawRect(gaps + 30, menuSelection, 10, 10);
						g.drawRect(gaps + 45, menuSelection, 10, 10);
						g.drawRect(gaps + 60, menuSelection, 10, 10);
						g.drawRect(gaps + 75, menuSelection, 10, 10);
						g.setColor(0x099cc);
						g.fillRect(gaps, menuSelection, 10, 10);
						break;
					default:
						break;
					}

				} else if (Tranz.screen(tranz) == 8) {
					g.setColor(0xf2f2f2);
					g.fillRect(0, 0, totalhight, maxheight);
					try {
						this.image = Image.createImage("/set1/lowbar.png");
					} catch (final Exception e) {
						e.printStackTrace();
					}
					this.image = tranz.resizeImage(this.image, totalhight, Tranz.font(tranz).getHeight() + 4);
					g.drawImage(this.image, 0, maxheight - this.image.getHeight(), 20);
					this.image = null;
					g.setColor(0);
					g.setFont(Tranz.boldFont(tranz));
					g.drawString("Exit", totalhight - 3, maxheight - 1, 40);
					g.drawString("Register", 3, maxheight - 1, 36);

					g.setFont(Tranz.font(tranz));

					g.setColor(0);
					// Pending text carries the screen metrics and the platform name, joined with
					// '|'. It is recomputed each frame.
					Tranz.setPendingText(tranz, maxheight + "|" + totalhight + "|" + Tranz.font(tranz).getHeight() + "|"
							+ Tranz.font(tranz).stringWidth("Sample") + "|"
							+ System.getProperty("microedition.platform"));
					try {
						this.image = Image.createImage("/set1/curve.png");
					} catch (final Exception e) {
						e.printStackTrace();
					}

					this.image = tranz.resizeImage(this.image, 54, 54);
					g.drawImage(this.image, totalhight / 2 - 1, 10, 24 - 7);
					try {
						this.image = Image.createImage("/set1/tranz-ico.png");
					} catch (final Exception e) {
						e.printStackTrace();
					}
					g.drawImage(this.image, totalhight / 2, 10, 24 - 7);
					int ypos = 10 + 64;
					if (Tranz.fieldFocus(tranz) == 0) {
						g.setColor(14671839);
						g.fillRect(5, ypos, totalhight - 10, Tranz.font(tranz).getHeight());
						g.setColor(26367);
					}

					g.drawRect(5, ypos, totalhight - 10, Tranz.font(tranz).getHeight());
					g.setColor(0);
					g.setFont(Tranz.font(tranz));
					if (Tranz.username().length() > 0) {
						g.setFont(Tranz.font(tranz));
						g.drawString(Tranz.username(), 8, ypos + 1, 17 + 3);
					} else {
						g.setColor(7829367);
						g.drawString("[Username]", 8, ypos, 17 + 3);
						g.setFont(Tranz.font(tranz));
					}
					g.setColor(0);
					if (Tranz.fieldFocus(tranz) == 0 && Tranz.username().length() > 0) {
						g.drawRect(Tranz.font(tranz).stringWidth(Tranz.username()) + 8 + 1, ypos + 2, 1,
								Tranz.font(tranz).getHeight() - 4);
					}
					ypos += Tranz.font(tranz).getHeight() + 5 + 10;
					if (Tranz.fieldFocus(tranz) == 1) {
						g.setColor(14671839);
						g.fillRect(5, ypos, totalhight - 10, Tranz.font(tranz).getHeight());
						g.setColor(26367);
					}

					g.drawRect(5, ypos, totalhight - 10, Tranz.font(tranz).getHeight());
					g.setColor(0);
					if (Tranz.mobileNumber().length() > 0) {
						g.setFont(Tranz.font(tranz));
						g.drawString(Tranz.mobileNumber(), 8, ypos + 1, 17 + 3);
					} else {
						g.setColor(7829367);
						// The placeholder text depends on the value of shoutFeed on this screen.
						if (Tranz.shoutFeed().equals("India")) {
							g.drawString("[10 Digit Mobile Number]", 8, ypos, 17 + 3);
						} else {
							g.drawString("[Mobile Number]", 8, ypos, 17 + 3);
						}
						g.setFont(Tranz.font(tranz));
					}
					g.setColor(0);
					if (Tranz.fieldFocus(tranz) == 1 && Tranz.mobileNumber().length() > 0) {
						g.drawRect(Tranz.font(tranz).stringWidth(Tranz.mobileNumber()) + 8 + 1, ypos + 2, 1,
								Tranz.font(tranz).getHeight() - 4);
					}
					ypos += Tranz.font(tranz).getHeight() + 5 + 10;
					if (Tranz.fieldFocus(tranz) == 2) {
						g.setColor(14671839);
						g.fillRect(5, ypos, totalhight - 10, Tranz.font(tranz).getHeight());
						g.setColor(26367);
					}

					g.drawRect(5, ypos, totalhight - 10, Tranz.font(tranz).getHeight());
					g.setColor(0);
					if (Tranz.activationCode().length() > 0) {
						g.setFont(Tranz.font(tranz));
						g.drawString(Tranz.activationCode(), 8, ypos + 1, 17 + 3);
					} else {
						g.setColor(7829367);
						g.drawString("[Activation Code]", 8, ypos, 17 + 3);
						g.setFont(Tranz.font(tranz));
					}
					g.setColor(0);
					if (Tranz.fieldFocus(tranz) == 2 && Tranz.activationCode().length() > 0) {
						g.drawRect(Tranz.font(tranz).stringWidth(Tranz.activationCode()) + 8 + 1, ypos + 2, 1,
								Tranz.font(tranz).getHeight() - 4);
					}
					ypos += Tranz.font(tranz).getHeight() + 5 + 6;
					if (Tranz.fieldFocus(tranz) == 3) {
						final int width = Tranz.font(tranz).stringWidth("Terms of Service");
						g.setColor(11459833);
						g.fillRect(5, ypos, width, Tranz.font(tranz).getHeight());
					}
					g.setColor(0xff);
					g.drawString("Terms of Service", 5, ypos, 20);
					g.setColor(0);
					ypos += Tranz.font(tranz).getHeight() + 2;
					if (Tranz.fieldFocus(tranz) == 4) {
						g.setColor(16711680);
						g.drawRect(5, ypos, Tranz.font(tranz).getHeight(), Tranz.font(tranz).getHeight());
					} else {
						g.setColor(0);
						g.drawRect(5, ypos, Tranz.font(tranz).getHeight(), Tranz.font(tranz).getHeight());
					}
					// An indicator value of 1 draws the tick in the agree box.
					if (Tranz.indicator(tranz) == 1) {
						g.setFont(Tranz.boldFont(tranz));
						g.drawString("X", 6 + Tranz.boldFont(tranz).getHeight() / 2, ypos, 17);
						g.setFont(Tranz.font(tranz));
					}
					g.setColor(0);
					g.drawString("I agree to terms.", 8 + Tranz.font(tranz).getHeight(), ypos, 20);

				} else if (Tranz.screen(tranz) == 9) {
					g.setColor(16777215);
					g.fillRect(0, 0, totalhight, maxheight);
					try {
						this.image = Image.createImage("/set1/lowbar.png");
					} catch (final Exception e) {
						e.printStackTrace();
					}
					this.image = tranz.resizeImage(this.image, totalhight, Tranz.font(tranz).getHeight() + 4);
					g.drawImage(this.image, 0, maxheight - this.image.getHeight(), 20);

					this.image = null;
					g.setFont(Tranz.boldFont(tranz));
					g.setColor(0);

					if (!Tranz.firstRun(tranz)) {
						g.drawString("Ok", 3, maxheight - 1, 36);
					} else {
						g.drawString("Next", 3, maxheight - 1, 36);
					}

					g.drawString("Friends using Tranz", totalhight / 2, 5, 17);
					int ypos = 5 + Tranz.font(tranz).getHeight() + 2;
					try {
						this.image = Image.createImage("/set1/green.png");
					} catch (final Exception e1) {
						e1.printStackTrace();
					}
					g.setFont(Tranz.font(tranz));
					g.setColor(0);
					if (Tranz.infoText(tranz).length() != 0) {
						final String newcontacts[] = Tranz.Split(Tranz.infoText(tranz), ",");
						ypos++;
						for (int mf = 0; mf < newcontacts.length; mf++) {
							final String nm[] = Tranz.Split(newcontacts[mf], "|");
							if (ypos >= maxheight - (Tranz.font(tranz).getHeight() << 1)) {
								g.drawString("...", 22, ypos, 20);
								break;
							}
							g.drawImage(this.image, 5, ypos + 1, 20);
							g.drawString(nm[0], 22, ypos, 20);
							ypos += Tranz.font(tranz).getHeight() + 2;
						}
					} else {
						ypos++;
						g.drawString("No new friends.", 22, ypos, 20);
					}
					this.image = null;
				} else if (Tranz.screen(tranz) == 10) {
					g.setColor(16777215);
					g.fillRect(0, 0, totalhight, maxheight);
					try {
						this.image = Image.createImage("/set1/green.png");
					} catch (final Exception e1) {
						e1.printStackTrace();
					}
					g.setColor(0);
					g.setFont(Tranz.boldFont(tranz));
					if (Tranz.searchText(tranz).length() == 0) {
						g.drawString("Cancel", totalhight - 3, maxheight - 1, 40);
					} else {
						g.drawString("Clear", totalhight - 3, maxheight - 1, 40);
					}
					g.drawString("Ok", 0 + 3, maxheight - 1, 36);
					g.setFont(Tranz.font(tranz));
					final int recheight = Tranz.font(tranz).getHeight() + 1;

					g.setColor(14606046);
					g.fillRect(5, 10, totalhight - 10, Tranz.font(tranz).getHeight());

					g.setColor(11459833);
					g.drawRect(5, 10, totalhight - 10, Tranz.font(tranz).getHeight());
					g.setColor(0);
					g.drawString(Tranz.searchText(tranz), 7, 11, 20);
					final int shift = Tranz.font(tranz).stringWidth(Tranz.searchText(tranz));
					g.setColor(0);
					g.drawRect(shift + 8, 10 + 2, 1, Tranz.font(tranz).getHeight() - 4);
					int ypos = 10 + Tranz.font(tranz).getHeight() + 5;

					if (Tranz.friends().length() != 0) {

						final String newcontacts[] = Tranz.Split(Tranz.friends(), ",");
						Tranz.setFriendNames(tranz, new String[newcontacts.length]);
						Tranz.setFriendNumbers(tranz, new String[newcontacts.length]);
						Tranz.setMatches(tranz, new int[newcontacts.length]);
						Image redback = null;
						try {
							redback = Image.createImage("/set1/red.png");
						} catch (final Exception e1) {
							e1.printStackTrace();
						}
						try {
							Image.createImage("/set1/green.png");
						} catch (final Exception e1) {
							e1.printStackTrace();
						}

						this.totalitems = newcontacts.length;
						final int visible = (maxheight - ypos - recheight) / recheight;
						int everythingin = visible;
						final int listy = ypos;
						if (this.totalitems < visible) {
							everythingin = this.totalitems;
						}
						// When the cursor is below the window, the list scrolls so the cursor row
						// is last.
						if (this.cursor >= visible && this.cursor < this.totalitems) {
							Tranz.setListStart(tranz, this.cursor - visible + 1);
							everythingin = this.cursor + 1;
						}
						// collect every friend whose name contains the search text
						this.matchcounts = 0;
						for (int index = 0; index < newcontacts.length; index++) {
							final String[] nm = Tranz.Split(newcontacts[index], "|");
							if (nm[0].indexOf(Tranz.searchText(tranz)) != -1) {
								Tranz.matches(tranz)[this.matchcounts] = index;
								this.matchcounts++;
							}
						}
						// Non-matching rows are skipped without using space, so the window can
						// show fewer rows than it scans.
						for (int index = Tranz.listStart(tranz); index < everythingin; index++) {
							final String[] nm = Tranz.Split(newcontacts[index], "|");
							if (nm[0].indexOf(Tranz.searchText(tranz)) != -1) {
								if (this.cursor == -2) {
									this.cursor = index;
								}
								if (this.cursor == index) {
									g.drawImage(Tranz.selectionImage(tranz), 0, ypos, 20);
								}
								Tranz.friendNames(tranz)[index] = nm[0];
								g.drawImage(redback, 5, ypos + Tranz.font(tranz).getHeight() / 2, 6);
								g.drawString(Tranz.friendNames(tranz)[index], 20 + 5, ypos, 20);
								Tranz.friendNumbers(tranz)[index] = nm[1];
								ypos += recheight;
							}
						}
						if (this.totalitems > visible) {
							final int trackheight = maxheight - listy - (Tranz.font(tranz).getHeight() << 1);
							if (!Tranz.scrollImagesReady(tranz)) {
								try {
									Tranz.setScrollTrack(tranz, Image.createImage("/set1/cover.png"));
								} catch (final Exception ex) {
									ex.printStackTrace();
								}
								Tranz.setScrollTrack(tranz, tranz.resizeImage(Tranz.scrollTrack(tranz), 2, trackheight));
								try {
									Tranz.setScrollThumb(tranz, Image.createImage("/set1/scroller.png"));
								} catch (final Exception ex2) {
									ex2.printStackTrace();
								}
								Tranz.setScrollThumb(tranz, tranz.resizeImage(Tranz.scrollThumb(tranz), 5, 20));
								Tranz.setScrollImagesReady(tranz, true);
							}
							g.drawImage(Tranz.scrollTrack(tranz), totalhight - 3, listy, 20);
							g.setColor(2115165);
							final int mty = trackheight / this.totalitems;
							int move = this.cursor;
							if (move == -1) {
								move = 0;
							}
							g.drawImage(Tranz.scrollThumb(tranz), totalhight - 5, listy + move * mty, 20);
						}

					}

				} else if (Tranz.screen(tranz) == 11) {
					int ypos = totalhight / 5;
					final int recheight = Tranz.font(tranz).getHeight() + 1;

					try {
						this.image = Image.createImage("/set1/lowbar.png");
					} catch (final Exception e) {
						e.printStackTrace();
					}
					this.image = tranz.resizeImage(this.image, totalhight, Tranz.font(tranz).getHeight() + 4);
					g.drawImage(this.image, 0, maxheight - this.image.getHeight(), 20);
					if (Tranz.infoText(tranz).length() != 0 && Tranz.infoText(tranz).indexOf('|') != -1) {
						final String newcontacts[] = Tranz.Split(Tranz.infoText(tranz), ",");
						try {
							this.image = Image.createImage("/set1/red.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}

						this.totalitems = newcontacts.length;
						int visible = (maxheight - ypos - recheight) / recheight;
						// One row less is shown than fits, to leave space for the bottom bar.
						visible--;
						final int listy = ypos;
						Tranz.setFirstShown(tranz, Tranz.fileStart(tranz));
						int row = 0;
						g.setColor(0);
						g.setFont(Tranz.boldFont(tranz));
						g.drawString("Friend Suggestions", totalhight / 2, 10, 17);
						if (!Tranz.firstRun(tranz)) {
							g.drawString("Add", 3, maxheight - 1, 36);
							g.drawString("Back", totalhight - 3, maxheight - 1, 40);
						} else {
							g.drawString("Ok", 3, maxheight - 1, 36);
							g.drawString("Skip", totalhight - 3, maxheight - 1, 40);
						}

						g.setFont(Tranz.font(tranz));
						for (int index = Tranz.fileStart(tranz); index < this.totalitems; index++) {
							if (row % 2 == 0) {
								g.setColor(14937329);
								g.fillRect(0, ypos, totalhight, Tranz.font(tranz).getHeight());
								g.setColor(0);
							}
							final String[] nm = Tranz.Split(newcontacts[index], "|");
							if (Tranz.fileFocus(tranz) == index) {
								// The focused suggestion's raw entry is stored for the Add action.
								Tranz.setSuggestion(tranz, newcontacts[index]);
								g.drawImage(Tranz.selectionImage(tranz), 0, ypos, 20);
							}

							if (Tranz.fileMenu(tranz) == index) {
								g.setColor(16711680);
							} else {
								g.setColor(0);
							}
							g.drawImage(this.image, 5, ypos + Tranz.font(tranz).getHeight() / 2, 6);
							g.drawString(nm[0], 20 + 5, ypos, 20);
							ypos += recheight;
							if (row == visible) {
								Tranz.setLastShown(tranz, index);
								break;
							}
							row++;
						}
						if (this.totalitems > visible) {
							final int trackheight = maxheight - listy - (Tranz.font(tranz).getHeight() << 1);
							if (!Tranz.scrollImagesReady(tranz)) {
								try {
									Tranz.setScrollTrack(tranz, Image.createImage("/set1/cover.png"));
								} catch (final Exception ex) {
									ex.printStackTrace();
								}
								Tranz.setScrollTrack(tranz, tranz.resizeImage(Tranz.scrollTrack(tranz), 2, trackheight));
								try {
									Tranz.setScrollThumb(tranz, Image.createImage("/set1/scroller.png"));
								} catch (final Exception ex2) {
									ex2.printStackTrace();
								}
								Tranz.setScrollThumb(tranz, tranz.resizeImage(Tranz.scrollThumb(tranz), 5, 20));
								Tranz.setScrollImagesReady(tranz, true);
							}
							g.drawImage(Tranz.scrollTrack(tranz), totalhight - 3, listy, 20);
							g.setColor(2115165);
							final int stl = trackheight / this.totalitems;
							int move = Tranz.fileFocus(tranz);
							if (move == -1) {
								move = 0;
							}
							g.drawImage(Tranz.scrollThumb(tranz), totalhight - 5, listy + move * stl, 20);
						}
						// The suggestion popup offers two rows. File menu focus 0 is phonebook and
						// 1 is app friends.
						if (Tranz.fileMenu(tranz) >= 0) {
							g.setColor(16777215);
							final int width = Tranz.font(tranz).stringWidth("Add to Tranz friends") + 20;

							try {
								this.image = Image.createImage("/set1/curve.png");
							} catch (final Exception e) {
								e.printStackTrace();
							}
							this.image = tranz.resizeImage(this.image, width + 10,
									(Tranz.font(tranz).getHeight() << 1) + 10 + 10 + 10);
							g.drawImage(this.image, totalhight / 2 - width / 2 - 5, maxheight / 2 - width / 2 - 5, 20);
							g.fillRoundRect(totalhight / 2 - width / 2, maxheight / 2 - width / 2, width,
									(Tranz.font(tranz).getHeight() << 1) + 10 + 10, 5, 5);
							g.setFont(Tranz.font(tranz));
							this.itemgap = Tranz.font(tranz).getHeight() + 1;
							final int popupy = maxheight / 2 - width / 2 + 2;
							final int ptl = totalhight / 2 - width / 2 + 2;
							this.curwidth = width - 10;
							try {
								this.image = Image.createImage("/set1/green.png");
							} catch (final Exception ex3) {
								ex3.printStackTrace();
							}
							g.drawImage(this.image, totalhight / 2, popupy, 17);
							final int mn = popupy + this.image.getHeight() + 2;
							if (Tranz.fileMenuFocus(tranz) == 0) {
								g.setColor(11459833);
								g.fillRect(ptl - 1, mn, width - 2, Tranz.font(tranz).getHeight());
								g.setColor(0);
							}
							g.setColor(0);

							g.drawString("Add to phonebook", ptl + 3, mn, 20);
							if (Tranz.fileMenuFocus(tranz) == 1) {
								g.setColor(11459833);
								g.fillRect(ptl - 1, mn + recheight, width - 2, Tranz.font(tranz).getHeight());
								g.setColor(0);
							}
							g.setColor(0);
							g.drawString("Add to Tranz friends", ptl + 3, mn + recheight, 20);
						}
					} else {
						g.setColor(0);
						g.setFont(Tranz.boldFont(tranz));
						if (!Tranz.firstRun(tranz)) {
							g.drawString("Back", totalhight - 3, maxheight - 1, 40);
						} else {
							g.drawString("Next", 3, maxheight - 1, 36);
						}
						g.drawString("Friend Suggestions", totalhight / 2, 10, 17);
						g.setFont(Tranz.font(tranz));
						g.drawString("No Friend Suggestions", 5, recheight + 20, 20);

					}
				}

				// dialogs drawn over the current screen
				if (tranz.popup != 0) {
					Tranz.setMenuOpen(tranz, false);
					tranz.menuFocus = 0;
					int boxheight = 0;
					// Most popups share a dimmed backdrop and a bottom panel five lines tall.
					// Popups 4, 6, 9, 10 and 13 draw their own frames, and 4 is framed here.
					if (tranz.popup != 4 && tranz.popup != 6 && tranz.popup != 9 && tranz.popup != 10
							&& tranz.popup != 13) {
						try {
							this.image = Image.createImage("/set1/cover.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						this.image = tranz.resizeImage(this.image, totalhight, maxheight);
						g.drawImage(this.image, 0, 0, 20);
						g.setColor(16777215);
						final int panelheight = Tranz.font(tranz).getHeight() * 5;
						g.fillRoundRect(0, maxheight - panelheight, totalhight, panelheight + 10, 5, 5);
						try {
							this.image = Image.createImage("/set1/lowbar.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						this.image = tranz.resizeImage(this.image, totalhight, Tranz.font(tranz).getHeight() + 4);
						g.drawImage(this.image, 0, maxheight - this.image.getHeight(), 20);
					} else if (tranz.popup == 4) {
						// Compose always has focus on To (11) or Message (12). Any other focus
						// value becomes To.
						if (Tranz.fieldFocus(tranz) != 11 && Tranz.fieldFocus(tranz) != 12) {
							Tranz.setFieldFocus(tranz, 11);
						}
						boxheight = Tranz.boldFont(tranz).getHeight() * 9;
						try {
							this.image = Image.createImage("/set1/curve.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						this.image = tranz.resizeImage(this.image, totalhight + 8, maxheight - boxheight + 8);
						g.drawImage(this.image, 0, maxheight - boxheight - 8, 20);
						g.setColor(0xffffff);
						g.fillRoundRect(0, maxheight - boxheight, totalhight, boxheight + 10, 5, 5);
						try {
							this.image = Image.createImage("/set1/lowbar.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						this.image = tranz.resizeImage(this.image, totalhight, Tranz.font(tranz).getHeight() + 4);
						g.drawImage(this.image, 0, maxheight - this.image.getHeight(), 20);
					}
					g.setFont(Tranz.font(tranz));
					g.setColor(0);
					if (tranz.popup == 1) {
						int ypos = maxheight - Tranz.font(tranz).getHeight() * 5 + 10;
						String myks = "";
						// The trailing space lets the wrap flush the last word. The loop stops one
						// character short of the full text.
						final String given = Tranz.popupMessage(tranz) + " ";
						int linestart = 0;
						g.setFont(Tranz.font(tranz));

						try {
							for (int mc = 0; mc < given.length(); mc++) {
								if (Tranz.font(tranz).stringWidth(myks) > totalhight - 20) {
									int newpos = mc - 1;
									for (int xx = mc - 1; xx > mc - 7; xx--) {
										if (given.substring(xx, xx + 1).equals(" ")) {
											myks = given.substring(linestart, xx);
											newpos = xx + 1;
											break;
										}
									}
									g.drawString(myks, 4 + 4, ypos, 20);
									ypos = ypos + Tranz.font(tranz).getHeight() + 1;
									myks = "";
									linestart = newpos;
								} else {
									myks = given.substring(linestart, mc);
								}
							}
							if (myks.length() != 0) {
								g.drawString(myks, 4 + 4, ypos, 20);
							}
						} catch (final Exception e) {
						}

						g.setFont(Tranz.boldFont(tranz));
						g.drawString("OK", 3, maxheight - 1, 36);

					} else if (tranz.popup == 2) {
						final int ypos = maxheight - Tranz.font(tranz).getHeight() * 5 + 10;
						g.drawString("Activation Code sent!", 3, ypos, 20);
						g.drawString("Please check sms.", 3, ypos + Tranz.font(tranz).getHeight(), 20);
						g.setFont(Tranz.boldFont(tranz));
						g.drawString("Exit", 3, maxheight - 1, 36);
					} else if (tranz.popup == 4) {
						this.numeric = false;
						g.setFont(Tranz.boldFont(tranz));
						if (Tranz.fieldFocus(tranz) == 11 && Tranz.recipients().length() > 0
								|| Tranz.fieldFocus(tranz) == 12 && Tranz.composeText().length() > 0) {
							g.drawString("Clear", totalhight - 3, maxheight - 1, 40);
						} else {
							g.drawString("Cancel", totalhight - 3, maxheight - 1, 40);
						}
						g.drawString("Send", 3, maxheight - 1, 36);

						final int ypos = (maxheight - boxheight) + Tranz.font(tranz).getHeight() + 2;
						g.drawString("To :", 7, ypos, 20);
						g.drawString("Message :", 7, ypos + Tranz.boldFont(tranz).getHeight() + 5, 20);
						g.setFont(Tranz.font(tranz));
						final int xpos = Tranz.boldFont(tranz).stringWidth("To :") + 10;
						if (Tranz.fieldFocus(tranz) == 11) {
							g.setColor(14671839);
							g.fillRect(xpos, ypos, totalhight - xpos - 7, Tranz.boldFont(tranz).getHeight());
							g.setColor(11459833);
						} else {
							g.setColor(0);
						}
						g.drawRect(xpos, ypos, totalhight - xpos - 7, Tranz.boldFont(tranz).getHeight());
						g.setColor(0);
						// A recipient list wider than the field shows only its last 10 characters.
						if (Tranz.font(tranz).stringWidth(Tranz.recipients()) > totalhight - xpos) {
							g.drawString(Tranz.recipients().substring(Tranz.recipients().length() - 10), xpos + 2, ypos,
									20);
						} else {
							g.drawString(Tranz.recipients(), xpos + 2, ypos, 20);
						}
						if (Tranz.fieldFocus(tranz) == 12) {
							g.setColor(14671839);
							g.fillRect(7, ypos + (Tranz.boldFont(tranz).getHeight() << 1) + 10, totalhight - 14,
									Tranz.boldFont(tranz).getHeight() << 2);
							g.setColor(11459833);
						} else {
							g.setColor(0);
						}

						g.drawRect(7, ypos + (Tranz.boldFont(tranz).getHeight() << 1) + 10, totalhight - 14,
								Tranz.boldFont(tranz).getHeight() << 2);
						g.setColor(0);
						int msgy = ypos + (Tranz.boldFont(tranz).getHeight() << 1) + 7;
						String myks = "";
						final String given = Tranz.composeText() + " ";
						int linestart = 0;
						g.setFont(Tranz.font(tranz));

						try {
							for (int mc = 0; mc < given.length(); mc++) {
								if (Tranz.font(tranz).stringWidth(myks) > totalhight - 20) {
									int newpos = mc - 1;
									for (int xx = mc - 1; xx > mc - 7; xx--) {
										if (given.substring(xx, xx + 1).equals(" ")) {
											myks = given.substring(linestart, xx);
											newpos = xx + 1;
											break;
										}
									}
									g.drawString(myks, 4 + 4, msgy, 20);
									msgy = msgy + Tranz.font(tranz).getHeight() + 1;
									myks = "";
									linestart = newpos;
								} else {
									myks = given.substring(linestart, mc);
								}
							}
							if (myks.length() != 0) {
								g.drawString(myks, 4 + 4, msgy, 20);
							}
						} catch (final Exception e) {
						}

						// drop-down of up to five friends matching the last recipient
						if (Tranz.fieldFocus(tranz) == 11 && Tranz.recipients().length() > 0) {
							final int recheight2 = Tranz.font(tranz).getHeight();
							this.matchcounts = 0;
							// At most five suggestions are kept. numeric is true only when at
							// least one friend matched.
							this.alist = new String[5];
							String check;
							if (Tranz.recipients().length() > 0 && Tranz.recipients().indexOf(",") != -1) {
								final String[] newcontacts = Tranz.Split(Tranz.recipients(), ",");
								check = newcontacts[newcontacts.length - 1];
							} else {
								check = Tranz.recipients();
							}

							if (check.length() > 0
									&& !Tranz.recipients().substring(Tranz.recipients().length() - 1).equals(",")) {
								final String newcontacts[] = Tranz.Split(Tranz.friends(), ",");
								for (int index = 0; index < newcontacts.length; index++) {
									final String[] nm = Tranz.Split(newcontacts[index], "|");
									if (nm[0].indexOf(check) != -1) {
										this.numeric = true;
										this.alist[this.matchcounts] = nm[0];
										this.matchcounts++;
										if (this.matchcounts == 5) {
											break;
										}
									}
								}
								if (this.numeric) {
									g.drawRect(xpos - 1, (ypos + Tranz.font(tranz).getHeight() + 2) - 1,
											totalhight - xpos - 6, Tranz.font(tranz).getHeight() * this.matchcounts + 1);
									g.setColor(14277081);
									g.fillRect(xpos, ypos + Tranz.font(tranz).getHeight() + 2, totalhight - xpos - 7,
											Tranz.font(tranz).getHeight() * this.matchcounts);
									g.setColor(0);
									int listy = ypos + recheight2 + 2;
									for (int mf = 0; mf < this.matchcounts; mf++) {
										// fromposition marks the highlighted suggestion. -1
										// highlights none.
										if (this.fromposition == mf) {
											g.setColor(11459833);
											g.fillRect(xpos, listy, totalhight - xpos - 8, recheight2);
											g.setColor(0);
										}
										g.drawString(this.alist[mf], xpos + 4, listy, 20);
										listy += recheight2;
									}
								}
							}
						}

					} else if (tranz.popup == 5) {
						final int ypos = maxheight - Tranz.font(tranz).getHeight() * 5 + 10;
						g.drawString("Would you like to update Tranz?", 3, ypos, 20);
						g.drawString("Application will exit.", 3, ypos + Tranz.font(tranz).getHeight(), 20);
						g.setFont(Tranz.boldFont(tranz));
						g.drawString("Yes", 3, maxheight - 1, 36);
						g.drawString("No", totalhight - 3, maxheight - 1, 40);
					} else if (tranz.popup == 6) {
						final int recheight2 = Tranz.font(tranz).getHeight() + 1;

						g.setColor(16777215);
						try {
							this.image = Image.createImage("/set1/curve.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						// The about box is centred with room for the icon and five text lines.
						int ypos = maxheight / 2 - (52 + recheight2 * 5 + 5) / 2;
						this.image = tranz.resizeImage(this.image, totalhight, 52 + recheight2 * 5 + 25);
						g.drawImage(this.image, 0, ypos - 10, 20);
						try {
							this.image = Image.createImage("/set1/tranz-ico.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						g.fillRoundRect(10, ypos, totalhight - 10 - 10, this.image.getHeight() + recheight2 * 5 + 5, 10,
								10);
						ypos += 10;
						g.drawImage(this.image, totalhight / 2, ypos, 17);
						ypos += this.image.getHeight() + 1 + 4;
						g.setColor(0);
						g.drawString("Tranz t1.915", 16, ypos, 20);
						ypos += recheight2;
						g.setColor(0xff);
						g.drawString("www.app-site.example", 16, ypos, 20);
						ypos += recheight2;
						g.setColor(0);
						g.drawString("\u00a9 2010 Sample Labs", 16, ypos, 20);
						ypos += recheight2;

						g.drawString("All rights reserved.", 16, ypos, 20);

					} else if (tranz.popup == 7) {
						int ypos = maxheight - Tranz.font(tranz).getHeight() * 5 + 10;
						g.drawString("File Rename :", 3, ypos, 20);
						final int recheight2 = Tranz.font(tranz).getHeight();

						ypos += recheight2 + 5;
						g.setColor(11459833);
						g.drawRect(5, ypos, totalhight - 10, recheight2);
						g.setColor(14606046);
						g.fillRect(5 + 1, ypos + 1, totalhight - 10 - 1, recheight2 - 1);
						g.setColor(0);
						g.drawString(Tranz.renameText(tranz), 7, ypos, 20);
						g.setFont(Tranz.boldFont(tranz));
						g.drawString("Rename", 3, maxheight - 1, 36);
						g.drawString("Cancel", totalhight - 3, maxheight - 1, 40);
					} else if (tranz.popup == 8) {
						final int ypos = maxheight - Tranz.font(tranz).getHeight() * 5 + 10;
						try {
							this.image = Image.createImage("/set1/exit.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						g.drawImage(this.image, 3, ypos, 20);
						g.setFont(Tranz.boldFont(tranz));
						g.drawString("Exit Tranz?", 3 + this.image.getWidth() + 5,
								ypos + this.image.getHeight() / 2 - Tranz.boldFont(tranz).getHeight() / 2, 20);
						g.drawString("Yes", 3, maxheight - 1, 36);
						g.drawString("No", totalhight - 3, maxheight - 1, 40);
					} else if (tranz.popup == 9) {
						final int panelheight = Tranz.font(tranz).getHeight() * 6;
						int myslist = maxheight / 2 - panelheight / 2;
						try {
							this.image = Image.createImage("/set1/curve.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						this.image = tranz.resizeImage(this.image, totalhight, panelheight + 10);
						g.drawImage(this.image, 0, myslist - 5, 20);
						g.setColor(16777215);
						g.fillRoundRect(5, myslist, totalhight - 10, panelheight, 5, 5);
						try {
							this.image = Image.createImage("/set1/lowbar.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						this.image = tranz.resizeImage(this.image, totalhight, Tranz.font(tranz).getHeight() + 4);
						g.drawImage(this.image, 0, maxheight - this.image.getHeight(), 20);
						myslist += 4;
						String myks = "";
						final String given = Tranz.infoText(tranz);
						int linestart = 0;
						g.setColor(0);
						g.setFont(Tranz.font(tranz));

						try {
							// The loop runs to length inclusive, so the last character is included
							// in the final line.
							for (int mc = 0; mc <= given.length(); mc++) {
								if (Tranz.font(tranz).stringWidth(myks) > totalhight - 28) {
									int newpos = mc - 1;
									for (int xx = mc - 1; xx > mc - 7; xx--) {
										if (given.substring(xx, xx + 1).equals(" ")) {
											myks = given.substring(linestart, xx);
											newpos = xx + 1;
											break;
										}
									}
									g.drawString(myks, 3 + 11, myslist, 20);
									myslist = myslist + Tranz.font(tranz).getHeight() + 1;
									myks = "";
									linestart = newpos;
								} else {
									myks = given.substring(linestart, mc);
								}
							}
							if (myks.length() != 0) {
								g.drawString(myks, 3 + 11, myslist, 20);
							}
						} catch (final Exception e) {
						}
					} else if (tranz.popup == 10) {
						final int panelheight = Tranz.font(tranz).getHeight() * 5;
						int myslist = maxheight - panelheight;
						try {
							this.image = Image.createImage("/set1/curve.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						this.image = tranz.resizeImage(this.image, totalhight, panelheight + 10);
						g.drawImage(this.image, 0, myslist - 5, 20);
						g.setColor(16777215);
						g.fillRoundRect(5, myslist, totalhight - 10, panelheight, 5, 5);
						try {
							this.image = Image.createImage("/set1/lowbar.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						this.image = tranz.resizeImage(this.image, totalhight, Tranz.font(tranz).getHeight() + 4);
						g.drawImage(this.image, 0, maxheight - this.image.getHeight(), 20);
						myslist += 4;
						g.setColor(0);
						g.setFont(Tranz.boldFont(tranz));
						g.drawString("Mobile Number :", 7, myslist, 20);
						g.setFont(Tranz.font(tranz));
						final int recheight2 = Tranz.font(tranz).getHeight() + 1;

						myslist += recheight2 + 2;
						g.setColor(11459833);
						g.drawRect(7, myslist, totalhight - 14, recheight2);
						// justfromsel 0 focuses the number field and 1 focuses the phonebook link.
						if (this.justfromsel == 0) {
							g.setColor(14606046);
							g.fillRect(7 + 1, myslist + 1, totalhight - 14 - 1, recheight2 - 1);
						}
						g.setColor(0);
						g.drawString(Tranz.inputText(), 7, myslist, 20);
						myslist += recheight2 + 3;
						if (this.justfromsel == 1) {
							g.setColor(11459833);
							g.fillRect(7, myslist, Tranz.font(tranz).stringWidth("Select from phonebook"),
									Tranz.font(tranz).getHeight());
						}
						g.setColor(255);
						g.drawString("Select from phonebook", 7, myslist, 20);

						g.setFont(Tranz.boldFont(tranz));
						g.setColor(0);
						g.drawString("Ok", 3, maxheight - 1, 36);
						g.drawString("Cancel", totalhight - 3, maxheight - 1, 40);
					} else if (tranz.popup == 11) {
						final int myslist = maxheight - Tranz.font(tranz).getHeight() * 5 + 10;
						g.setFont(Tranz.boldFont(tranz));
						g.drawString("Report file for abuse?", 5, myslist + 5, 20);
						g.drawString("Yes", 3, maxheight - 1, 36);
						g.drawString("No", totalhight - 3, maxheight - 1, 40);
					} else if (tranz.popup == 12) {
						final int panelheight = Tranz.font(tranz).getHeight() * 5;
						int myslist = maxheight - panelheight;
						try {
							this.image = Image.createImage("/set1/curve.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						this.image = tranz.resizeImage(this.image, totalhight, panelheight + 10);
						g.drawImage(this.image, 0, myslist - 5, 20);
						g.setColor(16777215);
						g.fillRoundRect(5, myslist, totalhight - 10, panelheight, 5, 5);
						try {
							this.image = Image.createImage("/set1/lowbar.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						this.image = tranz.resizeImage(this.image, totalhight, Tranz.font(tranz).getHeight() + 4);
						g.drawImage(this.image, 0, maxheight - this.image.getHeight(), 20);
						myslist += 4;
						g.setColor(0);
						g.setFont(Tranz.boldFont(tranz));
						g.drawString("Shout :", 7, myslist, 20);
						g.setFont(Tranz.font(tranz));
						final int recheight2 = Tranz.font(tranz).getHeight() + 1;

						myslist += recheight2 + 2;
						g.setColor(11459833);
						g.drawRect(7, myslist, totalhight - 14, recheight2 << 1);
						if (this.justfromsel == 0) {
							g.setColor(14606046);
							g.fillRect(7 + 1, myslist + 1, totalhight - 14 - 1, (recheight2 << 1) - 1);
						}

						g.setColor(0);
						g.drawString(Tranz.inputText(), 7, myslist, 20);

						g.setFont(Tranz.boldFont(tranz));
						g.drawString("Ok", 3, maxheight - 1, 36);
						g.drawString("Cancel", totalhight - 3, maxheight - 1, 40);
					} else if (tranz.popup == 13) {
						final int panelheight = Tranz.font(tranz).getHeight() * 7;
						int myslist = maxheight - panelheight;
						try {
							this.image = Image.createImage("/set1/curve.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						this.image = tranz.resizeImage(this.image, totalhight, panelheight + 10);
						g.drawImage(this.image, 0, myslist - 5, 20);
						g.setColor(16777215);
						g.fillRoundRect(2, myslist, totalhight - 4, panelheight, 5, 5);
						try {
							this.image = Image.createImage("/set1/lowbar.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						this.image = tranz.resizeImage(this.image, totalhight, Tranz.font(tranz).getHeight() + 4);
						g.drawImage(this.image, 0, maxheight - this.image.getHeight(), 20);
						myslist += 4;
						g.setColor(0);
						g.setFont(Tranz.boldFont(tranz));
						g.drawString("To :", 7, myslist, 20);
						g.setFont(Tranz.font(tranz));
						g.setColor(11459833);
						final int recheight2 = Tranz.font(tranz).getHeight() + 1;
						myslist += recheight2 + 1;

						g.drawRect(7, myslist, totalhight - 14, recheight2);
						if (this.justfromsel == 0) {
							g.setColor(14606046);
							g.fillRect(7 + 1, myslist + 1, totalhight - 14 - 1, recheight2 - 1);
						}

						g.setColor(0);
						g.drawString(Tranz.inputText(), 9, myslist, 20);

						myslist += recheight2 + 5;
						g.setFont(Tranz.boldFont(tranz));
						g.drawString("File :", 7, myslist, 20);

						g.setFont(Tranz.font(tranz));
						myslist += recheight2 + 1;
						g.setColor(11459833);
						g.drawRect(7, myslist, totalhight - 14, recheight2);
						if (this.justfromsel == 1) {
							g.setColor(14606046);
							g.fillRect(7 + 1, myslist + 1, totalhight - 14 - 1, recheight2 - 1);
						}

						g.setColor(0);
						g.drawString(Tranz.sendFileName(tranz), 9, myslist, 20);
						g.setFont(Tranz.boldFont(tranz));
						g.drawString("Ok", 3, maxheight - 1, 36);
						g.drawString("Cancel", totalhight - 3, maxheight - 1, 40);
					} else if (tranz.popup == 14) {
						final int ypos = maxheight - Tranz.font(tranz).getHeight() * 5 + 10;
						g.setFont(Tranz.font(tranz));
						g.drawString("Invite friends to Tranz?", 5, ypos + 5, 20);
						g.setFont(Tranz.boldFont(tranz));
						g.drawString("Now", 3, maxheight - 1, 36);
						g.drawString("Later", totalhight - 3, maxheight - 1, 40);
					} else if (tranz.popup == 15) {
						final int panelheight = Tranz.font(tranz).getHeight() * 5;
						int myslist = maxheight - panelheight;
						try {
							this.image = Image.createImage("/set1/curve.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						this.image = tranz.resizeImage(this.image, totalhight, panelheight + 10);
						g.drawImage(this.image, 0, myslist - 5, 20);
						g.setColor(16777215);
						g.fillRoundRect(5, myslist, totalhight - 10, panelheight, 5, 5);
						try {
							this.image = Image.createImage("/set1/lowbar.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						this.image = tranz.resizeImage(this.image, totalhight, Tranz.font(tranz).getHeight() + 4);
						g.drawImage(this.image, 0, maxheight - this.image.getHeight(), 20);
						myslist += 4;
						g.setColor(0);
						g.setFont(Tranz.boldFont(tranz));
						g.drawString("Mobile Number :", 7, myslist, 20);
						g.setFont(Tranz.font(tranz));
						final int recheight2 = Tranz.font(tranz).getHeight() + 1;

						myslist += recheight2 + 2;
						g.setColor(11459833);
						g.drawRect(7, myslist, totalhight - 14, recheight2);
						if (this.justfromsel == 0) {
							g.setColor(14606046);
							g.fillRect(7 + 1, myslist + 1, totalhight - 14 - 1, recheight2 - 1);
						}
						g.setColor(0);
						g.drawString(Tranz.inputText(), 7, myslist, 20);

						g.setFont(Tranz.boldFont(tranz));
						g.drawString("Ok", 3, maxheight - 1, 36);
						g.drawString("Cancel", totalhight - 3, maxheight - 1, 40);
					} else if (tranz.popup == 16) {
						final int ypos = maxheight - Tranz.font(tranz).getHeight() * 5 + 10;
						g.setFont(Tranz.font(tranz));
						g.drawString("Import files to collection?", 5, ypos + 5, 20);
						g.setFont(Tranz.boldFont(tranz));
						g.drawString("Now", 3, maxheight - 1, 36);
						g.drawString("Later", totalhight - 3, maxheight - 1, 40);
					} else if (tranz.popup == 17) {
						final int ypos = maxheight - Tranz.font(tranz).getHeight() * 5 + 10;
						g.setFont(Tranz.boldFont(tranz));
						g.drawString("Remove this entry?", 5, ypos + 5, 20);
						g.drawString("Yes", 3, maxheight - 1, 36);
						g.drawString("No", totalhight - 3, maxheight - 1, 40);
					} else if (tranz.popup == 18) {
						final int ypos = maxheight - Tranz.font(tranz).getHeight() * 5 + 10;
						g.setFont(Tranz.boldFont(tranz));
						g.drawString("Not a Tranz user.", 5, ypos + 5, 20);
						g.drawString("Invite to Tranz?", 5, ypos + (Tranz.font(tranz).getHeight() + 2), 20);
						g.drawString("Yes", 3, maxheight - 1, 36);
						g.drawString("No", totalhight - 3, maxheight - 1, 40);
					} else if (tranz.popup == 19) {
						final int panelheight = Tranz.font(tranz).getHeight() * 5;
						int yoffset = maxheight - panelheight;
						try {
							this.image = Image.createImage("/set1/curve.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						this.image = tranz.resizeImage(this.image, totalhight, panelheight + 10);
						g.drawImage(this.image, 0, yoffset - 5, 20);
						g.setColor(16777215);
						g.fillRoundRect(5, yoffset, totalhight - 10, panelheight, 5, 5);
						try {
							this.image = Image.createImage("/set1/lowbar.png");
						} catch (final Exception e) {
							e.printStackTrace();
						}
						this.image = tranz.resizeImage(this.image, totalhight, Tranz.font(tranz).getHeight() + 4);
						g.drawImage(this.image, 0, maxheight - this.image.getHeight(), 20);
						yoffset += 4;
						g.setColor(0);
						g.setFont(Tranz.boldFont(tranz));
						// Saved addresses are read from the "email" store on every frame that
						// shows this popup.
						tranz.emailList = tranz.OpenDatabase("email");

						final String[] words = Tranz.Split(tranz.emailList, ",");

						g.drawString("Email :", 7, yoffset, 20);
						g.setFont(Tranz.font(tranz));
						final int recheight2 = Tranz.font(tranz).getHeight() + 1;

						yoffset += recheight2 + 2;
						g.setColor(11459833);
						g.drawRect(7, yoffset, totalhight - 14, recheight2);
						g.setColor(14606046);
						g.fillRect(7 + 1, yoffset + 1, totalhight - 14 - 1, recheight2 - 1);
						g.setColor(0);
						g.drawString(Tranz.inputText(), 7, yoffset, 20);
						yoffset += recheight2;

						// suggest the first saved address containing the typed text
						Tranz.setEmailMatch(tranz, -1);
						try {
							if (Tranz.inputText().length() > 0) {
								for (int mf = 0; mf < words.length; mf++) {
									if (words[mf].indexOf(Tranz.inputText()) != -1
											&& !words[mf].equals(Tranz.inputText()) && words[mf].length() > 0) {
										g.setColor(13553358);
										g.fillRect(8, yoffset, totalhight - 16, recheight2);
										g.setColor(0);
										Tranz.setEmailMatch(tranz, mf);
										g.drawString(words[mf], 10, yoffset, 20);
										break;
									}
								}
							}
						} catch (final Exception e) {
						}
						g.setFont(Tranz.boldFont(tranz));
						g.setColor(0);
						g.drawString("Ok", 3, maxheight - 1, 36);
						if (Tranz.inputText().length() > 0) {
							g.drawString("Clear", totalhight - 3, maxheight - 1, 40);
						} else {
							g.drawString("Cancel", totalhight - 3, maxheight - 1, 40);
						}
					}
				}
				// The wait overlay covers everything drawn before it, including popups.
				if (tranz.waiting == 1) {
					try {
						this.image = Image.createImage("/set1/cover.png");
					} catch (final Exception e) {
						e.printStackTrace();
					}
					this.image = tranz.resizeImage(this.image, totalhight, maxheight);
					g.drawImage(this.image, 0, 0, 20);

					try {
						this.image = Image.createImage("/set1/wait.png");
					} catch (final Exception ex2) {
						ex2.printStackTrace();
					}
					g.drawImage(this.image, totalhight / 2, maxheight / 2, Graphics.VCENTER | Graphics.HCENTER);
					g.setColor(0xffffff);
					g.drawString("Please wait...", totalhight / 2 + 5, maxheight / 2 + this.image.getHeight() / 2 + 5, 17);
				}

				// options menu with the tools submenu
				if (Tranz.menuOpen(tranz)) {
					// The menu has seven rows drawn upward from the soft key bar, one font line
					// each. menuFocus 0 to 6 selects a row.
					final int boxheight = (Tranz.font(tranz).getHeight() << 3) + 2;
					// The menu width is measured from a fixed sample string, not from the longest
					// label.
					final int breadth = Tranz.font(tranz).stringWidth("Invite FriendAA");
					try {
						this.image = Image.createImage("/set1/curve.png");
					} catch (final Exception e) {
						e.printStackTrace();
					}
					this.image = tranz.resizeImage(this.image, breadth + 8, boxheight - Tranz.font(tranz).getHeight() + 8);
					g.drawImage(this.image, -4, maxheight - boxheight - 4, 20);
					g.setColor(16777215);
					g.fillRect(0, maxheight - boxheight, breadth, boxheight - Tranz.font(tranz).getHeight());
					g.setFont(Tranz.font(tranz));
					g.setColor(0);
					if (tranz.menuFocus == 0) {
						g.setColor(11459833);
						g.fillRect(2, maxheight - (Tranz.font(tranz).getHeight() << 3), breadth - 4,
								Tranz.font(tranz).getHeight());
						g.setColor(0);
					}
					g.drawString("Import Files", 5, maxheight - (Tranz.font(tranz).getHeight() * 7) - 1, 36);
					if (tranz.menuFocus == 1) {
						g.setColor(11459833);
						g.fillRect(2, maxheight - (Tranz.font(tranz).getHeight() * 7), breadth - 4,
								Tranz.font(tranz).getHeight());
						g.setColor(0);
					}
					g.drawString("Private Send", 5, maxheight - (Tranz.font(tranz).getHeight() * 6) - 1, 36);
					if (tranz.menuFocus == 2) {
						g.setColor(11459833);
						g.fillRect(2, maxheight - (Tranz.font(tranz).getHeight() * 6), breadth - 4,
								Tranz.font(tranz).getHeight());
						g.setColor(0);
					}
					g.drawString("Compose", 5, maxheight - (Tranz.font(tranz).getHeight() * 5) - 1, 36);
					// Focus values above 6 are inside the Tools submenu, so the Tools row stays
					// highlighted.
					if (tranz.menuFocus == 3 || tranz.menuFocus > 6) {
						g.setColor(11459833);
						g.fillRect(2, maxheight - (Tranz.font(tranz).getHeight() * 5), breadth - 4,
								Tranz.font(tranz).getHeight());
						g.setColor(0);
					}
					try {
						this.image = Image.createImage("/set1/triangle.png");
					} catch (final Exception e2) {
						e2.printStackTrace();
					}
					this.image = tranz.resizeImage(this.image, 9, Tranz.font(tranz).getHeight() - 5);
					g.drawImage(this.image, breadth - 3 - 9,
							maxheight - (Tranz.font(tranz).getHeight() << 2) - 1 - Tranz.font(tranz).getHeight() / 2, 6);
					g.drawString("Tools", 5, maxheight - (Tranz.font(tranz).getHeight() << 2) - 1, 36);
					if (tranz.menuFocus == 4) {
						g.setColor(11459833);
						g.fillRect(2, maxheight - (Tranz.font(tranz).getHeight() << 2), breadth - 4,
								Tranz.font(tranz).getHeight());
						g.setColor(0);
					}
					g.drawString("Help", 5, maxheight - (Tranz.font(tranz).getHeight() * 3) - 1, 36);
					if (tranz.menuFocus == 5) {
						g.setColor(11459833);
						g.fillRect(2, maxheight - (Tranz.font(tranz).getHeight() * 3), breadth - 4,
								Tranz.font(tranz).getHeight());
						g.setColor(0);
					}
					g.drawString("About", 5, maxheight - (Tranz.font(tranz).getHeight() << 1) - 1, 36);
					if (tranz.menuFocus == 6) {
						g.setColor(11459833);
						g.fillRect(2, maxheight - (Tranz.font(tranz).getHeight() << 1) - 1, breadth - 4,
								Tranz.font(tranz).getHeight());
						g.setColor(0);
					}
					g.drawString("Exit", 5, maxheight - (Tranz.font(tranz).getHeight()) - 1, 36);

					g.drawRect(0, maxheight - boxheight, breadth, boxheight - Tranz.font(tranz).getHeight());
					// Submenu focus 7 to 11 selects Add Friend, Friend Suggestion, Sync Friends,
					// Update and Settings.
					if (tranz.menuFocus > 6) {
						final int subx = breadth - 20;
						final int len = Tranz.font(tranz).stringWidth(" Friend Suggestion  ");
						g.setColor(16777215);
						g.fillRect(subx, maxheight - (Tranz.font(tranz).getHeight() << 3) - 3, len,
								Tranz.font(tranz).getHeight() * 5 + 3);
						g.setColor(0);
						g.drawRect(subx, maxheight - (Tranz.font(tranz).getHeight() << 3) - 3, len,
								Tranz.font(tranz).getHeight() * 5 + 3);

						if (tranz.menuFocus == 7) {
							g.setColor(11459833);
							g.fillRect(subx + 3, maxheight - (Tranz.font(tranz).getHeight() << 3) - 1, len - 4,
									Tranz.font(tranz).getHeight());
							g.setColor(0);
						}
						g.drawString("Add Friend", subx + 5, maxheight - Tranz.font(tranz).getHeight() * 7 - 1, 36);
						if (tranz.menuFocus == 8) {
							g.setColor(11459833);
							g.fillRect(subx + 3, maxheight - Tranz.font(tranz).getHeight() * 7 - 1, len - 4,
									Tranz.font(tranz).getHeight());
							g.setColor(0);
						}
						g.drawString("Friend Suggestion", subx + 5, maxheight - Tranz.font(tranz).getHeight() * 6 - 1,
								36);
						if (tranz.menuFocus == 9) {
							g.setColor(11459833);
							g.fillRect(subx + 3, maxheight - Tranz.font(tranz).getHeight() * 6 - 1, len - 4,
									Tranz.font(tranz).getHeight());
							g.setColor(0);
						}
						g.drawString("Sync Friends", subx + 5, maxheight - Tranz.font(tranz).getHeight() * 5 - 1, 36);
						if (tranz.menuFocus == 10) {
							g.setColor(11459833);
							g.fillRect(subx + 3, maxheight - Tranz.font(tranz).getHeight() * 5 - 1, len - 4,
									Tranz.font(tranz).getHeight());
							g.setColor(0);
						}
						g.drawString("Update Tranz", subx + 5, maxheight - (Tranz.font(tranz).getHeight() << 2) - 1, 36);
						if (tranz.menuFocus == 11) {
							g.setColor(11459833);
							g.fillRect(subx + 3, maxheight - (Tranz.font(tranz).getHeight() << 2) - 1, len - 4,
									Tranz.font(tranz).getHeight());
							g.setColor(0);
						}
						g.drawString("Settings", subx + 5, maxheight - Tranz.font(tranz).getHeight() * 3 - 1, 36);
					}
				}
			}
			// The scratch image is dropped after each paint, so images are loaded again on the
			// next frame.
			this.image = null;
			return;
		} catch (final Exception ex) {
			return;
		}
	}

	private Image image;
	private int pressed;
	private int pressedx;
	private boolean dragged;
	private boolean numeric;
	private int fromposition;
	private String[] alist;
	private int totalitems;
	private int menuSelection;
	private int totalhight;
	private int maxheight;
	/**
	 * The focused field index on settings and on the input popups. Its meaning depends on the
	 * screen.
	 */
	private int justfromsel;
	/**
	 * The running focus slot counter for the shout feed.
	 */
	private int lx;
	/**
	 * Lines used so far from the subitems budget in the shout feed.
	 */
	private int pos2;
	private int totalshouts;
	private int subitems;
	private int cursor;
	private int buddycount;
	private int pos;
	private int filecount;
	private int itemgap;
	private int curwidth;
	private int matchcounts;
	private final Tranz tranz;
}
