package com.lorromex.common;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JColorChooser;
import javax.swing.JLabel;

/**
 * SwingColorChooserFix
 *  		Replaces the preview panel of a Swing JColorChooser.
 */
public class SwingColorChooserFix {
	/**
	 * 		 		Sets a JLabel showing sample text as the preview panel of the given chooser.
	 *       
	 * 			This is the JColorChooser that you want to the preview panel
	 */ 
	public static void installPreviewLabel( final JColorChooser chooser)
	{
		JLabel previewLabel;
		
		// first we allocate and initiate the label for preview panel
		previewLabel = new JLabel( "I really hate Swing", JLabel.CENTER) {
			// The text colour is read from the chooser on every paint, so the preview follows the
			// selected colour without a change listener.
			public Color getForeground() {
				return chooser.getColor();
			}
		};
		
		previewLabel.setFont( new Font( "Serif", Font.BOLD | Font.ITALIC, 48));
		// Sized explicitly to its preferred size. The empty border adds one pixel below the text.
		previewLabel.setSize( previewLabel.getPreferredSize());
		previewLabel.setBorder( BorderFactory.createEmptyBorder( 0, 0, 1, 0));
		
		chooser.setPreviewPanel( previewLabel);
	}
}
