/*
 * Builds a color-selection panel: a grid of swatch buttons read from display properties, then a
 * hex text field with an eyedropper button and, optionally, a transparent swatch. The swatches,
 * the hex field's document and key listeners, and the eyedropper all report to the same
 * ColorSelectionListener and share the one hex field, so any of them can drive the selection.
 */
package com.lorromex.display;

import com.lorromex.common.FormUtils;
import com.lorromex.common.FormUtils.HexTextDocument;
import com.lorromex.common.FormUtils.JTextFieldWithPlaceHolder;
import com.lorromex.common.KeyNavigationListener;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JPanel;

public class ColorPicker  {
	
	/**
	 * Shared focus painter installed as the focus renderer of every swatch button.
	 */
	static FocusRingPainter whiteOnBlack = new FocusRingPainter(Color.white, Color.black);

	
	/**
	 * Creates a color selector panel.
	 * @param props	properties for the button colors
	 * @param selectedColor	button to be displayed as selected
	 * @param sink receives color selection events when a button is pressed
	 */
	public static JPanel createPanel(final DisplayProperties props, final Color selectedColor,
			final ToolTipService tts, boolean doAlpha, final ColorSelectionListener sink) {
		// Columns come from color.entries.numcols, default 8; zero rows lets the grid add rows as
		// swatches are added.
		JPanel p = new JPanel(new GridLayout(0, props.getInt("colorpicker", "color.entries.numcols", 8), 0, 0));

		p.setOpaque(false);

		final FormUtils.JTextFieldWithPlaceHolder hexText = FormUtils.createTextFieldWithPlaceHolder(toHex(props, selectedColor), new FormUtils.HexTextDocument());

		hexText.getDocument().addDocumentListener(new HexFieldListener(hexText, selectedColor, sink));

		hexText.addKeyListener(new ColorHexKeyListener(hexText, selectedColor, sink));

		hexText.addFocusListener(new ColorFieldFocusListener(tts, props, hexText));

		Set bannedColors = new HashSet();
		// Reads entry0, entry1 and so on until the first missing color, so a gap in the numbering
		// ends the list.
		for (int i = 0;; i++) {
			Color c = props.getColor("colorpicker", "color.entries.entry" + i + ".color");
			if (c == null) {
				break;
			}
			p.add(createColorButton(props, "colorpicker.color.entries.entry", c, selectedColor, bannedColors, hexText, sink));
		}

		JPanel q = new JPanel(new GridBagLayout());
		q.setOpaque(false);

		GridBagConstraints gbc_ = new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0);
		// The swatch grid spans the whole first row, above the hex field and eyedropper.
		gbc_.gridwidth = GridBagConstraints.REMAINDER;
		q.add(p, gbc_);

		if (props.getBoolean("colorpicker", "custombox.show", Boolean.TRUE)) {
			EditButton eyedropper = createEyedropperButton(props, hexText, sink);

			// Built whether or not doAlpha is set, but added to the panel only when it is.
			EditButton transparentButton = createColorButton(props, "colorpicker.color.entries.entry.transparent",
					new Color(0, 0, 0, 0), selectedColor, bannedColors, hexText, sink);

			// Second row: the hex field in column 0 takes the spare width, and the eyedropper sits
			// beside it without stretching.
			gbc_.gridy++;
			gbc_.gridwidth = 1;
			gbc_.insets =new Insets(2, 0, 0, 0) ;
			JPanel hp = FormUtils.wrapInPanel(hexText, 1, 0, 0, 0);
			q.add(hp, gbc_);

			gbc_.gridx++;
			gbc_.weightx = 0.0;
			gbc_.fill = GridBagConstraints.NONE;
			gbc_.insets = new Insets(4, 4, 0, 0);

			q.add(eyedropper, gbc_);

			if (doAlpha) {
				gbc_.gridy++;
				gbc_.gridx = 0;
				gbc_.gridwidth = GridBagConstraints.REMAINDER;
				gbc_.fill = GridBagConstraints.HORIZONTAL;
				gbc_.insets = new Insets(3, 3, 3, 3);
				q.add(transparentButton, gbc_);
			}

		}

		return q;
	}

	private static EditButton createColorButton(final DisplayProperties props, final String key,
			final Color c, final Color selectedColor, final Set bannedColors,
			final FormUtils.JTextFieldWithPlaceHolder hexText, final ColorSelectionListener sink) {
		ColorButtonListener fo = new ColorButtonListener(sink, c);
		EditButton sb = new EditButton(props, key, bannedColors, FormUtils.formatValue("COLOR",toHex(props, c)), fo );
		// Only the swatch equal to selectedColor starts highlighted; selectedColor must not be
		// null here.
		sb.setHighlighted(selectedColor.equals(c));
		sb.putClientProperty("AccessibleName", toHex(props, c));
		sb.addIndicationListener(new ColorSwatchFocusListener(sink, c, hexText, props));
		String name = toHex(props, c);
		sb.getInnerAccessibleContext().setAccessibleName("0x"+name);
		sb.putClientProperty(EditButtonUI.focusRendererKey, whiteOnBlack);
		sb.addKeyListener(new KeyNavigationListener( ));
		return sb;
	}

	private static EditButton createEyedropperButton(final DisplayProperties props,
			final FormUtils.JTextFieldWithPlaceHolder hexText, final ColorSelectionListener sink) {
		EditButton eyedropper;
		eyedropper = new EditButton(props, "colorpicker.eyedropper");
		eyedropper.setActivationListener(new EyeDropperListener(hexText, props, sink));
		return eyedropper;
	}




	
	static String toHex(DisplayProperties props, Color c) {
		// A fully transparent color has no hex form and shows the text of the transparent name
		// property instead.
		if (c.getAlpha() == 0) {
			return props.formatText("colorpicker", "color.entries.entry.transparent.name");
		} else {
			// getRGB packs alpha in the top byte, so for an opaque color the first two digits are
			// dropped: opaque red 0xffff0000 prints as ffff0000 and becomes ff0000.
			return String.format("%x", c.getRGB()).substring(2);
		}
	}


}
