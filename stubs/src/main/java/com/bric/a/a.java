package com.bric.a;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.border.MatteBorder;

/**
 * Stand-in for the component library's line border (com.bric.a, in the obfuscated form the
 * program calls): a border of the given colour and widths on each side.
 */
public class a extends MatteBorder {
	public a(Color color, Insets insets) {
		super(insets, color);
	}
}
