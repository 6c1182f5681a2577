/*
 * Two constants, none and ring, name the click highlight choices.
 */
package com.lorromex.edit.value;

public enum ClickHighlightTypeValue {
	none,
	ring;
}
