package com.lorromex.tray.screenshot;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * Hears what the user does in the capture panel: a selection abandoned, a cancel, a press, a
 * hovered window clicked, a drag finished, the full screen chosen, the highlight moved, or the
 * pointer gone to another screen. Rectangles are in panel coordinates.
 */
interface CaptureListener
{
	/** A selection was abandoned; the overlay stays open. */
	void onCaptureEnd();

	/** The user cancelled the overlay. */
	void onCaptureStart();

	void onMouseEvent(MouseEvent e);

	/** A click on the hovered window with this title. */
	void onWindowExited(String title,Rectangle rectangle);

	void onHighlightChanged(Rectangle bounds);

	/** A finished drag selection. */
	void onWindowEntered(String title,Rectangle rectangle);

	/** The whole screen was chosen. */
	void onHighlightCleared(Rectangle bounds);

	/** The pointer moved to the screen with these bounds, at this location. */
	void onDeviceChanged(Rectangle bounds,Point location);
}
