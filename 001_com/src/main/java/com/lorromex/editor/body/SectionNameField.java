/*
 * Edits the recording name for the editor body. The default name comes from the body's no-name
 * label. A committed name marks the selections as changed and refreshes the last-saved display.
 * Each key release revalidates the top bar's root panel.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.userdata.Recording;

import java.awt.event.KeyEvent;

import javax.swing.JTextField;

class SectionNameField extends NameTextFieldHelper {
	@Override
	public String getDefaultName() {
		return outer.noNameLabel();
	}

	@Override
	protected String commitName() {
		String name = super.commitName();
		// A null result from the base commit skips both the touch and the refresh.
		if (name != null) {
			outer.selections.touch();
			outer.refreshLastSaved();
		}
		return name;
	}

	@Override
	public void keyReleased(final KeyEvent e) {
		super.keyReleased(e);
		outer.topBar.getRootPanel().revalidate();
	}

	SectionNameField(Edit2ScriptBody outer, JTextField nameField, EditorDisplayProperties p,
		Recording recording) {
		super(nameField, p, recording);
		this.outer = outer;
	}

	final Edit2ScriptBody outer;
}
