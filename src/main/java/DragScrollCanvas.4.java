import javax.microedition.lcdui.Canvas;

/**
 * Canvas that turns vertical pointer drags into one-row scroll steps on whichever list the current
 * screen shows.
 */
final class DragScrollCanvas extends Canvas {
    private int pendingCommand;
    private final Tranz tranz;

        private int count;

	private int itemCount;

	private int panelHeight;

	private int screenHeight;

	private int itemCount2;

	private int cursor;

	private int listLength;

	private int friendCount;

	// Scrolls the active list by one row per drag step once the pointer has moved far enough.
	protected final void pointerDragged(int x, int y) {
			// Drags are ignored entirely while the shared pendingCommand is 1.
			if(tranz.pendingCommand==1)
			return;
		// pendingCommand and count act as the reference x and y; a drag of less than 10 pixels on
		// either axis is ignored, so both axes must move at least 10. From (50,100) to (55,130)
		// nothing scrolls because x moved only 5.
		if(this.pendingCommand>x){
		    if(this.pendingCommand-x<10)
			return;
		}else{
		    if(x-this.pendingCommand<10)
			return;
		}
		if(this.count>y){
		    if(this.count-y<10)
			return;
		}else{
		    if(y-this.count<10)
			return;
		}
		// The top fifth of the panel and the band 5 pixels above the footer are dead zones; y of 0
		// is not excluded.
		int i1 = this.panelHeight / 5;
		if((y>0 && y<i1)||(y>this.screenHeight - Tranz.getFooter(tranz).getHeight() - 5))
		    return;
			if(Tranz.isLocked(tranz))
				return;
			if(tranz.overlayMode==0){
                    // Header height is three font lines plus 4, and j is the number of visible
                    // rows at font height plus 1 each. With panelHeight 200, font 12 and screen
                    // 320: i1 is 40, g1 is 80, j is (320-80-12-1)/13 = 17.
                    int b = Tranz.getFont(tranz).getHeight() * 3 + 4;
                    int g1 = i1 + b;
                    int j = (this.screenHeight - g1 - (Tranz.getFont(tranz)).getHeight() - 1) / ((Tranz.getFont(tranz)).getHeight() + 1);
				// Each screen scrolls only when its list is longer than the visible rows j.
				if (Tranz.getScreen(tranz) == 0 && Tranz.getViewMode(tranz) != 1 && itemCount2 > j) {
					// A pointer above the reference y advances the offset; below it moves back.
					if (count > y) {
                        if (Tranz.getScrollOffset(tranz) + j >= itemCount2) {
                            Tranz.setScrollOffset(tranz, itemCount2 - j + 4);
                            this.tranz.canvas.repaint();
                            return;
                        } else {
                            Tranz.setScrollOffset(tranz, Tranz.getScrollOffset(tranz) + 1);
                            this.tranz.canvas.repaint();
                        }
					} else {
						// Offsets of 1 or less snap straight to 0.
						if (Tranz.getScrollOffset(tranz) <= 1) {
                            Tranz.setScrollOffset(tranz, 0);
                            this.tranz.canvas.repaint();
                            return;
                        } else {
                            Tranz.setScrollOffset(tranz, Tranz.getScrollOffset(tranz) - 1);
                            this.tranz.canvas.repaint();
                        }
					}
				} else if (Tranz.getScreen(tranz) == 1 && listLength > j) {
					if (count > y) {
						int offset_tmp = Tranz.getCursorIndex(tranz) - Tranz.getScrollOffset(tranz);
						if ((Tranz.getScrollOffset(tranz) < listLength - offset_tmp)) {
                            Tranz.setScrollOffset(tranz, Tranz.getScrollOffset(tranz) + 1);
                            this.tranz.canvas.repaint();
                        }
                        return;
                    } else {
						if (Tranz.getScrollOffset(tranz) <= 1) {
                            Tranz.setScrollOffset(tranz, 0);
                            this.tranz.canvas.repaint();
                            return;
                        } else {
                            Tranz.setScrollOffset(tranz, Tranz.getScrollOffset(tranz) - 1);
                            this.tranz.canvas.repaint();
                        }
					}
				} else if (Tranz.getScreen(tranz) == 2 && itemCount > j) {
					if (count > y) {
						int rowsUntilDivider = Tranz.getCursorIndex(tranz) - Tranz.getListOffset(tranz);
						if ((Tranz.getListOffset(tranz) < itemCount - rowsUntilDivider)) {
                            Tranz.setListOffset(tranz, Tranz.getListOffset(tranz) + 1);
                            // The list offset is mirrored into the selection after every change.
                            Tranz.syncListSelection(tranz, Tranz.getListOffset(tranz));
                            this.tranz.canvas.repaint();
                        }
                        return;
					} else {
						if (Tranz.getListOffset(tranz) <= 1) {
                            Tranz.setListOffset(tranz, 0);
                            Tranz.syncListSelection(tranz, Tranz.getListOffset(tranz));
                            this.tranz.canvas.repaint();
                            return;
                        } else {
                            Tranz.setListOffset(tranz, Tranz.getListOffset(tranz) - 1);
                            Tranz.syncListSelection(tranz, Tranz.getListOffset(tranz));
                            this.tranz.canvas.repaint();
                        }
					}
				} else if (Tranz.getScreen(tranz) == 3 && itemCount > j && Tranz.getFilter(tranz).length() == 0) {
					if (count > y) {
						int countUntilDivider = Tranz.getCursorIndex(tranz) - Tranz.getFriendOffset(tranz);
                        if ((Tranz.getFriendOffset(tranz) < itemCount - countUntilDivider)) {
                            Tranz.setFriendOffset(tranz, Tranz.getFriendOffset(tranz) + 1);
                            this.tranz.canvas.repaint();                       
                        }
                        return;
					} else {
						if (Tranz.getFriendOffset(tranz) <= 1) {
                            Tranz.setFriendOffset(tranz, 0);
                            this.tranz.canvas.repaint();
                            return;
                        } else {
                            Tranz.setFriendOffset(tranz, Tranz.getFriendOffset(tranz) - 1);
                            this.tranz.canvas.repaint();
                        }
					}
				} else if (Tranz.getScreen(tranz) == 3 && friendCount > j && Tranz.getSearchQuery().length() != 0) {
					if (count > y) {
						// Clamps the offset to the last full page and returns without repainting.
						if ((Tranz.getFriendOffset(tranz) >= friendCount - j)) {
                            Tranz.setFriendOffset(tranz, friendCount - j);
                            return;
                        } else {
                            Tranz.setFriendOffset(tranz, Tranz.getFriendOffset(tranz) + 1);
                            this.tranz.canvas.repaint();
                        }
					} else {
						if (Tranz.getFriendOffset(tranz) <= 1) {
						    Tranz.setFriendOffset(tranz, 0);
						    this.tranz.canvas.repaint();
						} else {
						    Tranz.setFriendOffset(tranz, Tranz.getFriendOffset(tranz) - 1);
						    this.tranz.canvas.repaint();
						}
					}
				}
		}
	}

	DragScrollCanvas(Tranz tranz) {
		this(tranz, (byte) 0);
	}

}
