/*
 * Holds the serializable text settings an Overlay keeps in its textOptions field.
 */
package com.lorromex.modify;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;

public class OverlayTextOptions implements Serializable
{
	private static final long serialVersionUID = 1l;

	String text;
	Font font;
	Color textColor, backColor;
	int roundedCorners;
	boolean showBackground;

}
