/*
 * Handles a pick in the location box for the existing recordings list. If the location cannot be
 * accessed, it shows a message and leaves the saved choice unchanged. Otherwise it saves the
 * choice as existingListLocation, so that later tool panels open on it, and rebuilds the list from
 * that location.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.EditorController;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

class LocationSelectListener implements ActionListener {

	final LocationBoxListenerTask owner;

	final JComboBox locationBox;

	LocationSelectListener(LocationBoxListenerTask locationBoxInstaller, JComboBox combo) {
		this.owner = locationBoxInstaller;
		this.locationBox = combo;
	}

	public void actionPerformed(ActionEvent anEvent) {
		String locName = this.locationBox.getSelectedItem().toString();
		if (!EditorController.getLocation(locName).isAccessible()) {
			EditorController.showMessageDialog("Sorry, We can't seem to access the \"" + locName + "\" location.  Perhaps it was deleted or unplugged?");
			return;
		}
		EditorController.getSettings().put("existingListLocation", locName);
		EditorController.getSettings().save();
		this.owner.body.buildExistingList(locName);
	}
}
