package com.lorromex.modify;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckBoxIntListener implements ActionListener {
	final EditPanel owner;
	CheckBoxIntListener(EditPanel owner) {
		this.owner = owner;
	}
	public void actionPerformed(ActionEvent event) {
		// Checked maps to 10 and unchecked to 0; options are updated before apply.
		owner.options.intValue = owner.intCheckBox.isSelected() ? 10 : 0;
		owner.modifier.apply(owner.options);
	}
}
