import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

//it is the user class which extends the basic canvas class
final class DragScrollCanvas extends Canvas
{
    private Image image;
    private int pressX;
    private int pressY;
    private int lastX;
    private int itemCount;
    private int lastY;
    private int screenWidth;
    private int screenHeight;
    private int focusIndex;
    private int scrollY;
    private int dragDistance;
    private int pointerState;
    private int cursor;
    private int rowCount;
    private int friendCount;
    private int popupHeaderHeight;
    private int popupItemWidth;
    private int keyFlag;
    private final Tranz tranz;

    /**
     * Touch dispatcher for a release. Regions are tested in a fixed order: busy guard, tab bar,
     * soft-key strip, invite popup, non-zero state screens, then per-mode layouts. The first
     * region that matches wins and returns, so reordering these branches changes which target gets
     * a tap that overlaps two regions.
     */
    protected final void pointerReleased(int x, int y) {
        // Tab geometry is derived from width only. On a 240 px wide screen each tab is 48 px wide
        // (TABBERH) and the gap is 9 px (TABBERL). Tab k spans (k*48 + (k+1)*9, that + 48), so tab
        // 0 is 9..57 and tab 3 is 189..237.
        int TABBERH = screenWidth / 5;
        int TABBERL = TABBERH / 5;
        // While busy is 1 every release is dropped, including soft keys, so no selection or editor
        // can change under a running operation.
        if(tranz.busy == 1) {
            return;
        }else
        if(y > 0 && y < TABBERH) {
            // Tabs switch only in modes 0 to 3 and only when no sub-screen is open (state 0).
            // Otherwise a tap in this band is swallowed, because the else-if chain skips all later
            // regions.
            if((Tranz.getMode(tranz) == 0 || Tranz.getMode(tranz) == 1 || Tranz.getMode(tranz) == 2 || Tranz.getMode(tranz) == 3) && tranz.state == 0) {
                if(x > TABBERL && x < TABBERL + TABBERH) {
                    Tranz.setTab(tranz, 0);
                    repaint();
                    return;
                }
                // The shifts stand for multiplying the gap by 2 and 4: TABBERL << 1 is the two
                // gaps before tab 1, and TABBERL << 2 is the four gaps before tab 3.
                if(x > TABBERH + (TABBERL << 1) && x < TABBERH + (TABBERL << 1) + TABBERH) {
                    Tranz.setTab(tranz, 1);
                    repaint();
                    return;
                }
                if(x > (TABBERH << 1) + TABBERL * 3 && x < (TABBERH << 1) + TABBERL * 3 + TABBERH) {
                    Tranz.setTab(tranz, 2);
                    repaint();
                    return;
                }
                if(x > TABBERH * 3 + (TABBERL << 2) && x < TABBERH * 3 + (TABBERL << 2) + TABBERH) {
                    Tranz.setTab(tranz, 3);
                    repaint();
                    return;
                }
            }
        }else
        if(y > screenHeight - Tranz.getSmallFont(tranz).getHeight() - 5) {
            // soft key labels along the bottom edge
            if(x < Tranz.getSmallFont(tranz).stringWidth("Options") + 5) {
                // Taps are routed through keyPressed with the codes -6 and -7, so touch and
                // hardware soft keys share one handler. A tap in the middle of the strip does
                // nothing.
                keyPressed(-6);
                return;
            }
            if(x > screenWidth - Tranz.getSmallFont(tranz).stringWidth("Options") - 5) {
                keyPressed(-7);
                return;
            }
        } else
        if(Tranz.isInviteOpen(tranz)) {
            int itemstringWidth = Tranz.getFont(tranz).stringWidth("Invite FriendAA");
            int fstringWidth = Tranz.getFont(tranz).stringWidth(" Friend Suggestion  ");
            // The current selection decides which column is live. A selection of 0..6 tests the
            // left column, and any higher value tests the right column starting 20 px inside the
            // left column's width.
            if(x < itemstringWidth && tranz.selection <= 6) {
                if(y > screenHeight - (Tranz.getFont(tranz).getHeight() << 3) && y < screenHeight - Tranz.getFont(tranz).getHeight() * 7)
                {
                    // Every row follows the same two-tap rule: the first tap moves the selection,
                    // and a second tap on the already selected row sends -5 as a confirm. Keep
                    // this rule if rows are added.
                    if(tranz.selection == 0) {
                        keyPressed(-5);
                        return;
                    }
                    tranz.selection = 0;
                    tranz.canvas.repaint();
                    return;
                }
                if(y > screenHeight - Tranz.getFont(tranz).getHeight() * 7 && y < screenHeight - Tranz.getFont(tranz).getHeight() * 6)
                {
                    if(tranz.selection == 1) {
                        keyPressed(-5);
                        return;
                    }
                    tranz.selection = 1;
                    tranz.canvas.repaint();
                    return;
                }
                if(y > screenHeight - Tranz.getFont(tranz).getHeight() * 6 && y < screenHeight - Tranz.getFont(tranz).getHeight() * 5)
                {
                    if(tranz.selection == 2) {
                        keyPressed(-5);
                        return;
                    }
                    tranz.selection = 2;
                    tranz.canvas.repaint();
                    return;
                }
                if(y > screenHeight - Tranz.getFont(tranz).getHeight() * 5 && y < screenHeight - (Tranz.getFont(tranz).getHeight() << 2))
                {
                    if(tranz.selection == 3) {
                        keyPressed(-5);
                        return;
                    }
                    tranz.selection = 3;
                    tranz.canvas.repaint();
                    return;
                }
                if(y > screenHeight - (Tranz.getFont(tranz).getHeight() << 2) && y < screenHeight - Tranz.getFont(tranz).getHeight() * 3)
                {
                    if(tranz.selection == 4) {
                        keyPressed(-5);
                        return;
                    }
                    tranz.selection = 4;
                    tranz.canvas.repaint();
                    return;
                }
                if(y > screenHeight - Tranz.getFont(tranz).getHeight() * 3 && y < screenHeight - (Tranz.getFont(tranz).getHeight() << 1)) {
                    if(tranz.selection == 5) {
                        keyPressed(-5);
                        return;
                    }
                    tranz.selection = 5;
                    tranz.canvas.repaint();
                    return;
                }
                if(y > screenHeight - (Tranz.getFont(tranz).getHeight() << 1) && y < screenHeight - Tranz.getFont(tranz).getHeight()) {
                    if(tranz.selection == 6) {
                        keyPressed(-5);
                        return;
                    }
                    tranz.selection = 6;
                    tranz.canvas.repaint();
                    return;
                } else {
                    Tranz.setInviteOpen(tranz, false);
                    tranz.selection = 0;
                    repaint();
                    return;
                }
            } else {
                // The right column holds rows 7..11 at the same heights as left rows 0..4. A tap
                // outside its horizontal span but still on the right side is ignored and leaves
                // the popup open.
                if(tranz.selection > 6) {
                    int fsx = itemstringWidth - 20;
                    int fswidth = fsx + fstringWidth;
                    if(x > fsx && x < fswidth) {
                        if(y > screenHeight - (Tranz.getFont(tranz).getHeight() << 3) && y < screenHeight - Tranz.getFont(tranz).getHeight() * 7)
                        {
                            if(tranz.selection == 7) {
                                keyPressed(-5);
                                return;
                            }
                            tranz.selection = 7;
                            tranz.canvas.repaint();
                            return;
                        }
                        if(y > screenHeight - Tranz.getFont(tranz).getHeight() * 7 && y < screenHeight - Tranz.getFont(tranz).getHeight() * 6)
                        {
                            if(tranz.selection == 8) {
                                keyPressed(-5);
                                return;
                            }
                            tranz.selection = 8;
                            tranz.canvas.repaint();
                            return;
                        }
                        if(y > screenHeight - Tranz.getFont(tranz).getHeight() * 6 && y < screenHeight - Tranz.getFont(tranz).getHeight() * 5)
                        {
                            if(tranz.selection == 9) {
                                keyPressed(-5);
                                return;
                            }
                            tranz.selection = 9;
                            tranz.canvas.repaint();
                            return;
                        }
                        if(y > screenHeight - Tranz.getFont(tranz).getHeight() * 5 && y < screenHeight - (Tranz.getFont(tranz).getHeight() << 2))
                        {
                            if(tranz.selection == 10) {
                                keyPressed(-5);
                                return;
                            }
                            tranz.selection = 10;
                            tranz.canvas.repaint();
                            return;
                        }
                        if(y > screenHeight - (Tranz.getFont(tranz).getHeight() << 2) && y < screenHeight - Tranz.getFont(tranz).getHeight() * 3)
                        {
                            if(tranz.selection == 11) {
                                keyPressed(-5);
                                return;
                            }
                            tranz.selection = 11;
                            tranz.canvas.repaint();
                            return;
                        } else {
                            Tranz.setInviteOpen(tranz, false);
                            tranz.selection = 0;
                            repaint();
                            return;
                        }
                    }
                    return;
                }
                // A tap right of the left column while the left column is active closes the popup.
                Tranz.setInviteOpen(tranz, false);
                tranz.selection = 0;
                repaint();
                return;
            }
        } else if(tranz.state != 0) {
            // In state 6 a tap anywhere outside the earlier regions acts as a confirm.
            if(tranz.state == 6)
            {
                keyPressed(-5);
                return;
            }
            if(tranz.state == 7) {
                // The filename field sits one font line below a point 10 px under the top two
                // thirds of the screen. The non-short-circuit & makes no difference here, because
                // both tests are plain comparisons.
                int start = (screenHeight - screenHeight / 3) + 10 + Tranz.getFont(tranz).getHeight();
                int limit = start + Tranz.getFont(tranz).getHeight();
                boolean filter1 = y > start;
                boolean filter2 = y < limit;
                if(filter1 & filter2) {
                    // Text editing goes through a separate Callback screen. It is created fresh on
                    // every tap and filled with the current value before it is shown, so an edit
                    // always starts from the stored text.
                    tranz.textBox = new Callback(tranz, "Filename :", "", 300, 0);
                    tranz.textBox.setString(Tranz.getFilename(tranz));
                    Tranz.getDisplay(tranz).setCurrent(tranz.textBox);
                    return;
                }
            } else if(tranz.state == 4) {
                int line_height = Tranz.getSmallFont(tranz).getHeight();
                // The compose form is anchored 9 small-font lines above the bottom edge. The "To"
                // field starts right of its label, and the message field below it is about five
                // small lines tall.
                int dy = line_height * 9;
                int ystartoffset = (screenHeight - dy) + Tranz.getFont(tranz).getHeight() + 2;
                int to_width = Tranz.getSmallFont(tranz).stringWidth("To :") + 10;
                if((x > to_width) && (y > ystartoffset) && (y < ystartoffset + Tranz.getFont(tranz).getHeight())) {
                    Tranz.setEditField(tranz, 0);
                    tranz.textBox = new Callback(tranz, "To :", "", 300, 0);
                    tranz.textBox.setString(Tranz.getRecipient());
                } else if((x > 7) && (y > (ystartoffset + Tranz.getSmallFont(tranz).getHeight() + 5)) && (y < (ystartoffset + Tranz.getSmallFont(tranz).getHeight() + ystartoffset + (Tranz.getSmallFont(tranz).getHeight() * 5) + 5))) {
                    Tranz.setEditField(tranz, 1);
                    tranz.textBox = new Callback(tranz, "Message :", "", 300, 0);
                    tranz.textBox.setString(Tranz.getMessage());
                } else {
                    // Taps outside both fields return without touching the display, and the edit
                    // field is set only when an editor opens.
                    return;
                }
                Tranz.getDisplay(tranz).setCurrent(tranz.textBox);
                return;
            } else if(tranz.state == 10) {
                int vdy = (screenHeight - (Tranz.getFont(tranz).getHeight() * 5)) + 4;
                int fy = vdy + Tranz.getSmallFont(tranz).getHeight() + 3;
                // The number field spans the width minus 7 px margins on each side. There is no
                // return after opening the editor, so the "Select from contacts" test below still
                // runs for the same tap.
                if((x > 7) && (x < (screenWidth - 14)) && (y > fy) && (y < (fy + Tranz.getFont(tranz).getHeight()))) {
                    tranz.textBox = new Callback(tranz, "Mobile Number :", "", 300, 2);
                    tranz.textBox.setString(Tranz.getInputText());
                    Tranz.getDisplay(tranz).setCurrent(tranz.textBox);
                }
                fy = fy + Tranz.getFont(tranz).getHeight() + 4;
                if((y > fy) && (y < (fy + Tranz.getFont(tranz).getHeight())) && (x > 7) && (x < (7 + Tranz.getFont(tranz).stringWidth("Select from contacts")))) {
                        // focusIndex is shared with the settings screen in mode 4. A first tap
                        // sets it to 1, and a second tap confirms.
                        if (focusIndex == 1) {
                            keyPressed(-5);
                        } else {
                            focusIndex = 1;
                            repaint();
                        }
                        return;
                }
            } else if(tranz.state == 12) {
                int dy = Tranz.getFont(tranz).getHeight() * 5;
                int ystartoffset = screenHeight - dy;
                // In state 12 any tap in the bottom five font lines opens the shout editor, which
                // is capped at 80 characters.
                if(y > ystartoffset) {
                    tranz.textBox = new Callback(tranz, "Shout :", "", 80, 0);
                    tranz.textBox.setString(Tranz.getInputText());
                    Tranz.getDisplay(tranz).setCurrent(tranz.textBox);
                }
            } else if(tranz.state == 19) {
                int vdy = (screenHeight - (Tranz.getFont(tranz).getHeight() * 5)) + 4;
                int fy = vdy + Tranz.getSmallFont(tranz).getHeight() + 3;
                if((x > 7) && (x < (screenWidth - 14)) && (y > fy) && (y < (fy + Tranz.getFont(tranz).getHeight()))) {
                    tranz.textBox = new Callback(tranz, "E-mail :", "", 300, 0);
                    tranz.textBox.setString(Tranz.getInputText());
                    Tranz.getDisplay(tranz).setCurrent(tranz.textBox);
                }
            }
            return;
        } else if(Tranz.getMode(tranz) == 0) {
            // In mode 0, with panel state other than 1, taps hit either the shout line just under
            // the tabs or the region list. A panel state of 1 means the popup handled below is
            // shown.
            if(Tranz.getPanelState(tranz) != 1) {
                int txstart = TABBERH + Tranz.getFont(tranz).getHeight() + 4;
                int txbh = Tranz.getFont(tranz).getHeight() + 8;
                // A tap outside the shout band scans every region and applies each match, so
                // regions that overlap could receive both a select and a confirm from one tap.
                if(y <= txstart || y >= txstart + txbh) {
                    for(int i = 0; i < tranz.regionCount; i++) {
                        if(x > Tranz.getRegions(tranz)[i].x && x < Tranz.getRegions(tranz)[i].x + Tranz.getRegions(tranz)[i].width && y > Tranz.getRegions(tranz)[i].y && y < Tranz.getRegions(tranz)[i].y + txbh) {
                            // Regions are compared by their value, not by their index. A region
                            // whose value equals the current selection confirms instead of
                            // reselecting.
                            if(Tranz.getSelectedValue(tranz) == Tranz.getRegions(tranz)[i].value) {
                                keyPressed(-5);
                            } else {
                                Tranz.setSelection(tranz, Tranz.getRegions(tranz)[i].value);
                                repaint();
                            }
                        }
                    }
                    return;
                }
                // tap on the shout line opens the text editor
                Tranz.setSelection(tranz, 0);
                tranz.textBox = new Callback(tranz, "Shout :", "", 80, 0);
                tranz.textBox.setString(Tranz.getShoutText());
                Tranz.getDisplay(tranz).setCurrent(tranz.textBox);
                return;
            }
            // This popup is square-ish: its width is two font heights plus 75. Its top is derived
            // from the centre minus half that width, plus 72. Items are one font height plus 2 px
            // tall. A tap outside it in x closes the popup.
            int popupWidth = (Tranz.getFont(tranz).getHeight() << 1) + 75;
            int popupHeight = (screenHeight / 2) - (popupWidth / 2) + 72;
            int popupX = (screenWidth / 2) - (popupWidth / 2) + 4;
            int itemHeight = Tranz.getFont(tranz).getHeight() + 2;
            if(!((x > popupX) & (x < popupX + popupWidth))) {
                Tranz.setPopupVisible(tranz, 0);
                Tranz.setPopupChoice(tranz, 0);
                repaint();
                return;
            }
            if(y > popupHeight && y < popupHeight + itemHeight) {
                if(Tranz.getPopupChoice(tranz) == 0) {
                    keyPressed(-5);
                } else {
                    Tranz.setPopupChoice(tranz, 0);
                    tranz.canvas.repaint();
                }
            } else if(y > popupHeight + itemHeight && y < popupHeight + (itemHeight << 1)) {
                if(Tranz.getPopupChoice(tranz) == 1) {
                    keyPressed(-5);
                } else {
                    Tranz.setPopupChoice(tranz, 1);
                    tranz.canvas.repaint();
                }
            } else {
                Tranz.setPopupVisible(tranz, 0);
                Tranz.setPopupChoice(tranz, 0);
                repaint();
            }
        } else if(Tranz.getMode(tranz) == 1) {
            int txbh = Tranz.getFont(tranz).getHeight() + 8;
            // listTop is the number of rows that fit on the whole screen, not below the tabs, so
            // the loop can test rows past the bottom edge. Such rows are unreachable, not harmful.
            int listTop = (screenHeight - txbh) / txbh;
            int txstart = TABBERH + txbh + 4;
            // an extra first row is shown while a filter text is set
            if(Tranz.getFilterText(tranz).length() > 0) {
                int filterEnd = txstart + txbh;
                if(y > txstart && y < filterEnd) {
                    Tranz.setSelectedIndex(tranz, -1);
                    tranz.canvas.repaint();
                }
                txstart = filterEnd;
            }
            int txend = txstart + txbh;
            for(int i = 0; i < listTop; i++) {
                if(y > txstart && y < txend) {
                    int index = Tranz.getScrollOffset(tranz) + i;
                    // A tap on a row past the end clamps to the last row. If rowCount is 0 the
                    // index becomes -1, the same value the filter row uses.
                    if(index > rowCount - 1) {
                        index = rowCount - 1;
                    }
                    if(Tranz.getSelectedIndex(tranz) == index) {
                        keyPressed(-5);
                    } else {
                        Tranz.setSelectedIndex(tranz, index);
                    }
                    repaint();
                    return;
                }
                txstart += txbh;
                txend += txbh;
            }
        } else if(Tranz.getMode(tranz) == 2) {
            if(Tranz.getListMode(tranz) == -1) {
                int txbh = Tranz.getFont(tranz).getHeight() + 8;
                int listTop = (screenHeight - txbh) / txbh;
                int txstart = TABBERH + txbh + 4;
                // One row is subtracted so the last partial row is not tappable in mode 2's list.
                listTop--;
                int txend = txstart + txbh;
                for(int i = 0; i < listTop; i++) {
                    if(y > txstart && y < txend) {
                        int index = Tranz.getBaseIndex(tranz) + i;
                        // This clamps with itemCount, so an empty list gives index -1.
                        if(index > itemCount - 1) {
                            index = itemCount - 1;
                        }
                        if(index == Tranz.getSelectedItem(tranz)) {
                            keyPressed(-5);
                        } else {
                            Tranz.setSelectedItem(tranz, index);
                            repaint();
                        }
                        return;
                    }
                    txstart += txbh;
                    txend += txbh;
                }
            } else {
                int popupWidth = (Tranz.getFont(tranz).getHeight() << 2) + 75;
                int popupHeight = (screenHeight / 2) - (popupWidth / 2) + 2;
                int popupX = (screenWidth / 2) - (popupWidth / 2) + 4;
                popupItemWidth = popupWidth - 20;
                // The item column begins one font line under the popup top, which sits 70 px below
                // the centred position. The five menu items 0..4 are one font height each.
                popupHeight += 70;
                int itemTop = popupHeight + Tranz.getFont(tranz).getHeight();
                int itemHeight = Tranz.getFont(tranz).getHeight();

                if((x > popupX) & (x < popupX + popupItemWidth)) {
                    if(y > itemTop && y < itemTop + itemHeight) {
                        if(Tranz.getMenuChoice(tranz) == 0) {
                            keyPressed(-5);
                        } else {
                            Tranz.setMenuChoice(tranz, 0);
                            tranz.canvas.repaint();
                        }
                    } else if(y > itemTop + itemHeight && y < itemTop + (Tranz.getFont(tranz).getHeight() << 1)) {
                        if(Tranz.getMenuChoice(tranz) == 1) {
                            keyPressed(-5);
                        } else {
                            Tranz.setMenuChoice(tranz, 1);
                            tranz.canvas.repaint();
                        }
                    } else if(y > itemTop + (Tranz.getFont(tranz).getHeight() << 1) && y < itemTop + Tranz.getFont(tranz).getHeight() * 3) {
                        if(Tranz.getMenuChoice(tranz) == 2) {
                            keyPressed(-5);
                        } else {
                            Tranz.setMenuChoice(tranz, 2);
                            tranz.canvas.repaint();
                        }
                    } else if(y > itemTop + Tranz.getFont(tranz).getHeight() * 3 && y < itemTop + (Tranz.getFont(tranz).getHeight() << 2)) {
                        if(Tranz.getMenuChoice(tranz) == 3) {
                            keyPressed(-5);
                        } else {
                            Tranz.setMenuChoice(tranz, 3);
                            tranz.canvas.repaint();
                        }
                    } else if(y > itemTop + (Tranz.getFont(tranz).getHeight() << 2) && y < itemTop + Tranz.getFont(tranz).getHeight() * 5) {
                        if(Tranz.getMenuChoice(tranz) == 4) {
                            keyPressed(-5);
                        } else {
                            Tranz.setMenuChoice(tranz, 4);
                            tranz.canvas.repaint();
                        }
                    } else {
                        // Any tap that misses a menu item, whether inside or outside the popup,
                        // clears the flag index to -1, which closes the menu, and resets the
                        // choice to 0.
                        Tranz.setFlagIndex(tranz, -1);
                        Tranz.setMenuChoice(tranz, 0);
                        tranz.canvas.repaint();
                    }
                } else {
                    Tranz.setFlagIndex(tranz, -1);
                    Tranz.setMenuChoice(tranz, 0);
                    tranz.canvas.repaint();
                }
            }
        } else if(Tranz.getMode(tranz) == 3) {
            // With an empty query, mode 3 shows a plain list whose highlight is the local cursor.
            // With a query it shows friend results that use lastPosf, or the one-item popup while
            // a panel mode is set.
            if(Tranz.getQuery(tranz).length() == 0) {
                int txstart = TABBERH + Tranz.getFont(tranz).getHeight() + 4;
                int txbh = Tranz.getFont(tranz).getHeight() + 8;
                int dy1 = screenHeight;
                // Row count excludes the tab area and one row. Row geometry then restarts with
                // txbh in place of a font height, so the rows actually start 8 px lower than the
                // count assumed.
                int top = (dy1 - txstart - txbh) / txbh;
                txstart = TABBERH + txbh + 4;
                int txend = txstart + txbh;
                for(int i = 0; i < top; i++) {
                    if(y > txstart && y < txend) {
                        int index = Tranz.getScrollOffset(tranz) + i;
                        if(index > (itemCount - 1)) {
                            index = (itemCount - 1);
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
                if(Tranz.getPanelMode(tranz) == -1) {
                    int txbh = Tranz.getFont(tranz).getHeight() + 8;
                    int dy1 = screenHeight;
                    int top = (dy1 - txbh) / txbh;
                    int txstart = TABBERH + Tranz.getFont(tranz).getHeight() + 4;
                    for(int i = 0; i < top; i++) {
                        if(y > txstart && y < txstart + txbh) {
                            int index = Tranz.getScrollOffset(tranz) + i;
                            // Clamped to friendCount; with no friends the index becomes -1.
                            if(index > (friendCount - 1)) {
                                index = (friendCount - 1);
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
                    int popupWidth = (Tranz.getFont(tranz).getHeight() << 1) + 75;
                    popupHeaderHeight = Tranz.getFont(tranz).getHeight() + 1;
                    int itemHeight = Tranz.getFont(tranz).getHeight() + 1;
                    int popupHeight = (screenHeight / 2) - (popupWidth / 2) + 2;
                    int popupX = (screenWidth / 2) - (popupWidth / 2) + 4;
                    popupItemWidth = popupWidth - 20;
                    // The header height is added so the only item sits below the title. The header
                    // value is kept in a field and also used elsewhere.
                    popupHeight += 70 + popupHeaderHeight;
                    boolean flag = x > popupX;
                    boolean flag1 = x < popupX + popupItemWidth;
                    if(!(flag & flag1)) {
                        Tranz.setPanelMode(tranz, -1);
                        Tranz.setFlagValue(tranz, 0);
                        repaint();
                        return;
                    }
                    // The popup has a single item: a first tap selects it, and a second tap
                    // confirms. Anything else closes the popup and resets the flag.
                    if((y > popupHeight) & (y < popupHeight + itemHeight)) {
                        if(Tranz.getFlag(tranz) == 0) {
                            keyPressed(-5);
                        } else {
                            Tranz.setFlagValue(tranz, 0);
                            tranz.canvas.repaint();
                        }

                    } else {
                        Tranz.setPanelMode(tranz, -1);
                        Tranz.setFlagValue(tranz, 0);
                        repaint();
                    }
                }
            }
        } else if(Tranz.getMode(tranz) == 4) {
            int dx = Tranz.getFont(tranz).stringWidth("Username : ") + 7;
            // The settings rows are laid out from y=32 in font-height steps with 3 px growing
            // gaps. The last three rows share the "Invite friends" width as their hit width.
            if(y > (32 + Tranz.getFont(tranz).getHeight()) && y < ((Tranz.getFont(tranz).getHeight() << 1) + 32) && x > dx) {
                Tranz.setEditField(tranz, 0);
                tranz.textBox = new Callback(tranz, "Username :", "", 300, 0);
                tranz.textBox.setString(Tranz.getUsername());
                Tranz.getDisplay(tranz).setCurrent(tranz.textBox);
                return;
            } else if(y > 32 + (Tranz.getFont(tranz).getHeight() << 2) + 3 && y < 32 + Tranz.getFont(tranz).getHeight() * 5 + 3 && x > 6 && x < Tranz.getFont(tranz).stringWidth("New Friends") + 8) {
                if(focusIndex == 1) {
                    keyPressed(-5);
                } else {
                    focusIndex = 1;
                    tranz.canvas.repaint();
                }
            } else if(y > 32 + Tranz.getFont(tranz).getHeight() * 5 + 6 && y < 32 + Tranz.getFont(tranz).getHeight() * 6 + 9 && x > 6 && x < Tranz.getFont(tranz).stringWidth("Check for Updates") + 8) {
                if(focusIndex == 2) {
                    keyPressed(-5);
                } else {
                    focusIndex = 2;
                    tranz.canvas.repaint();
                }
            } else if(y > 32 + Tranz.getFont(tranz).getHeight() * 6 + 9 && y < 32 + Tranz.getFont(tranz).getHeight() * 7 + 12 && x > 6 && x < Tranz.getFont(tranz).stringWidth("Invite friends") + 8) {
                if(focusIndex == 3) {
                    keyPressed(-5);
                } else {
                    focusIndex = 3;
                    tranz.canvas.repaint();
                }
            } else if(y > 32 + Tranz.getFont(tranz).getHeight() * 7 + 9 && y < 32 + (Tranz.getFont(tranz).getHeight() << 3) + 12 && x > 6 && x < Tranz.getFont(tranz).stringWidth("Invite friends") + 8) {
                if(focusIndex == 4) {
                    keyPressed(-5);
                } else {
                    focusIndex = 4;
                    tranz.canvas.repaint();
                }
            } else if(y > 32 + (Tranz.getFont(tranz).getHeight() << 3) + 9 && y < 32 + Tranz.getFont(tranz).getHeight() * 9 + 12 && x > 6 && x < Tranz.getFont(tranz).stringWidth("Invite friends") + 8) {
                if(focusIndex == 5) {
                    keyPressed(-5);
                } else {
                    focusIndex = 5;
                    tranz.canvas.repaint();
                }
            }
        } else if(Tranz.getMode(tranz) == 8) {
            // The registration form uses fixed pixel offsets from y=75, with fields spaced one
            // font height plus 15, then plus 11 and plus 2. Edit field 0..2 tells the Callback
            // which value is being edited.
            if(y > 75 && y < 75 + Tranz.getFont(tranz).getHeight()) {
                Tranz.setEditField(tranz, 0);
                tranz.textBox = new Callback(tranz, "Username :", "", 300, 0);
                tranz.textBox.setString(Tranz.getUsername());
                Tranz.getDisplay(tranz).setCurrent(tranz.textBox);
                return;
            } else {
                int bottom_margin = 75 + Tranz.getFont(tranz).getHeight() + 15;
                if(y > bottom_margin && y < bottom_margin + Tranz.getFont(tranz).getHeight()) {
                    Tranz.setEditField(tranz, 1);
                    tranz.textBox = new Callback(tranz, "Mobile Number :", "", 300, 2);
                    tranz.textBox.setString(Tranz.getPhone());
                    Tranz.getDisplay(tranz).setCurrent(tranz.textBox);
                    return;
                }
                bottom_margin += Tranz.getFont(tranz).getHeight() + 15;
                if(y > bottom_margin && y < bottom_margin + Tranz.getFont(tranz).getHeight()) {
                    Tranz.setEditField(tranz, 2);
                    tranz.textBox = new Callback(tranz, "Activation Code :", "", 100, 2);
                    tranz.textBox.setString(Tranz.getActivationCode());
                    Tranz.getDisplay(tranz).setCurrent(tranz.textBox);
                    return;
                }
                bottom_margin += Tranz.getFont(tranz).getHeight() + 11;
                if(y > bottom_margin && y < bottom_margin + Tranz.getFont(tranz).getHeight()) {
                    // Option 3 is the button row: the first tap focuses it, and a second tap
                    // confirms.
                    if(Tranz.getOption(tranz) == 3) {
                        keyPressed(-5);
                        return;
                    }
                    Tranz.setOption(tranz, 3);
                    repaint();
                    return;
                }
                bottom_margin += Tranz.getFont(tranz).getHeight() + 2;
                if(y > bottom_margin && y < bottom_margin + Tranz.getFont(tranz).getHeight()) {
                    // This row flips the toggle between 0 and 1 on every tap. There is no confirm
                    // step.
                    if(Tranz.getToggle(tranz) == 1) {
                        Tranz.setToggle(tranz, 0);
                        repaint();
                        return;
                    }
                    Tranz.setToggle(tranz, 1);
                    repaint();
                    return;
                }
            }
        } else if(Tranz.getMode(tranz) == 11) {
            if(Tranz.getListMode(tranz) == -1) {
                // Mode 11 rows are only one font height plus 1 tall, and they start right at the
                // tab bottom (width/5).
                int txbh = Tranz.getFont(tranz).getHeight() + 1;
                int txstart = screenWidth / 5;
                int listTop = (screenHeight - txstart - txbh) / txbh;
                listTop--;
                int txend = txstart + txbh;
                for(int i = 0; i < listTop; i++) {
                    if(y > txstart && y < txend) {
                        int index = Tranz.getBaseIndex(tranz) + i;
                        if(index > itemCount - 1) {
                            index = itemCount - 1;
                        }
                        if(index == Tranz.getSelectedItem(tranz)) {
                            keyPressed(-5);
                        } else {
                            Tranz.setSelectedItem(tranz, index);
                            repaint();
                        }
                        return;
                    }
                    txstart += txbh;
                    txend += txbh;
                }
            } else {
                // The popup width comes from its longest label plus 20. The hit width is 10 px
                // narrower than that.
                int popupWidth = Tranz.getFont(tranz).stringWidth("Add to Tranz friends") + 20;
                int popupHeight = (screenHeight / 2) - (popupWidth / 2) + 2;
                int popupX = (screenWidth / 2) - (popupWidth / 2) + 4;
                popupItemWidth = popupWidth - 10;
                popupHeight += 15;
                if(x > popupX && x < popupX + popupItemWidth) {
                    // Here a tap outside the two items leaves the popup open and changes nothing,
                    // unlike the menus above, which close.
                    if((y > popupHeight) & (y < popupHeight + Tranz.getFont(tranz).getHeight())) {
                        if(Tranz.getMenuChoice(tranz) == 0) {
                            keyPressed(-5);
                        } else {
                            Tranz.setMenuChoice(tranz, 0);
                            tranz.canvas.repaint();
                            return;
                        }
                    } else if(y > popupHeight + Tranz.getFont(tranz).getHeight() && y < popupHeight + (Tranz.getFont(tranz).getHeight() << 1)) {
                        if(Tranz.getMenuChoice(tranz) == 1) {
                            keyPressed(-5);
                        } else {
                            Tranz.setMenuChoice(tranz, 1);
                            tranz.canvas.repaint();
                        }
                    }
                }
            }
        }
    }


}
