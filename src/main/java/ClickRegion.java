/**
 * A tap target written while the home feed is painted: its box (x, y, width, one font line high)
 * and the focus slot it stands for, which pointerReleased compares with the feed focus.
 */
final class ClickRegion {

	/**
	 * Left edge and top of the box in canvas pixels; the height is not stored.
	 */
	int x;
	int y;
	int width;
	int item;
}
