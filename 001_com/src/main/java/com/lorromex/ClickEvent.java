package com.lorromex;

import java.awt.Point;

/**
 * A mouse button pressed or released at a point.
 */
public class ClickEvent {
	public final Point point;
	public final CapturedMouse.ButtonAction action;
	public final boolean pressed;

	public ClickEvent(Point point, CapturedMouse.ButtonAction action, boolean pressed) {
		this.point = point;
		this.action = action;
		this.pressed = pressed;
	}

	public boolean equals(Object o) {
		if (!(o instanceof ClickEvent)) return false;
		ClickEvent c = (ClickEvent) o;
		return pressed == c.pressed && action == c.action && (point == null ? c.point == null : point.equals(c.point));
	}

	public int hashCode() {
		return (point == null ? 0 : point.hashCode()) * 31 + (action == null ? 0 : action.ordinal()) * 2 + (pressed ? 1 : 0);
	}
}
