package com.lorromex.common;

import java.awt.Dimension;

import javax.swing.JColorChooser;
import javax.swing.JLabel;

/** Gives a color chooser a plain swatch of the chosen color as its preview. */
public class ColorChooserUtils
{
	public static void customize(JColorChooser chooser)
	{
		JLabel preview = new ColorSwatchLabel("", JLabel.CENTER, chooser);
		preview.setPreferredSize(new Dimension(60, 30));
		chooser.setPreviewPanel(preview);
		chooser.getSelectionModel().addChangeListener(e -> preview.repaint());
	}
}
