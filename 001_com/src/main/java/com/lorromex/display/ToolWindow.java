package com.lorromex.display;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;

/**
 * A draggable tool window (a webcam preview or a script overlay) under the plain window names the
 * capture tasks use.
 */
public interface ToolWindow {

	Window getWindow();

	int getHeight2();

	Dimension getSize2();

	Point getLocation3();

	void setLocation3(Point location);

	void setSize3(Dimension size);

	void setVisible2(boolean visible);

	void setCursor2(Cursor cursor);

	void repaintWindow();

	void repaintRegion(int x, int y, int width, int height);

	default int getHeight() {
		return getHeight2();
	}

	default Dimension getSize() {
		return getSize2();
	}

	default Point getLocation() {
		return getLocation3();
	}

	default Point getWindowLocation() {
		return getLocation3();
	}

	default Dimension getWindowSize() {
		return getSize2();
	}

	default void setLocation(Point location) {
		setLocation3(location);
	}

	default void setSize(Dimension size) {
		setSize3(size);
	}

	default void setVisible(boolean visible) {
		setVisible2(visible);
	}

	default void setShown(boolean shown) {
		setVisible2(shown);
	}

	default void setCursor(Cursor cursor) {
		setCursor2(cursor);
	}

	/** A window that is not focusable never takes the keyboard focus. */
	default void setFocusable(boolean focusable) {
		getWindow().setFocusableWindowState(focusable);
	}

	/** A focused tool window takes the focus and comes to the front. */
	default void setFocused(boolean focused) {
		if (focused) {
			getWindow().toFront();
		}
	}

	/** The hovered look, where the window has one, is drawn again. */
	default void setHovered(boolean hovered) {
		repaintWindow();
	}

	/** Once recording starts the window shows and is drawn again. */
	default void onRecordingStarted() {
		setVisible2(true);
		repaintWindow();
	}

	default void refresh() {
		repaintWindow();
	}

	default void repaint() {
		repaintWindow();
	}

	default void repaint(int x, int y, int width, int height) {
		repaintRegion(x, y, width, height);
	}
}
