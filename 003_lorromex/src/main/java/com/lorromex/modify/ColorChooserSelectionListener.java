/*
 * On each action, loads the chooser with the colour matching the selected radio button: the
 * owner's text colour when the text radio is selected, otherwise its background colour.
 */
package com.lorromex.modify;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;

class ColorChooserSelectionListener implements ActionListener {
	final JColorChooser chooser;
	final TextColorPanel owner;
	ColorChooserSelectionListener(TextColorPanel owner, JColorChooser chooser) {
		this.owner = owner;
		this.chooser = chooser;
	}
	public void actionPerformed(ActionEvent event) {
		if (owner.group.getSelection().equals(owner.textRadio.getModel())) 
			 chooser.getSelectionModel().setSelectedColor(owner.textColor);
		else chooser.getSelectionModel().setSelectedColor(owner.backColor);
	}
}
