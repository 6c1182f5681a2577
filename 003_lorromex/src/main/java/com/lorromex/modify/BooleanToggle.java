/*
 * Contract for an on/off state that can be set and read back.
 */
package com.lorromex.modify;

public interface BooleanToggle {
	void setActive(boolean active);
	boolean isActive();
}
