package com.lorromex;

import java.awt.Dimension;
import java.awt.Point;
import java.util.List;

/**
 * A mouse position with an optional button action, window, marks and size. Coordinates of -1 mean
 * no valid position.
 */
public class CapturedMouseEvent {
	
	public CapturedMouseEvent() {
		this.x = -1;
		this.y = -1;
	}

	public CapturedMouseEvent(List marks) {
		this.x = -1;
		this.y = -1;
		this.details = marks;
	}

	public CapturedMouseEvent(int x, int y) {
		// Narrowed to short, so values outside -32768..32767 wrap around.
		this.x = (short) x;
		this.y = (short) y;
	}

	public CapturedMouseEvent(short x, short y) {
		this.x = x;
		this.y = y;
	}

	public CapturedMouseEvent(short x, short y, CapturedMouse.ButtonAction action) {
		this.x = x;
		this.y = y;
		this.buttonAction = action;
	}

	public CapturedMouseEvent(short x, short y, CapturedMouse.ButtonAction action, MouseCursor windowOverride) {
		this.x = x;
		this.y = y;
		this.buttonAction = action;
		this.window = windowOverride;
	}

	public CapturedMouseEvent(short x, short y, CapturedMouse.ButtonAction buttonAction,MouseCursor windowOverride, List marks) {
		this.x = x;
		this.y = y;
		this.buttonAction = buttonAction;
		this.window = windowOverride;
		this.details = marks;
	}
	
	public CapturedMouseEvent(short x, short y, CapturedMouse.ButtonAction buttonAction,MouseCursor windowOverride, List marks, Dimension windowSize) {
		this.x = x;
		this.y = y;
		this.buttonAction = buttonAction;
		this.window = windowOverride;
		this.details = marks;
		this.size = windowSize;
	}

	public CapturedMouse.ButtonAction buttonAction = CapturedMouse.ButtonAction.noAction;

	public short x;
	public short y;
	
	public boolean scaled;
	public float scaleFactor;

	public MouseCursor window;

	public List details;

	public Dimension size;

	/**
	 * Any negative coordinate makes the event invalid.
	 */
	public boolean isInvalid() {
		return (x < 0) || (y < 0);
	}

	public Point toPoint() {
		return new Point(x, y);
	}
	
	/**
	 * Returns a new event with coordinates multiplied and truncated; e.g. x 100 at factor 0.75
	 * becomes 75. Invalid events are returned unchanged.
	 */
	public CapturedMouseEvent scale(float factor) {
		if (isInvalid()) {
			return this;
		}
		
		CapturedMouseEvent newVersion = new CapturedMouseEvent((short) (x * factor), (short) (y * factor), buttonAction, window, details, size);
		newVersion.scaled = true;
		newVersion.scaleFactor = scaleFactor;
		return newVersion;
	}
}
