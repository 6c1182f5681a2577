/*
 * Drag callback taking a press point, then drag points, plus a hit test.
 */
package com.lorromex.display;

import java.awt.Point;

public interface DragHandler {
	
	void onPress(Point psrc);

	void onDrag(Point pdst);

	boolean isHit(Point psrc);
}
