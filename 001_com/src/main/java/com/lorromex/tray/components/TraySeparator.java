/*
 * A thin line panel that divides tray content horizontally or vertically. Its colour, thickness
 * and margin come from display properties under the given key.
 */
package com.lorromex.tray.components;

import com.lorromex.display.DisplayProperties;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * Separates visual blocks of information in the tray
 */
public class TraySeparator extends JPanel {

	/**
	 * Creates the separator
	 * 
	 * @param displayProperties
	 * @param displayPropertiesKey
	 */
	public TraySeparator(DisplayProperties displayProperties, String displayPropertiesKey) {
		this(displayProperties, displayPropertiesKey, false);
	}

	/**
	 * Creates the separator
	 * 
	 * @param displayProperties
	 * @param displayPropertiesKey
	 * @param isVertical
	 */
	public TraySeparator(DisplayProperties displayProperties, String displayPropertiesKey, boolean isVertical) {
		this.setOpaque(false);

		this.setLayout(new BorderLayout());

		// The defaults are semi-transparent gray, a one-pixel thickness and zero margin.
		Color color = displayProperties.getColorOr(displayPropertiesKey, "color", new Color(155, 155, 155, 155));
		DisplayProperties.Margin margin = displayProperties.getMarginOr(displayPropertiesKey, new DisplayProperties.Margin(0));
		int thickness = displayProperties.getInt(displayPropertiesKey, "thickness", Integer.valueOf(1));

		Border marginBorder = margin.createBorder();
		Border lineBorder;

		if (isVertical) {
			lineBorder = BorderFactory.createMatteBorder(0, thickness, 0, 0, color);
		} else {
			lineBorder = BorderFactory.createMatteBorder(thickness, 0, 0, 0, color);
		}

		// The margin is the outer border and the line is drawn inside it, on the left edge when
		// vertical and the top edge otherwise.
		this.setBorder(BorderFactory.createCompoundBorder(marginBorder, lineBorder));

		if (isVertical) {
			this.setMaximumSize(new Dimension(this.getPreferredSize().width, Integer.MAX_VALUE));
		} else {
			// The separator has no children, so its preferred size is just its insets. With zero
			// margin and thickness 1, a horizontal separator stretches to any width but stays 1
			// pixel tall.
			this.setMaximumSize(new Dimension(Integer.MAX_VALUE, this.getPreferredSize().height));
		}
	}
}
