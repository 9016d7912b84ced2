import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Canvas that routes every key press by application state, checked in a fixed order: a loading
 * state swallows all keys, then an open dialog, then the open menu, then the current screen. Most
 * state lives on the midlet and is reached through Tranz accessors. This class keeps only list
 * sizes, cursors and the compose-match selection.
 */
final class DragScrollCanvas extends Canvas
{
  private Image backBuffer;
  private int pendingCommand;
  private int count;
  private boolean addContact;
  private boolean hasMatch;
  private int selectedIndex;
  private String[] items;
  private int itemCount;
  private int layoutWidth;
  private int panelHeight;
  private int screenHeight;
  private int focusIndex;
  private int itemIndex;
  private int rowCount;
  private int itemCount2;
  private int rowOffset;
  private int cursor;
  private int listLength;
  private int menuMode;
  private int friendCount;
  private int friendRowCount;
  private int textLength;
  private int matchCount;
  private final Tranz midlet;

  protected final void keyPressed(int keyCode) {
    try {
      // While a network action is in progress, no key has any effect, including the soft keys.
      // Clearing loading is the only way input resumes.
      if (this.midlet.loading != 0) {
        return;
      }
      if (this.midlet.dialog != 0) {
        // Dialogs 6 and 9 are informational and close on any key, before the key code is even
        // looked at.
        if (this.midlet.dialog == 6 || this.midlet.dialog == 9) {
          this.midlet.dialog = 0;
          repaint();
        } else if (keyCode == -6) {
          if (this.midlet.dialog == 1) {
            this.midlet.dialog = 0;
            repaint();
          } else if (this.midlet.dialog == 2) {
            try {
              // destroyApp comes before notifyDestroyed so the midlet's own cleanup runs first. A
              // MIDletStateChangeException is only printed, and the exit still goes ahead.
              this.midlet.destroyApp(true);
            } catch (MIDletStateChangeException e) {
              e.printStackTrace();
            }
            this.midlet.notifyDestroyed();
          } else if (this.midlet.dialog == 3) {
            this.midlet.dialog = 0;
            this.midlet.canvas.repaint();
          } else if (this.midlet.dialog == 4) {
            if (this.hasMatch) {
              // 44 is the character code of ','. Everything after the last comma is dropped, which
              // is the partial name being typed, and then the chosen match is appended. With no
              // comma at all, the whole field is replaced.
              if (Tranz.getRecipients().indexOf(44) != -1) {
                Tranz.setRecipients(Tranz.getRecipients().substring(0, Tranz.getRecipients().lastIndexOf(44) + 1));
              } else {
                Tranz.setRecipients("");
              }
              Tranz.setRecipients(new StringBuffer().append(Tranz.getRecipients()).append(",").append(this.items[this.selectedIndex]).toString());
              this.midlet.canvas.repaint();
              return;
            }
            // The action code is assigned before the worker is created and started, so the value
            // is already in place when the new thread begins. Every worker launch in this class
            // keeps that order.
            this.midlet.action = 18;
            Tranz.setWorker(this.midlet, new ConnectionWorker(this.midlet));
            Tranz.getWorker(this.midlet).start();
          } else if (this.midlet.dialog == 5) {
            try {
              // Under MIDP, platformRequest returning true means the request can only be served
              // after the midlet exits, so the app shuts itself down. A false return leaves the
              // dialog open. Exceptions are ignored.
              if (this.midlet.platformRequest(Tranz.getDownloadUrl(this.midlet))) {
                this.midlet.destroyApp(true);
                this.midlet.notifyDestroyed();
              }
            } catch (Exception e2) {
            }
          } else if (this.midlet.dialog == 7) {
            // getOpenRow must still hold a valid index into getItemIds here. It is read before
            // being reset to -1, and the order matters: swapping the two lines would read index
            // -1.
            Tranz.setSelectedId(this.midlet, Tranz.getItemIds(this.midlet)[Tranz.getOpenRow(this.midlet)]);
            Tranz.setOpenRow(this.midlet, -1);
            Tranz.setOptionIndex(this.midlet, 0);
            // loading is set before the worker starts, so key presses are ignored until the action
            // completes.
            this.midlet.loading = 1;
            repaint();
            this.midlet.action = 3;
            Tranz.setWorker(this.midlet, new ConnectionWorker(this.midlet));
            Tranz.getWorker(this.midlet).start();
          } else if (this.midlet.dialog == 8) {
            try {
              this.midlet.destroyApp(true);
            } catch (MIDletStateChangeException e3) {
              e3.printStackTrace();
            }
            this.midlet.notifyDestroyed();
          } else if (this.midlet.dialog == 10) {
            // With an empty input, the left soft key does nothing and the dialog stays open.
            if (Tranz.getInputText().length() > 0) {
              Tranz.setTargetNumber(this.midlet, Tranz.getInputText());
              this.midlet.action = 24;
              Tranz.setWorker(this.midlet, new ConnectionWorker(this.midlet));
              Tranz.getWorker(this.midlet).start();
            }
          } else if (this.midlet.dialog == 11) {
            this.midlet.dialog = 0;
            this.midlet.action = 30;
            Tranz.setWorker(this.midlet, new ConnectionWorker(this.midlet));
            Tranz.getWorker(this.midlet).start();
          } else if (this.midlet.dialog == 12) {
            this.midlet.dialog = 0;
            this.midlet.action = 31;
            Tranz.setWorker(this.midlet, new ConnectionWorker(this.midlet));
            Tranz.getWorker(this.midlet).start();
          } else if (this.midlet.dialog == 13) {
            this.midlet.action = 32;
            Tranz.setWorker(this.midlet, new ConnectionWorker(this.midlet));
            Tranz.getWorker(this.midlet).start();
          } else if (this.midlet.dialog == 14) {
            // Dialog 14 leads into dialog 10 with the first field focused.
            this.focusIndex = 0;
            this.midlet.dialog = 10;
            repaint();
          } else if (this.midlet.dialog == 16) {
            Tranz.setPreviousScreen(this.midlet, Tranz.getScreen(this.midlet));
            this.midlet.action = 6;
            Tranz.setWorker(this.midlet, new ConnectionWorker(this.midlet));
            Tranz.getWorker(this.midlet).start();
          } else if (this.midlet.dialog == 17) {
            // menuMode 2 sends action 22 and every other mode sends 19. Both close the dialog
            // first.
            if (this.menuMode == 2) {
              this.midlet.dialog = 0;
              this.midlet.action = 22;
              Tranz.setWorker(this.midlet, new ConnectionWorker(this.midlet));
              Tranz.getWorker(this.midlet).start();
            } else {
              this.midlet.dialog = 0;
              this.midlet.action = 19;
              Tranz.setWorker(this.midlet, new ConnectionWorker(this.midlet));
              Tranz.getWorker(this.midlet).start();
            }
          } else if (this.midlet.dialog == 18) {
            this.midlet.dialog = 0;
            this.midlet.action = 33;
            Tranz.setWorker(this.midlet, new ConnectionWorker(this.midlet));
            Tranz.getWorker(this.midlet).start();
          } else if (this.midlet.dialog == 19) {
            this.midlet.dialog = 0;
            this.midlet.action = 36;
            Tranz.setWorker(this.midlet, new ConnectionWorker(this.midlet));
            Tranz.getWorker(this.midlet).start();
          }
        } else if (keyCode == -7) {
          if (this.midlet.dialog == 3) {
            this.midlet.action = 15;
            Tranz.setWorker(this.midlet, new ConnectionWorker(this.midlet));
            Tranz.getWorker(this.midlet).start();
            Tranz.setAlertActive(this.midlet, false);
            this.midlet.dialog = 0;
            this.midlet.canvas.repaint();
          } else if (this.midlet.dialog == 4) {
            // In the compose dialog, the right soft key acts as backspace on the focused field (11
            // = recipients, 12 = message text). Only when that field is already empty does it
            // clear both fields and close the dialog.
            if (Tranz.getInputField(this.midlet) == 11 && Tranz.getRecipients().length() > 0) {
              Tranz.setRecipients(Tranz.getRecipients().substring(0, Tranz.getRecipients().length() - 1));
              this.midlet.canvas.repaint();
            } else if (Tranz.getInputField(this.midlet) == 12 && Tranz.getMessageText().length() > 0) {
              Tranz.setMessageText(Tranz.getMessageText().substring(0, Tranz.getMessageText().length() - 1));
              this.midlet.canvas.repaint();
            } else {
              Tranz.setRecipients("");
              Tranz.setMessageText("");
              this.midlet.dialog = 0;
              this.midlet.canvas.repaint();
            }
          } else if (this.midlet.dialog == 5) {
            this.midlet.dialog = 0;
            repaint();
          } else if (this.midlet.dialog == 7) {
            this.midlet.dialog = 0;
            repaint();
          } else if (this.midlet.dialog == 8) {
            this.midlet.dialog = 0;
            repaint();
          } else if (this.midlet.dialog == 10) {
            Tranz.setInputText("");
            this.midlet.dialog = 0;
            // During onboarding, cancelling dialog 10 or 14 moves on to dialog 16 instead of
            // closing. The onboarding flag is cleared, so this redirect happens only once.
            if (Tranz.isOnboarding(this.midlet)) {
              this.midlet.dialog = 16;
              Tranz.setOnboarding(this.midlet, false);
            }
            repaint();
          } else if (this.midlet.dialog == 11) {
            Tranz.setFriendId(this.midlet, "");
            this.midlet.dialog = 0;
            repaint();
          } else if (this.midlet.dialog == 12) {
            Tranz.setInputText("");
            this.midlet.dialog = 0;
            repaint();
          } else if (this.midlet.dialog == 13) {
            Tranz.setInputText("");
            Tranz.setAttachment(this.midlet, "");
            Tranz.setTargetNumber(this.midlet, "");
            this.midlet.dialog = 0;
            repaint();
          } else if (this.midlet.dialog == 14) {
            if (Tranz.isOnboarding(this.midlet)) {
              this.midlet.dialog = 16;
              Tranz.setOnboarding(this.midlet, false);
            }
            this.midlet.canvas.repaint();
          } else if (this.midlet.dialog == 16) {
            this.midlet.dialog = 0;
            this.midlet.canvas.repaint();
          } else if (this.midlet.dialog == 17) {
            this.midlet.dialog = 0;
            this.midlet.canvas.repaint();
          } else if (this.midlet.dialog == 18) {
            this.midlet.dialog = 0;
            this.midlet.canvas.repaint();
          } else if (this.midlet.dialog == 19) {
            // In dialog 19 the right soft key is backspace until the text is empty. On the next
            // press it closes the dialog.
            if (Tranz.getInputText().length() == 0) {
              Tranz.setInputText("");
              this.midlet.dialog = 0;
              this.midlet.canvas.repaint();
              return;
            }
            Tranz.setInputText(Tranz.getInputText().substring(0, Tranz.getInputText().length() - 1));
            this.midlet.canvas.repaint();
          }
        } else if (keyCode == -2) {
          if (this.midlet.dialog == 4) {
            // Without a match list, up and down just toggle focus between the recipients field
            // (11) and the message field (12). With a list, they move the selection and wrap at
            // both ends among matchCount entries. For example, with 3 matches, down from 2 goes to
            // 0 and up from 0 goes to 2.
            if (!this.hasMatch) {
              if (Tranz.getInputField(this.midlet) == 11) {
                Tranz.setInputField(this.midlet, 12);
              } else {
                Tranz.setInputField(this.midlet, 11);
              }
            } else if (this.selectedIndex != this.matchCount - 1) {
              this.selectedIndex = this.selectedIndex + 1;
            } else {
              this.selectedIndex = 0;
            }
            this.midlet.canvas.repaint();
          } else if (this.midlet.dialog == 10) {
            // Dialog 10 has two focus targets. Down always selects 1 and up always selects 0, with
            // no wrap.
            this.focusIndex = 1;
            this.midlet.canvas.repaint();
          } else if (this.midlet.dialog == 13) {
            // Dialog 13 also has two targets, but both up and down toggle between them.
            if (this.focusIndex == 0) {
              this.focusIndex = 1;
            } else {
              this.focusIndex = 0;
            }
            repaint();
          }
        } else if (keyCode == -1) {
          if (this.midlet.dialog == 4) {
            if (!this.hasMatch) {
              if (Tranz.getInputField(this.midlet) == 11) {
                Tranz.setInputField(this.midlet, 12);
              } else {
                Tranz.setInputField(this.midlet, 11);
              }
            } else if (this.selectedIndex != 0) {
              this.selectedIndex = this.selectedIndex - 1;
            } else {
              this.selectedIndex = this.matchCount - 1;
            }
            this.midlet.canvas.repaint();
          } else if (this.midlet.dialog == 10) {
            this.focusIndex = 0;
            this.midlet.canvas.repaint();
          } else if (this.midlet.dialog == 13) {
            if (this.focusIndex == 0) {
              this.focusIndex = 1;
            } else {
              this.focusIndex = 0;
            }
            repaint();
          }
        } else if (keyCode == -3) {
          // Left closes the match list shown under the recipients field. It has no effect in any
          // other dialog.
          if (this.hasMatch) {
            this.hasMatch = false;
            this.midlet.canvas.repaint();
          }
        } else if (keyCode == -4 || keyCode == -5) {
          if (this.midlet.dialog == 4) {
            if (this.hasMatch) {
              // Selecting a match with fire or right keeps the text up to and including the last
              // comma, then appends the name and a trailing comma so the next name can be typed.
              // For example, "ann,bo" with match "carl" becomes "ann,carl,".
              if (Tranz.getRecipients().indexOf(44) != -1) {
                Tranz.setRecipients(Tranz.getRecipients().substring(0, Tranz.getRecipients().lastIndexOf(44) + 1));
                Tranz.setRecipients(new StringBuffer().append(Tranz.getRecipients()).append(this.items[this.selectedIndex]).append(",").toString());
              } else {
                Tranz.setRecipients(new StringBuffer().append(this.items[this.selectedIndex]).append(",").toString());
              }
              this.midlet.canvas.repaint();
              return;
            } else if (Tranz.getInputField(this.midlet) == 11) {
              Tranz.setEditTarget(this.midlet, 0);
              this.midlet.textBox = new Callback(this.midlet, "To :", "", 300, 0);
              this.midlet.textBox.setString(Tranz.getRecipients());
              Tranz.getDisplay(this.midlet).setCurrent(this.midlet.textBox);
            } else {
              Tranz.setEditTarget(this.midlet, 1);
              this.midlet.textBox = new Callback(this.midlet, "Message :", "", 300, 0);
              this.midlet.textBox.setString(Tranz.getMessageText());
              Tranz.getDisplay(this.midlet).setCurrent(this.midlet.textBox);
            }
          } else if (this.midlet.dialog == 7 && keyCode == -5) {
            this.midlet.textBox = new Callback(this.midlet, "Filename", "", 300, 0);
            this.midlet.textBox.setString(Tranz.getFileName(this.midlet));
            Tranz.getDisplay(this.midlet).setCurrent(this.midlet.textBox);
          } else if (this.midlet.dialog == 8 && keyCode == -5) {
            try {
              this.midlet.destroyApp(true);
            } catch (MIDletStateChangeException e4) {
              e4.printStackTrace();
            }
            this.midlet.notifyDestroyed();
          } else if (this.midlet.dialog != 10 || keyCode != -5) {
            if (this.midlet.dialog == 12 && keyCode == -5) {
              if (this.focusIndex == 0) {
                this.midlet.textBox = new Callback(this.midlet, "Shout", "", 300, 0);
                this.midlet.textBox.setString(Tranz.getInputText());
                Tranz.getDisplay(this.midlet).setCurrent(this.midlet.textBox);
                return;
              }
              this.midlet.sendInvites();
            } else if (this.midlet.dialog != 13 || keyCode != -5) {
              if (this.midlet.dialog == 19 && keyCode == -5) {
                // The suggestion list is a comma-separated string. An index past its end throws,
                // and the exception is ignored, so the input text stays unchanged.
                if (Tranz.getSuggestionIndex(this.midlet) != -1) {
                  String[] ss = Tranz.Split(this.midlet.suggestionList, ",");
                  try {
                    Tranz.setInputText(ss[Tranz.getSuggestionIndex(this.midlet)]);
                    repaint();
                  } catch (Exception e5) {
                  }
                }
              }
            } else if (this.focusIndex == 0) {
              Tranz.setTargetNumber(this.midlet, "");
              this.midlet.curForm = 13;
              Tranz.setPreviousScreen(this.midlet, Tranz.getScreen(this.midlet));
              this.midlet.getContacts();
            } else {
              this.midlet.curForm = 14;
              Tranz.setPreviousScreen(this.midlet, Tranz.getScreen(this.midlet));
              Tranz.setFileBrowser(this.midlet, new CommandHolder(Display.getDisplay(this.midlet)));
              Tranz.getFileBrowser(this.midlet).setTitle("Send File");
              Tranz.getFileBrowser(this.midlet).showDirectory("");
              Tranz.getFileBrowser(this.midlet).addCommand(CommandHolder.okCommand);
              // A new Cancel command object is created each time the browser is built. The command
              // listener is the midlet, so browser commands are handled there, not here.
              Tranz.setCancelCommand(this.midlet, new Command("Cancel", 3, 0));
              Tranz.getFileBrowser(this.midlet).addCommand(Tranz.getCancelCommand(this.midlet));
              Tranz.getFileBrowser(this.midlet).setSelectCommand(CommandHolder.okCommand);
              Tranz.getFileBrowser(this.midlet).setCommandListener(this.midlet);
              Tranz.getDisplay(this.midlet).setCurrent(Tranz.getFileBrowser(this.midlet));
            }
          } else if (this.focusIndex == 0) {
            this.midlet.textBox = new Callback(this.midlet, "Mobile Number", "", 300, 0);
            this.midlet.textBox.setString(Tranz.getInputText());
            Tranz.getDisplay(this.midlet).setCurrent(this.midlet.textBox);
          } else {
            Tranz.setPreviousScreen(this.midlet, Tranz.getScreen(this.midlet));
            this.midlet.sendInvites();
          }
        } else {
          // any other key opens the matching text editor or is passed on as typed input
          if (this.midlet.dialog == 4) {
            if (Tranz.getInputField(this.midlet) == 11) {
              this.selectedIndex = 0;
              this.midlet.MakeKey(keyCode);
              return;
            }
            Tranz.setEditTarget(this.midlet, 1);
            this.midlet.textBox = new Callback(this.midlet, "Message :", "", 300, 0);
            this.midlet.textBox.setString(Tranz.getMessageText());
            Tranz.getDisplay(this.midlet).setCurrent(this.midlet.textBox);
          } else if (this.midlet.dialog == 7) {
            this.midlet.textBox = new Callback(this.midlet, "Filename", "", 300, 0);
            this.midlet.textBox.setString(Tranz.getFileName(this.midlet));
            Tranz.getDisplay(this.midlet).setCurrent(this.midlet.textBox);
          } else if (this.midlet.dialog == 10 && Tranz.getInputField(this.midlet) == 0) {
            if (this.focusIndex == 0) {
              this.midlet.textBox = new Callback(this.midlet, "Mobile Number", "", 20, 2);
              this.midlet.textBox.setString(Tranz.getInputText());
              Tranz.getDisplay(this.midlet).setCurrent(this.midlet.textBox);
            }
          } else if (this.midlet.dialog == 12) {
            if (this.focusIndex == 0) {
              this.midlet.textBox = new Callback(this.midlet, "Shout", "", 300, 0);
              this.midlet.textBox.setString(Tranz.getInputText());
              Tranz.getDisplay(this.midlet).setCurrent(this.midlet.textBox);
            }
          } else if (this.midlet.dialog == 19) {
            // Field 22 marks typing as belonging to dialog 19 before the key is handed to MakeKey.
            Tranz.setInputField(this.midlet, 22);
            this.midlet.MakeKey(keyCode);
          }
        }
      } else if (Tranz.isMenuOpen(this.midlet)) {
        if (keyCode == -2) {
          // The menu has two independent rings: entries 0–6 form the main menu and 7–11 form a
          // submenu. Up and down wrap within the current ring only. For example, down from 11 goes
          // to 7, and up from 0 goes to 6.
          if (this.midlet.menuIndex > 6) {
            if (this.midlet.menuIndex != 11) {
              this.midlet.menuIndex = this.midlet.menuIndex + 1;
            } else {
              this.midlet.menuIndex = 7;
            }
          } else if (this.midlet.menuIndex != 6) {
            this.midlet.menuIndex = this.midlet.menuIndex + 1;
          } else {
            this.midlet.menuIndex = 0;
          }
          this.midlet.canvas.repaint();
        } else if (keyCode == -1) {
          if (this.midlet.menuIndex > 6) {
            if (this.midlet.menuIndex != 7) {
              this.midlet.menuIndex = this.midlet.menuIndex - 1;
            } else {
              this.midlet.menuIndex = 11;
            }
          } else if (this.midlet.menuIndex != 0) {
            this.midlet.menuIndex = this.midlet.menuIndex - 1;
          } else {
            this.midlet.menuIndex = 6;
          }
          this.midlet.canvas.repaint();
        } else if (keyCode == -7) {
          this.midlet.menuIndex = 0;
          Tranz.setMenuOpen(this.midlet, false);
          this.midlet.canvas.repaint();
        } else if (keyCode == -6) {
          this.midlet.menuIndex = 0;
          Tranz.setMenuOpen(this.midlet, false);
          this.midlet.canvas.repaint();
        } else if (keyCode == -3) {
          if (this.midlet.menuIndex > 6) {
            this.midlet.menuIndex = 3;
            repaint();
          }
        } else if (keyCode == -4) {
          if (this.midlet.menuIndex == 3) {
            this.midlet.menuIndex = 7;
            repaint();
          }
        } else if (keyCode == -5) {
          switch (this.midlet.menuIndex) {
            case 0:
              this.midlet.menuIndex = 0;
              Tranz.setMenuOpen(this.midlet, false);
              Tranz.setPreviousScreen(this.midlet, Tranz.getScreen(this.midlet));
              this.midlet.action = 6;
              Tranz.setWorker(this.midlet, new ConnectionWorker(this.midlet));
              Tranz.getWorker(this.midlet).start();
              break;
            case 1:
              // Entry 1 opens dialog 13 but leaves the menu flagged open. After the dialog closes,
              // the menu is still showing.
              this.midlet.dialog = 13;
              this.midlet.canvas.repaint();
              break;
            case 2:
              this.midlet.menuIndex = 0;
              Tranz.setMenuOpen(this.midlet, false);
              this.midlet.dialog = 4;
              Tranz.setInputField(this.midlet, 11);
              this.midlet.canvas.repaint();
              break;
            case 3:
              this.midlet.menuIndex = 7;
              this.midlet.canvas.repaint();
              break;
            case 4:
              this.midlet.menuIndex = 0;
              Tranz.setMenuOpen(this.midlet, false);
              this.midlet.showHelp();
              break;
            case 5:
              this.midlet.dialog = 6;
              Tranz.setMenuOpen(this.midlet, false);
              this.midlet.menuIndex = 0;
              this.midlet.canvas.repaint();
              break;
            case 6:
              Tranz.setMenuOpen(this.midlet, false);
              this.midlet.exitApp();
              break;
            case 7:
              Tranz.setMenuOpen(this.midlet, false);
              this.midlet.menuIndex = 0;
              this.focusIndex = 0;
              this.midlet.dialog = 10;
              repaint();
              break;
            case 8:
              Tranz.setInputText("");
              Tranz.setPreviousScreen(this.midlet, Tranz.getScreen(this.midlet));
              Tranz.setMenuOpen(this.midlet, false);
              this.midlet.menuIndex = 0;
              this.midlet.action = 26;
              Tranz.setWorker(this.midlet, new ConnectionWorker(this.midlet));
              Tranz.getWorker(this.midlet).start();
              break;
            case 9:
              Tranz.setInputText("");
              Tranz.setMenuOpen(this.midlet, false);
              Tranz.setPreviousScreen(this.midlet, Tranz.getScreen(this.midlet));
              this.midlet.menuIndex = 0;
              this.midlet.action = 1;
              Tranz.setWorker(this.midlet, new ConnectionWorker(this.midlet));
              Tranz.getWorker(this.midlet).start();
              break;
            case 10:
              Tranz.setPreviousScreen(this.midlet, Tranz.getScreen(this.midlet));
              Tranz.setMenuOpen(this.midlet, false);
              this.midlet.menuIndex = 0;
              repaint();
              this.midlet.action = 16;
              Tranz.setWorker(this.midlet, new ConnectionWorker(this.midlet));
              Tranz.getWorker(this.midlet).start();
              break;
            case 11:
              Tranz.setPreviousScreen(this.midlet, Tranz.getScreen(this.midlet));
              // Entry 11 switches to screen 4 directly, without any network action. The previous
              // screen is saved so that screen 4's back key can return to it.
              Tranz.setScreen(this.midlet, 4);
              Tranz.setMenuOpen(this.midlet, false);
              this.midlet.menuIndex = 0;
              repaint();
              break;
          }
        }
      } else if (Tranz.getScreen(this.midlet) == 0) {
        // On screen 0, the input field is forced to 4 before any key is handled. Typed text from
        // other screens therefore never targets this screen's fields.
        Tranz.setInputField(this.midlet, 4);
        if (keyCode == -7) {
          // Confirm state 1 means a yes/no prompt is showing. While it is, the soft keys, up, down
          // and fire act on the prompt instead of on the list.
          if (Tranz.getConfirmState(this.midlet) == 1) {
            Tranz.setConfirmState(this.midlet, -1);
            Tranz.setConfirmChoice(this.midlet, 0);
            repaint();
            return;
          } else if (Tranz.getFocusRow(this.midlet) == 0 && Tranz.getShoutText().length() > 0) {
            Tranz.setShoutText(Tranz.getShoutText().substring(0, Tranz.getShoutText().length() - 1));
            this.midlet.canvas.repaint();
            return;
          } else {
            this.midlet.exitApp();
            return;
          }
        } else if (keyCode == -6) {
          // The left soft key posts the shout only when row 0 has focus and its text is non-empty.
          // Otherwise it opens settings.
          if (Tranz.getShoutText().length() <= 0 || Tranz.getFocusRow(this.midlet) != 0) {
            this.midlet.showSettings();
            return;
          }
          // The outgoing record is pipe-delimited with a comma before the suffix. For example,
          // user "ann", text "hi", number "555" and suffix "x" give "ann|hi|SHOUT|555,x".
          Tranz.setOutgoingData(new StringBuffer().append(Tranz.getUsername()).append("|").append(Tranz.getShoutText()).append("|SHOUT|").append(Tranz.getMobileNumber()).append(",").append(Tranz.getShoutSuffix()).toString());
          repaint();
          this.midlet.action = 12;
          Tranz.setWorker(this.midlet, new ConnectionWorker(this.midlet));
          Tranz.getWorker(this.midlet).start();
        } else if (keyCode == -2) {
          if (Tranz.getConfirmState(this.midlet) == 1) {
            if (Tranz.getConfirmChoice(this.midlet) == 1) {
              Tranz.setConfirmChoice(this.midlet, 0);
            } else {
              Tranz.setConfirmChoice(this.midlet, 1);
            }
            repaint();
          } else if (Tranz.getFocusRow(this.midlet) < this.itemIndex) {
            Tranz.nextFocusRow(this.midlet);
            repaint();
          } else if (Tranz.getLineIndex(this.midlet) < this.itemCount2) {
            // Scrolling stops once the line index reaches itemCount2.
            Tranz.nextLineIndex(this.midlet);
            Tranz.nextScrollOffset(this.midlet);
            Tranz.prevFocusRow(this.midlet);
            repaint();
          }
        } else if (keyCode == -1) {
          if (Tranz.getConfirmState(this.midlet) == 1) {
            if (Tranz.getConfirmChoice(this.midlet) == 1) {
              Tranz.setConfirmChoice(this.midlet, 0);
            } else {
              Tranz.setConfirmChoice(this.midlet, 1);
            }
            repaint();
          } else if (Tranz.getFocusRow(this.midlet) > 2) {
            Tranz.prevFocusRow(this.midlet);
            repaint();
          } else if (Tranz.getScrollOffset(this.midlet) != 0) {
            Tranz.prevLineIndex(this.midlet);
            Tranz.prevScrollOffset(this.midlet);
            repaint();
          } else if (Tranz.getFocusRow(this.midlet) != 0) {
            Tranz.prevFocusRow(this.midlet);
            repaint();
          } else {
            repaint();
          }
        } else if (keyCode == -4) {
          this.midlet.transitionScreen = 0;
          this.midlet.transitionDirection = 1;
          Tranz.setTransition(this.midlet, new ListTask(this.midlet));
          Tranz.getTransition(this.midlet).start();
        } else if (keyCode == -3) {
        } else {
          // 42 is the character code of '*'. It jumps straight back to the top of the list and to
          // the entry row.
          if (keyCode == 42) {
            Tranz.setScrollOffset(this.midlet, 0);
            Tranz.setFocusRow(this.midlet, 0);
            this.midlet.canvas.repaint();
          } else if (keyCode == -5) {
            if (Tranz.getConfirmState(this.midlet) == 1) {
              // On the prompt, choice 1 dismisses without acting. Choice 0 clears the prompt and
              // starts action 2.
              if (Tranz.getConfirmChoice(this.midlet) == 1) {
                Tranz.setConfirmState(this.midlet, -1);
                Tranz.setConfirmChoice(this.midlet, 0);
                repaint();
                return;
              }
              Tranz.setConfirmChoice(this.midlet, 0);
              Tranz.setConfirmState(this.midlet, -1);
              repaint();
              this.midlet.action = 2;
              Tranz.setWorker(this.midlet, new ConnectionWorker(this.midlet));
              Tranz.getWorker(this.midlet).start();
            } else if (Tranz.getFocusRow(this.midlet) == 0) {
              this.midlet.textBox = new Callback(this.midlet, "Shout :", "", 80, 0);
              this.midlet.textBox.setString(Tranz.getShoutText());
              Tranz.getDisplay(this.midlet).setCurrent(this.midlet.textBox);
            } else if (Tranz.getFocusRow(this.midlet) > 0) {
              // For a focused row, the fields are checked in order. An empty selected-shout string
              // falls back to the shout's number, and then to its attachment; if all three are
              // empty, fire does nothing. A number equal to the user's own opens screen 2 locally
              // rather than fetching a profile.
              if (Tranz.getSelectedShout(this.midlet).length() == 0) {
                if (Tranz.getShoutNumber(this.midlet).length() == 0) {
                  if (Tranz.getShoutAttachment(this.midlet).length() != 0) {
                    this.midlet.action = 29;
                    Tranz.setWorker(this.midlet, new ConnectionWorker(this.midlet));
                    Tranz.getWorker(this.midlet).start();
                    return;
                  }
                  return;
                } else if (Tranz.getShoutNumber(this.midlet).equals(Tranz.getMobileNumber())) {
                  Tranz.setScreen(this.midlet, 2);
                  this.midlet.canvas.repaint();
                } else {
                  this.midlet.loading = 1;
                  repaint();
                  Tranz.setTargetNumber(this.midlet, Tranz.getShoutNumber(this.midlet));
                  Tranz.setContactName(this.midlet, Tranz.getShoutName(this.midlet));
                  this.midlet.action = 10;
                  Tranz.setWorker(this.midlet, new ConnectionWorker(this.midlet));
                  Tranz.getWorker(this.midlet).start();
                }
              } else if (Tranz.getSelectedShout(this.midlet).length() != 0 && !Tranz.getSelectedShout(this.midlet).substring(0, 2).equals("X|")) {
                Tranz.setConfirmState(this.midlet, 1);
                Tranz.setPhoto(this.midlet, (Image) null);
                this.midlet.action = 23;
                Tranz.setWorker(this.midlet, new ConnectionWorker(this.midlet));
                Tranz.getWorker(this.midlet).start();
                repaint();
              }
            } else {
              return;
            }
          } else if (Tranz.getFocusRow(this.midlet) == 0) {
            this.midlet.textBox = new Callback(this.midlet, "Shout :", "", 80, 0);
            this.midlet.textBox.setString(Tranz.getShoutText());
            Tranz.getDisplay(this.midlet).setCurrent(this.midlet.textBox);
          }
        }
      } else if (Tranz.getScreen(this.midlet) == 1) {
        if (keyCode == -6 || keyCode == -7 || keyCode == -5) {
          // On screen 1, menuMode decides what the soft keys and fire mean. Cases that only return
          // leave a key unhandled. Any mode other than 1–5 treats the right key as exit.
          switch (this.menuMode) {
            case 1:
              if (keyCode == -6) {
                this.midlet.showSettings();
                repaint();
                return;
              } else if (keyCode == -7) {
                this.midlet.action = 4;
                Tranz.setWorker(this.midlet, new ConnectionWorker(this.midlet));
                Tranz.getWorker(this.midlet).start();
                return;
              } else {
                return;
              }
            case 2:
              if (keyCode == -6) {
                this.midlet.showSettings();
                repaint();
                return;
              } else if (keyCode == -7) {
                this.midlet.dialog = 17;
                this.midlet.canvas.repaint();
                return;
              } else {
                return;
              }
            case 3:
              if (keyCode == -6) {
                Tranz.setMessageText("");
                try {
                  String topic = Tranz.getInboxData();
                  String[] topics = Tranz.Split(topic, ",");
                  // The recipient comes from the inbox entry at the current index: its first
                  // '|'-separated field, without its first character. A malformed entry throws,
                  // and the exception is printed, so the reply dialog does not open.
                  Tranz.setRecipients(Tranz.Split(topics[Tranz.getInboxIndex(this.midlet)], "|")[0].substring(1));
                  this.midlet.dialog = 4;
                  Tranz.setInputField(this.midlet, 12);
                  repaint();
                  return;
                } catch (Exception e6) {
                  e6.printStackTrace();
                }
              } else if (keyCode == -5) {
                this.midlet.dialog = 9;
                this.midlet.canvas.repaint();
              } else {
                this.midlet.dialog = 17;
                this.midlet.canvas.repaint();
              }
              return;
            case 4:
              if (keyCode == -6 || keyCode == -5) {
                this.midlet.action = 20;
                Tranz.setWorker(this.midlet, new ConnectionWorker(this.midlet));
                Tranz.getWorker(this.midlet).start();
                return;
              }
              this.midlet.action = 21;
              Tranz.setWorker(this.midlet, new ConnectionWorker(this.midlet));
              Tranz.getWorker(this.midlet).start();
              return;
            case 5:
              if (keyCode == -6 || keyCode == -5) {
                this.midlet.action = 34;
                Tranz.setWorker(this.midlet, new ConnectionWorker(this.midlet));
                Tranz.getWorker(this.midlet).start();
                return;
              }
              this.midlet.action = 35;
              Tranz.setWorker(this.midlet, new ConnectionWorker(this.midlet));
              Tranz.getWorker(this.midlet).start();
              return;
            default:
              if (keyCode == -6) {
                this.midlet.showSettings();
                repaint();
                return;
              }
              this.midlet.exitApp();
              return;
          }
        } else {
          if (keyCode == -2) {
            // The inbox cursor stops at listLength - 1 going down, with no wrap.
            if (Tranz.getInboxIndex(this.midlet) < this.listLength - 1) {
              Tranz.nextInboxIndex(this.midlet);
              repaint();
            }
          } else if (keyCode == -1) {
            // When an inbox notice is present, up may go one step further to -1, so the notice row
            // itself can be selected. Without a notice, the cursor stops at 0.
            if (Tranz.getInboxNotice(this.midlet).length() != 0) {
              if (Tranz.getInboxIndex(this.midlet) != -1) {
                Tranz.prevInboxIndex(this.midlet);
                repaint();
              }
            } else if (Tranz.getInboxIndex(this.midlet) != 0) {
              Tranz.prevInboxIndex(this.midlet);
              repaint();
            }
          } else if (keyCode == -3) {
            // Left and right on each screen start an animated transition. transitionScreen is the
            // screen being left and transitionDirection picks the target, so both fields must be
            // set before the ListTask starts.
            this.midlet.transitionScreen = 1;
            this.midlet.transitionDirection = 0;
            Tranz.setTransition(this.midlet, new ListTask(this.midlet));
            Tranz.getTransition(this.midlet).start();
          } else {
            if (keyCode == -4) {
              this.midlet.transitionScreen = 1;
              this.midlet.transitionDirection = 2;
              Tranz.setTransition(this.midlet, new ListTask(this.midlet));
              Tranz.getTransition(this.midlet).start();
            }
          }
        }
      } else if (Tranz.getScreen(this.midlet) == 2) {
        // number of list rows that fit below the header
        int rowHeight = Tranz.getListFont(this.midlet).getHeight() + 8;
        int noOfPages = (this.screenHeight - (this.panelHeight / 5 + rowHeight + 4) - rowHeight) / rowHeight - 1;
        if (keyCode == -7) {
          // The right soft key first closes an open row's option list. It exits only when no row
          // is open.
          if (Tranz.getOpenRow(this.midlet) == -1) {
            this.midlet.exitApp();
            return;
          }
          Tranz.setOpenRow(this.midlet, -1);
          Tranz.setOptionIndex(this.midlet, 0);
          repaint();
        } else if (keyCode == -6) {
          this.midlet.showSettings();
        } else if (keyCode == -2) {
          if (Tranz.getOpenRow(this.midlet) == -1) {
            if (Tranz.getSelectedRow(this.midlet) < this.itemCount - 1) {
              Tranz.nextSelectedRow(this.midlet);
              // The top row is placed so the selection sits on the last visible line, then clamped
              // to the range 0 to itemCount - noOfPages. For example, with 20 items and 9 rows:
              // selection 5 gives -4, clamped to 0; selection 15 gives top 6.
              Tranz.setTopRow(this.midlet, Tranz.getSelectedRow(this.midlet) - noOfPages);
              if (Tranz.getTopRow(this.midlet) + noOfPages > this.itemCount) {
                Tranz.setTopRow(this.midlet, this.itemCount - noOfPages);
              }
              if (Tranz.getTopRow(this.midlet) < 0) {
                Tranz.setTopRow(this.midlet, 0);
              }
              repaint();
              return;
            }
            // Down from the last row wraps to the first and resets the scroll.
            Tranz.setSelectedRow(this.midlet, 0);
            Tranz.setTopRow(this.midlet, 0);
            this.midlet.canvas.repaint();
          } else if (Tranz.getOptionIndex(this.midlet) != 4) {
            Tranz.nextOption(this.midlet);
            repaint();
          } else {
            Tranz.setOptionIndex(this.midlet, 0);
            repaint();
          }
        } else if (keyCode == -1) {
          if (Tranz.getOpenRow(this.midlet) == -1) {
            if (Tranz.getSelectedRow(this.midlet) != 0) {
              Tranz.prevSelectedRow(this.midlet);
              Tranz.setTopRow(this.midlet, Tranz.getSelectedRow(this.midlet) - noOfPages);
              if (Tranz.getTopRow(this.midlet) + noOfPages > this.itemCount) {
                Tranz.setTopRow(this.midlet, this.itemCount - noOfPages);
              }
              if (Tranz.getTopRow(this.midlet) < 0) {
                Tranz.setTopRow(this.midlet, 0);
              }
              repaint();
              return;
            }
            // Up from the first row wraps to the last, with the same top-row rule as scrolling.
            Tranz.setSelectedRow(this.midlet, this.itemCount - 1);
            Tranz.setTopRow(this.midlet, Tranz.getSelectedRow(this.midlet) - noOfPages);
            if (Tranz.getTopRow(this.midlet) + noOfPages > this.itemCount) {
              Tranz.setTopRow(this.midlet, this.itemCount - noOfPages);
            }
            if (Tranz.getTopRow(this.midlet) < 0) {
              Tranz.setTopRow(this.midlet, 0);
            }
            repaint();
          } else if (Tranz.getOptionIndex(this.midlet) > 0) {
            Tranz.prevOption(this.midlet);
            repaint();
          } else {
            Tranz.setOptionIndex(this.midlet, 4);
            repaint();
          }
        } else if (keyCode == -3) {
          this.midlet.transitionScreen = 2;
          this.midlet.transitionDirection = 1;
          Tranz.setTransition(this.midlet, new ListTask(this.midlet));
          Tranz.getTransition(this.midlet).start();
        } else if (keyCode == -4) {
          if (Tranz.getOpenRow(this.midlet) == -1) {
            this.midlet.transitionScreen = 2;
            this.midlet.transitionDirection = 3;
            Tranz.setTransition(this.midlet, new ListTask(this.midlet));
            Tranz.getTransition(this.midlet).start();
          }
        } else if (keyCode == -5) {
          // Fire acts only when message data is loaded. With no data, option 1 first switches to
          // the add-contact entry mode; a second fire sends the key to MakeKey as input field 6.
          if (Tranz.getMessageData(this.midlet).length() > 0) {
            if (Tranz.getOpenRow(this.midlet) == -1) {
              if (Tranz.getSelectedRow(this.midlet) <= this.itemCount) {
                // Opening a row clears the compose text and the old photo before action 23 fetches
                // details for that row.
                Tranz.setOpenRow(this.midlet, Tranz.getSelectedRow(this.midlet));
                Tranz.setComposeText(this.midlet, "");
                this.addContact = false;
                Tranz.setPhoto(this.midlet, (Image) null);
                this.midlet.action = 23;
                Tranz.setWorker(this.midlet, new ConnectionWorker(this.midlet));
                Tranz.getWorker(this.midlet).start();
              }
              repaint();
            } else if (Tranz.getOptionIndex(this.midlet) == 0) {
              // Each option copies the row's id before the open row is reset to -1. Reversing that
              // order would index the id array with -1.
              Tranz.setSelectedId(this.midlet, Tranz.getItemIds(this.midlet)[Tranz.getOpenRow(this.midlet)]);
              Tranz.setOpenRow(this.midlet, -1);
              Tranz.setTargetNumber(this.midlet, "");
              this.midlet.curForm = 9;
              this.midlet.getContacts();
              Tranz.setOptionIndex(this.midlet, 0);
            } else if (Tranz.getOptionIndex(this.midlet) == 1) {
              Tranz.setSelectedId(this.midlet, Tranz.getItemIds(this.midlet)[Tranz.getOpenRow(this.midlet)]);
              Tranz.setOpenRow(this.midlet, -1);
              Tranz.setInputText("");
              this.midlet.dialog = 12;
              repaint();
            } else if (Tranz.getOptionIndex(this.midlet) == 2) {
              Tranz.setSelectedId(this.midlet, Tranz.getItemIds(this.midlet)[Tranz.getOpenRow(this.midlet)]);
              Tranz.setOpenRow(this.midlet, -1);
              Tranz.setInputText("");
              this.midlet.dialog = 19;
              repaint();
            } else if (Tranz.getOptionIndex(this.midlet) == 3) {
              Tranz.setOptionIndex(this.midlet, 0);
              this.midlet.dialog = 7;
              this.midlet.canvas.repaint();
            } else if (Tranz.getOptionIndex(this.midlet) == 4) {
              Tranz.setSelectedId(this.midlet, Tranz.getItemIds(this.midlet)[Tranz.getOpenRow(this.midlet)]);
              Tranz.setOpenRow(this.midlet, -1);
              Tranz.setOptionIndex(this.midlet, 0);
              this.midlet.loading = 1;
              this.midlet.canvas.repaint();
              this.midlet.action = 5;
              Tranz.setWorker(this.midlet, new ConnectionWorker(this.midlet));
              Tranz.getWorker(this.midlet).start();
            }
          } else if (Tranz.getOptionIndex(this.midlet) == 1) {
            if (!this.addContact) {
              Tranz.setComposeText(this.midlet, "");
              this.addContact = true;
              repaint();
              return;
            }
            Tranz.setInputField(this.midlet, 6);
            this.midlet.MakeKey(keyCode);
          }
        }
      } else if (Tranz.getScreen(this.midlet) == 3) {
        // number of list rows that fit below the header
        int rowHeight = Tranz.getListFont(this.midlet).getHeight() + 8;
        int noOfPages2 = (this.screenHeight - (this.panelHeight / 5 + Tranz.getListFont(this.midlet).getHeight() + 6) - rowHeight) / rowHeight - 1;
        if (keyCode == -7) {
          // A non-empty contact name means a friend list for that contact is showing. Back first
          // closes an open friend's options, then leaves the friend list (resetting its position),
          // and exits only from the top-level list.
          if (Tranz.getOpenFriend(this.midlet) == -1) {
            if (Tranz.getContactName(this.midlet).length() != 0) {
              Tranz.setContactName(this.midlet, "");
              this.midlet.lastPosf = 0;
              Tranz.setFriendTop(this.midlet, 0);
              repaint();
              return;
            }
            this.midlet.exitApp();
            return;
          }
          Tranz.setOpenFriend(this.midlet, -1);
          Tranz.setFriendOption(this.midlet, 0);
          repaint();
        } else if (keyCode == -6) {
          this.midlet.showSettings();
        } else if (keyCode == -2) {
          // Two cursors share one scroll value. cursor walks the top-level list of itemCount
          // entries, and midlet.lastPosf walks the friend list of friendCount entries. Both wrap
          // at the ends.
          if (Tranz.getContactName(this.midlet).length() == 0) {
            if (this.cursor < this.itemCount - 1) {
              this.cursor = this.cursor + 1;
              // Scrolling only happens when the list is longer than one page. Shorter lists keep
              // their current top.
              if (this.itemCount > noOfPages2) {
                Tranz.setFriendTop(this.midlet, this.cursor - noOfPages2);
                if (Tranz.getFriendTop(this.midlet) + noOfPages2 > this.itemCount) {
                  Tranz.setFriendTop(this.midlet, this.itemCount - noOfPages2);
                }
                if (Tranz.getFriendTop(this.midlet) < 0) {
                  Tranz.setFriendTop(this.midlet, 0);
                }
              }
              repaint();
              return;
            }
            this.cursor = 0;
            if (this.itemCount > noOfPages2) {
              Tranz.setFriendTop(this.midlet, this.cursor - noOfPages2);
              if (Tranz.getFriendTop(this.midlet) + noOfPages2 > this.itemCount) {
                Tranz.setFriendTop(this.midlet, this.itemCount - noOfPages2);
              }
              if (Tranz.getFriendTop(this.midlet) < 0) {
                Tranz.setFriendTop(this.midlet, 0);
              }
            }
            repaint();
          } else if (Tranz.getOpenFriend(this.midlet) == -1) {
            if (this.midlet.lastPosf < this.friendCount - 1) {
              this.midlet.lastPosf = this.midlet.lastPosf + 1;
              if (this.friendCount > noOfPages2) {
                Tranz.setFriendTop(this.midlet, this.midlet.lastPosf - noOfPages2);
                if (Tranz.getFriendTop(this.midlet) + noOfPages2 > this.friendCount) {
                  Tranz.setFriendTop(this.midlet, this.friendCount - noOfPages2);
                }
                if (Tranz.getFriendTop(this.midlet) < 0) {
                  Tranz.setFriendTop(this.midlet, 0);
                }
              }
              repaint();
              return;
            }
            this.midlet.lastPosf = 0;
            if (this.friendCount > noOfPages2) {
              Tranz.setFriendTop(this.midlet, this.midlet.lastPosf - noOfPages2);
              if (Tranz.getFriendTop(this.midlet) + noOfPages2 > this.friendCount) {
                Tranz.setFriendTop(this.midlet, this.friendCount - noOfPages2);
              }
              if (Tranz.getFriendTop(this.midlet) < 0) {
                Tranz.setFriendTop(this.midlet, 0);
              }
            }
            repaint();
          } else {
            // An open friend has two options, 0 and 1, which wrap in both directions.
            if (Tranz.getFriendOption(this.midlet) == 1) {
              Tranz.setFriendOption(this.midlet, 0);
              repaint();
              return;
            }
            Tranz.nextFriendOption(this.midlet);
            repaint();
          }
        } else if (keyCode == -1) {
          if (Tranz.getContactName(this.midlet).length() == 0) {
            if (this.cursor != 0) {
              this.cursor = this.cursor - 1;
              if (this.itemCount > noOfPages2) {
                Tranz.setFriendTop(this.midlet, this.cursor - noOfPages2);
                if (Tranz.getFriendTop(this.midlet) + noOfPages2 > this.itemCount) {
                  Tranz.setFriendTop(this.midlet, this.itemCount - noOfPages2);
                }
                if (Tranz.getFriendTop(this.midlet) < 0) {
                  Tranz.setFriendTop(this.midlet, 0);
                }
              }
              repaint();
              return;
            }
            this.cursor = this.itemCount - 1;
            // Wrapping up to the last entry sets the top even on short lists, and the clamp then
            // brings it back to 0.
            Tranz.setFriendTop(this.midlet, this.cursor - noOfPages2);
            if (Tranz.getFriendTop(this.midlet) + noOfPages2 > this.itemCount) {
              Tranz.setFriendTop(this.midlet, this.itemCount - noOfPages2);
            }
            if (Tranz.getFriendTop(this.midlet) < 0) {
              Tranz.setFriendTop(this.midlet, 0);
            }
            repaint();
          } else if (Tranz.getOpenFriend(this.midlet) == -1) {
            if (this.midlet.lastPosf != 0) {
              this.midlet.lastPosf = this.midlet.lastPosf - 1;
              if (this.friendCount > noOfPages2) {
                Tranz.setFriendTop(this.midlet, this.midlet.lastPosf - noOfPages2);
                if (Tranz.getFriendTop(this.midlet) + noOfPages2 > this.friendCount) {
                  Tranz.setFriendTop(this.midlet, this.friendCount - noOfPages2);
                }
                if (Tranz.getFriendTop(this.midlet) < 0) {
                  Tranz.setFriendTop(this.midlet, 0);
                }
              }
              repaint();
              return;
            }
            this.midlet.lastPosf = this.friendCount - 1;
            Tranz.setFriendTop(this.midlet, this.midlet.lastPosf - noOfPages2);
            if (Tranz.getFriendTop(this.midlet) + noOfPages2 > this.friendCount) {
              Tranz.setFriendTop(this.midlet, this.friendCount - noOfPages2);
            }
            if (Tranz.getFriendTop(this.midlet) < 0) {
              Tranz.setFriendTop(this.midlet, 0);
            }
            repaint();
          } else {
            if (Tranz.getFriendOption(this.midlet) <= 0) {
              Tranz.setFriendOption(this.midlet, 1);
              repaint();
              return;
            }
            Tranz.prevFriendOption(this.midlet);
            repaint();
          }
        } else if (keyCode == -3) {
          this.midlet.transitionScreen = 3;
          this.midlet.transitionDirection = 2;
          Tranz.setTransition(this.midlet, new ListTask(this.midlet));
          Tranz.getTransition(this.midlet).start();
        } else if (keyCode == -5) {
          if (Tranz.getContactName(this.midlet).length() != 0) {
            if (Tranz.getOpenFriend(this.midlet) != -1) {
              if (Tranz.getFriendOption(this.midlet) == 0) {
                // The open friend is set from lastPosf only long enough to look up the friend id,
                // and is then closed again before the action starts.
                Tranz.setOpenFriend(this.midlet, this.midlet.lastPosf);
                Tranz.setFriendId(this.midlet, Tranz.getFriendIds(this.midlet)[Tranz.getOpenFriend(this.midlet)]);
                Tranz.setOpenFriend(this.midlet, -1);
                this.midlet.action = 7;
                Tranz.setWorker(this.midlet, new ConnectionWorker(this.midlet));
                Tranz.getWorker(this.midlet).start();
              } else if (Tranz.getFriendOption(this.midlet) == 1) {
                Tranz.setOpenFriend(this.midlet, this.midlet.lastPosf);
                Tranz.setFriendId(this.midlet, Tranz.getFriendIds(this.midlet)[Tranz.getOpenFriend(this.midlet)]);
                Tranz.setOpenFriend(this.midlet, -1);
                // Option 1 opens dialog 11, which confirms the action. Its cancel path clears the
                // friend id again.
                this.midlet.dialog = 11;
              }
            } else if (this.midlet.lastPosf < this.friendCount) {
              Tranz.setOpenFriend(this.midlet, this.midlet.lastPosf);
              Tranz.setPhoto(this.midlet, (Image) null);
              this.midlet.action = 23;
              Tranz.setWorker(this.midlet, new ConnectionWorker(this.midlet));
              Tranz.getWorker(this.midlet).start();
            } else {
              return;
            }
            repaint();
          } else if (this.cursor == -1) {
            Tranz.setScreen(this.midlet, 7);
            this.midlet.canvas.repaint();
          } else if (Tranz.getFriendData().length() != 0) {
            // cursor indexes the parallel name and number arrays, so both must have at least
            // cursor + 1 entries.
            Tranz.setContactName(this.midlet, Tranz.getContactNames(this.midlet)[this.cursor]);
            Tranz.setProfileText("");
            Tranz.setTargetNumber(this.midlet, Tranz.getContactNumbers(this.midlet)[this.cursor]);
            this.midlet.loading = 1;
            repaint();
            this.midlet.action = 10;
            Tranz.setWorker(this.midlet, new ConnectionWorker(this.midlet));
            Tranz.getWorker(this.midlet).start();
          }
        }
      } else if (Tranz.getScreen(this.midlet) == 4) {
        if (keyCode == -1) {
          // The settings screen has four fields, 0–3, with no wrap. Fields 2 and 3 open external
          // pages through platformRequest, and the app exits if the platform requires it.
          if (this.focusIndex != 0) {
            this.focusIndex--;
            repaint();
          }
        } else if (keyCode == -2) {
          if (this.focusIndex != 3) {
            this.focusIndex++;
            repaint();
          }
        } else if (keyCode == -5) {
          if (this.focusIndex == 0) {
            Tranz.setEditTarget(this.midlet, 0);
            this.midlet.textBox = new Callback(this.midlet, "Username :", "", 300, 0);
            this.midlet.textBox.setString(Tranz.getUsername());
            Tranz.getDisplay(this.midlet).setCurrent(this.midlet.textBox);
          } else if (this.focusIndex == 2) {
            if (this.midlet.platformRequest("http://www.m.chatservice.example/tos.html")) {
              this.midlet.destroyApp(true);
              this.midlet.notifyDestroyed();
            }
          } else if (this.focusIndex == 3 && this.midlet.platformRequest("http://www.m.chatservice.example/privacy.html")) {
            this.midlet.destroyApp(true);
            this.midlet.notifyDestroyed();
          }
        } else if (keyCode == -6) {
          // The left soft key saves through action 25 when field 1 has focus, and through action 8
          // otherwise.
          if (this.focusIndex != 1) {
            this.midlet.action = 8;
            Tranz.setWorker(this.midlet, new ConnectionWorker(this.midlet));
            Tranz.getWorker(this.midlet).start();
            return;
          }
          this.midlet.action = 25;
          Tranz.setWorker(this.midlet, new ConnectionWorker(this.midlet));
          Tranz.getWorker(this.midlet).start();
        } else if (keyCode == -7) {
          if (this.focusIndex == 0) {
            Tranz.setScreen(this.midlet, Tranz.getPreviousScreen(this.midlet));
            this.midlet.canvas.repaint();
            // 124 is the character code of '|'. When the stored registration record has a
            // separator, its second field is kept.
            String record = this.midlet.OpenDatabase("Tranz Registration");
            if (record.indexOf(124) != -1) {
              Tranz.setRegisteredValue(Tranz.Split(record, "|")[1]);
            }
          } else if (this.focusIndex == 1) {
            // On field 1 the back key resets the save path to "Gallery" and stores it, without
            // leaving the screen.
            Tranz.setSavePath("Gallery");
            this.midlet.SaveDatabase("savpath", Tranz.getSavePath());
            this.midlet.canvas.repaint();
          } else {
            Tranz.setScreen(this.midlet, Tranz.getPreviousScreen(this.midlet));
            this.midlet.canvas.repaint();
          }
        } else if (this.focusIndex == 0) {
          Tranz.setEditTarget(this.midlet, 0);
          this.midlet.textBox = new Callback(this.midlet, "Username :", "", 300, 0);
          this.midlet.textBox.setString(Tranz.getUsername());
          Tranz.getDisplay(this.midlet).setCurrent(this.midlet.textBox);
        }
      } else if (Tranz.getScreen(this.midlet) == 6) {
        if (keyCode == -7) {
          this.midlet.exitApp();
        }
      } else if (Tranz.getScreen(this.midlet) == 8) {
        if (keyCode == -7) {
          this.midlet.exitApp();
        } else if (keyCode == -6) {
          // On the registration screen, previousScreen serves as the terms-accepted flag: field 4
          // toggles it between 0 and 1. Registration proceeds only when it is 1.
          if (Tranz.getPreviousScreen(this.midlet) == 1) {
            this.midlet.loading = 1;
            repaint();
            // serviceRepaints forces the loading state onto the screen before the worker thread
            // takes over.
            serviceRepaints();
            this.midlet.action = 9;
            Tranz.setWorker(this.midlet, new ConnectionWorker(this.midlet));
            Tranz.getWorker(this.midlet).start();
            return;
          }
          Tranz.setAlertMessage(this.midlet, "You must agree to the terms.");
          this.midlet.dialog = 1;
          this.midlet.canvas.repaint();
        } else if (keyCode == -5) {
          if (Tranz.getInputField(this.midlet) == 0) {
            Tranz.setEditTarget(this.midlet, 0);
            this.midlet.textBox = new Callback(this.midlet, "Username :", "", 300, 0);
            this.midlet.textBox.setString(Tranz.getUsername());
            Tranz.getDisplay(this.midlet).setCurrent(this.midlet.textBox);
          } else if (Tranz.getInputField(this.midlet) == 1) {
            Tranz.setEditTarget(this.midlet, 1);
            this.midlet.textBox = new Callback(this.midlet, "Mobile Number :", "", 15, 0);
            this.midlet.textBox.setString(Tranz.getMobileNumber());
            Tranz.getDisplay(this.midlet).setCurrent(this.midlet.textBox);
          } else if (Tranz.getInputField(this.midlet) == 2) {
            Tranz.setEditTarget(this.midlet, 2);
            this.midlet.textBox = new Callback(this.midlet, "Activation Code :", "", 7, 2);
            this.midlet.textBox.setString(Tranz.getActivationCode());
            Tranz.getDisplay(this.midlet).setCurrent(this.midlet.textBox);
          } else if (Tranz.getInputField(this.midlet) == 3) {
            if (this.midlet.platformRequest("http://www.m.chatservice.example/tos.html")) {
              this.midlet.destroyApp(true);
              this.midlet.notifyDestroyed();
            }
          } else if (Tranz.getPreviousScreen(this.midlet) == 0) {
            Tranz.setPreviousScreen(this.midlet, 1);
            this.midlet.canvas.repaint();
          } else {
            Tranz.setPreviousScreen(this.midlet, 0);
            this.midlet.canvas.repaint();
          }
        } else if (keyCode == -1) {
          // The registration fields run from 0 to 4 with no wrap. Field 3 opens the terms page and
          // field 4 is the accept toggle.
          if (Tranz.getInputField(this.midlet) != 0) {
            Tranz.prevInputField(this.midlet);
            this.midlet.canvas.repaint();
          }
        } else if (keyCode == -2) {
          if (Tranz.getInputField(this.midlet) != 4) {
            Tranz.nextInputField(this.midlet);
            this.midlet.canvas.repaint();
          }
        } else if (Tranz.getInputField(this.midlet) == 0) {
          Tranz.setEditTarget(this.midlet, 0);
          this.midlet.textBox = new Callback(this.midlet, "Username :", "", 300, 0);
          this.midlet.textBox.setString(Tranz.getUsername());
          Tranz.getDisplay(this.midlet).setCurrent(this.midlet.textBox);
        } else if (Tranz.getInputField(this.midlet) == 1) {
          Tranz.setEditTarget(this.midlet, 1);
          this.midlet.textBox = new Callback(this.midlet, "Mobile Number :", "", 15, 2);
          this.midlet.textBox.setString(Tranz.getMobileNumber());
          Tranz.getDisplay(this.midlet).setCurrent(this.midlet.textBox);
        } else {
          Tranz.setEditTarget(this.midlet, 2);
          this.midlet.textBox = new Callback(this.midlet, "Activation Code :", "", 7, 2);
          this.midlet.textBox.setString(Tranz.getActivationCode());
          Tranz.getDisplay(this.midlet).setCurrent(this.midlet.textBox);
        }
      } else if (Tranz.getScreen(this.midlet) == 9) {
        // Outside onboarding, any key leaves screen 9 and clears the selected shout. During
        // onboarding, any key starts action 26 instead.
        if (!Tranz.isOnboarding(this.midlet)) {
          Tranz.setScreen(this.midlet, Tranz.getPreviousScreen(this.midlet));
          Tranz.setSelectedShout(this.midlet, "");
          this.midlet.canvas.repaint();
          return;
        }
        this.midlet.action = 26;
        Tranz.setWorker(this.midlet, new ConnectionWorker(this.midlet));
        Tranz.getWorker(this.midlet).start();
      } else if (Tranz.getScreen(this.midlet) == 10) {
        if (keyCode == -2) {
          // Up and down step through getMatchIndices to the next or previous matching position. If
          // the cursor is not among the matches, it stays where it is. The cursor stops at the
          // first and last match.
          for (int index = 0; index < Tranz.getMatchIndices(this.midlet).length; index++) {
            if (Tranz.getMatchIndices(this.midlet)[index] == this.cursor) {
              if (index != Tranz.getMatchIndices(this.midlet).length - 1) {
                this.cursor = Tranz.getMatchIndices(this.midlet)[index + 1];
              }
              break;
            }
          }
          repaint();
        } else if (keyCode == -1) {
          for (int index = 0; index < Tranz.getMatchIndices(this.midlet).length; index++) {
            if (Tranz.getMatchIndices(this.midlet)[index] == this.cursor) {
              if (index != 0) {
                this.cursor = Tranz.getMatchIndices(this.midlet)[index - 1];
              }
              break;
            }
          }
          repaint();
        } else if (keyCode == -7) {
          // Backspace on the filter text. An empty filter gives -1 and is left as is.
          int newLength = Tranz.getFilterText(this.midlet).length() - 1;
          if (newLength >= 0) {
            Tranz.setFilterText(this.midlet, Tranz.getFilterText(this.midlet).substring(0, newLength));
            this.midlet.canvas.repaint();
          }
        } else if (keyCode == -6) {
          // cursor must be a valid index into the contact numbers here. Otherwise the exception is
          // caught by the outer handler and no dialog opens.
          Tranz.setAlertMessage(this.midlet, Tranz.getContactNumbers(this.midlet)[this.cursor]);
          this.midlet.dialog = 1;
          repaint();
        } else {
          Tranz.setInputField(this.midlet, 10);
          // Any other key is filter input. The cursor is set to -2 so it matches no entry until
          // the filter is applied again.
          this.cursor = -2;
          this.midlet.MakeKey(keyCode);
        }
      } else if (Tranz.getScreen(this.midlet) == 11) {
        // number of list rows that fit below the header
        int noOfPages3 = (((((this.screenHeight - ((Tranz.getListFont(this.midlet).getHeight() + 1) + ((this.panelHeight / 5) + Tranz.getListFont(this.midlet).getHeight()))) - 4) / (Tranz.getListFont(this.midlet).getHeight() + 1)) - 1)) * 1;
        if (keyCode == -7) {
          if (Tranz.getOpenRow(this.midlet) == -1) {
            // During onboarding, back with no open row does nothing. Otherwise, if the list
            // changed, leaving goes through screen 5 and action 13 instead of returning directly.
            if (!Tranz.isOnboarding(this.midlet)) {
              if (!Tranz.isListChanged(this.midlet)) {
                Tranz.setScreen(this.midlet, Tranz.getPreviousScreen(this.midlet));
                Tranz.setOpenRow(this.midlet, -1);
                Tranz.setTopRow(this.midlet, 0);
                Tranz.setSelectedRow(this.midlet, 0);
                repaint();
                return;
              }
              Tranz.setListChanged(this.midlet, false);
              Tranz.setOpenRow(this.midlet, -1);
              Tranz.setTopRow(this.midlet, 0);
              Tranz.setScreen(this.midlet, 5);
              Tranz.setSelectedRow(this.midlet, 0);
              this.midlet.action = 13;
              Tranz.setWorker(this.midlet, new ConnectionWorker(this.midlet));
              Tranz.getWorker(this.midlet).start();
              return;
            }
            return;
          }
          Tranz.setOpenRow(this.midlet, -1);
          Tranz.setOptionIndex(this.midlet, 0);
          repaint();
        } else if (keyCode == -6) {
          if (!Tranz.isOnboarding(this.midlet)) {
            // Outside onboarding, the left soft key behaves exactly as fire.
            keyPressed(-5);
            return;
          }
          Tranz.setListChanged(this.midlet, false);
          this.midlet.dialog = 0;
          Tranz.setOpenRow(this.midlet, -1);
          Tranz.setTopRow(this.midlet, 0);
          Tranz.setScreen(this.midlet, 5);
          Tranz.setSelectedRow(this.midlet, 0);
          this.midlet.action = 13;
          Tranz.setWorker(this.midlet, new ConnectionWorker(this.midlet));
          Tranz.getWorker(this.midlet).start();
          // This ends onboarding: the server poll runs at once and then every 10000 ms (10 s). A
          // new Timer and task are created on each press.
          Tranz.setTimer(this.midlet, new Timer());
          Tranz.setPollTask(this.midlet, new ServerPollTask(this.midlet));
          Tranz.getTimer(this.midlet).schedule(Tranz.getPollTask(this.midlet), 0L, 10000L);
        } else if (keyCode == -2) {
          if (Tranz.getOpenRow(this.midlet) == -1) {
            if (Tranz.getSelectedRow(this.midlet) < this.itemCount - 1) {
              Tranz.nextSelectedRow(this.midlet);
              Tranz.setTopRow(this.midlet, Tranz.getSelectedRow(this.midlet) - noOfPages3);
              if (Tranz.getTopRow(this.midlet) + noOfPages3 > this.itemCount) {
                Tranz.setTopRow(this.midlet, this.itemCount - noOfPages3);
              }
              if (Tranz.getTopRow(this.midlet) < 0) {
                Tranz.setTopRow(this.midlet, 0);
              }
              repaint();
              return;
            }
            Tranz.setSelectedRow(this.midlet, 0);
            Tranz.setTopRow(this.midlet, 0);
            this.midlet.canvas.repaint();
          } else if (Tranz.getOptionIndex(this.midlet) != 1) {
            Tranz.nextOption(this.midlet);
            repaint();
          } else {
            Tranz.setOptionIndex(this.midlet, 0);
            repaint();
          }
        } else if (keyCode == -1) {
          if (Tranz.getOpenRow(this.midlet) == -1) {
            if (Tranz.getSelectedRow(this.midlet) != 0) {
              Tranz.prevSelectedRow(this.midlet);
              Tranz.setTopRow(this.midlet, Tranz.getSelectedRow(this.midlet) - noOfPages3);
              if (Tranz.getTopRow(this.midlet) + noOfPages3 > this.itemCount) {
                Tranz.setTopRow(this.midlet, this.itemCount - noOfPages3);
              }
              if (Tranz.getTopRow(this.midlet) < 0) {
                Tranz.setTopRow(this.midlet, 0);
              }
              repaint();
              return;
            }
            // Up from the first row selects the last one, but the top row is left unchanged.
            Tranz.setSelectedRow(this.midlet, this.itemCount - 1);
            repaint();
          } else if (Tranz.getOptionIndex(this.midlet) > 0) {
            Tranz.prevOption(this.midlet);
            repaint();
          } else {
            Tranz.setOptionIndex(this.midlet, 1);
            repaint();
          }
        } else if (keyCode == -5) {
          if (Tranz.getOpenRow(this.midlet) == -1) {
            Tranz.setOpenRow(this.midlet, Tranz.getSelectedRow(this.midlet));
            repaint();
          } else if (Tranz.getOptionIndex(this.midlet) == 0) {
            // Either option marks the list as changed, so that leaving the screen triggers a
            // refresh.
            Tranz.setListChanged(this.midlet, true);
            this.midlet.action = 27;
            Tranz.setWorker(this.midlet, new ConnectionWorker(this.midlet));
            Tranz.getWorker(this.midlet).start();
            Tranz.setOpenRow(this.midlet, -1);
            Tranz.setOptionIndex(this.midlet, 0);
          } else {
            Tranz.setListChanged(this.midlet, true);
            this.midlet.action = 28;
            Tranz.setWorker(this.midlet, new ConnectionWorker(this.midlet));
            Tranz.getWorker(this.midlet).start();
            Tranz.setOpenRow(this.midlet, -1);
            Tranz.setOptionIndex(this.midlet, 0);
          }
        }
      }
    } catch (Exception e7) {
      e7.printStackTrace();
    }
  }

  /**
   * Held keys. Screen 0 scrolls four lines per repeat, clamped to the range 0 to itemCount2.
   * Screens 1–3 repeat up and down through keyPressed. Text screens pass repeats to MakeKey.
   * Nothing happens while loading.
   */
  protected final void keyRepeated(int keyCode) {
    if (this.midlet.loading == 0) {
      if (Tranz.getScreen(this.midlet) == 0) {
        if (keyCode == -2) {
          Tranz.setScrollOffset(this.midlet, Tranz.getScrollOffset(this.midlet) + 4);
          if (Tranz.getScrollOffset(this.midlet) > this.itemCount2) {
            Tranz.setScrollOffset(this.midlet, this.itemCount2);
          }
          this.midlet.canvas.repaint();
        } else if (keyCode == -1) {
          Tranz.setScrollOffset(this.midlet, Tranz.getScrollOffset(this.midlet) - 4);
          if (Tranz.getScrollOffset(this.midlet) < 0) {
            Tranz.setScrollOffset(this.midlet, 0);
          }
          this.midlet.canvas.repaint();
        }
      } else if (Tranz.getScreen(this.midlet) == 1) {
        if (keyCode == -1 || keyCode == -2) {
          keyPressed(keyCode);
        }
      } else if (Tranz.getScreen(this.midlet) == 2) {
        if (keyCode == -1 || keyCode == -2) {
          keyPressed(keyCode);
        } else {
          // On screen 2, held keys other than up and down count as typed input for field 6.
          Tranz.setInputField(this.midlet, 6);
          this.midlet.MakeKey(keyCode);
        }
      } else if (Tranz.getScreen(this.midlet) == 3) {
        if (keyCode == -1 || keyCode == -2) {
          keyPressed(keyCode);
        }
      } else if (Tranz.getScreen(this.midlet) == 4) {
        // Screen 4 marks input as field 5 before MakeKey. Screen 8 passes repeats through with its
        // current field.
        Tranz.setInputField(this.midlet, 5);
        this.midlet.MakeKey(keyCode);
      } else if (Tranz.getScreen(this.midlet) == 8) {
        this.midlet.MakeKey(keyCode);
      } else if (this.midlet.dialog == 4) {
        this.selectedIndex = 0;
        this.midlet.MakeKey(keyCode);
      }
    }
  }

  /**
   * Touch input only records the coordinates in two fields. It does not trigger any action here.
   */
  protected final void pointerPressed(int x, int y) {
    this.pendingCommand = x;
    this.count = y;
  }
}
