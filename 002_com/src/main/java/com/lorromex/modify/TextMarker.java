package com.lorromex.modify;

import java.awt.Color;

/**
 * Holds the necessary data on a single editable text block.
 */
public class TextMarker {
	long startTime;
	long duration;
	String text;
	/**
	 * Text is black until another color is set.
	 */
	Color color = Color.BLACK;
}
