/*
 * Two constants, none and halo, name the mouse highlight choices.
 */
package com.lorromex.edit.value;

public enum MouseHighlightTypeValue {
	none,
	halo;
}
