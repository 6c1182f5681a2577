package com.lorromex;

import java.io.Serializable;

/**
 * A key pressed during a recording, with the modifier keys held. Stored with the mouse states.
 */
public class KeyPress implements Serializable {
	private static final long serialVersionUID = 1L;

	private final int keyCode;
	private final boolean controlDown;
	private final boolean shiftDown;
	private final boolean altDown;

	public KeyPress(int keyCode, boolean controlDown, boolean shiftDown, boolean altDown) {
		this.keyCode = keyCode;
		this.controlDown = controlDown;
		this.shiftDown = shiftDown;
		this.altDown = altDown;
	}

	public int getKeyCode() {
		return keyCode;
	}

	public boolean isControlDown() {
		return controlDown;
	}

	public boolean isShiftDown() {
		return shiftDown;
	}

	public boolean isAltDown() {
		return altDown;
	}

	public boolean equals(Object o) {
		if (!(o instanceof KeyPress)) return false;
		KeyPress k = (KeyPress) o;
		return k.keyCode == keyCode && k.controlDown == controlDown && k.shiftDown == shiftDown && k.altDown == altDown;
	}

	public int hashCode() {
		return keyCode * 8 + (controlDown ? 4 : 0) + (shiftDown ? 2 : 0) + (altDown ? 1 : 0);
	}

	public String toString() {
		return (controlDown ? "Ctrl+" : "") + (altDown ? "Alt+" : "") + (shiftDown ? "Shift+" : "") + keyCode;
	}
}
