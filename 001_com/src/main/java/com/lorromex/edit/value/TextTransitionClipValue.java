/*
 * Two constants, text_box and video, name the clip area for text transitions.
 */
package com.lorromex.edit.value;

public enum TextTransitionClipValue {
	text_box,
	video;
}
