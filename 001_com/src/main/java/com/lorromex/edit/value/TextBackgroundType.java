/*
 * Three constants name the text background styles: none, box, rounded.
 */
package com.lorromex.edit.value;

public enum TextBackgroundType {
	none,
	box,
	rounded;
}
