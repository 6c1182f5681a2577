/*
 * On each key release, copies the trimmed text of the name field into the detail body's capture
 * info and updates the preview header with a truncated form of the name.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.EditorController;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

class NameFieldKeyListener extends KeyAdapter
{

	final DetailNameOwner owner;
	final JTextField field;

	NameFieldKeyListener(DetailNameOwner detailNameOwner, JTextField textField)
	{
		owner = detailNameOwner;
		field = textField;
	}

	@Override
	public void keyReleased(KeyEvent e)
	{
		String name = field.getText().trim();
		// Blank or whitespace-only text is stored as null rather than as an empty name.
		if (name.length() == 0)
			name = null;
		owner.detailBody.captureInfo.setName(name);
		EditorController.updateHeader("preview", owner.detailBody.settings.getText(owner.detailBody.bodyId, "header.name"), owner.detailBody.truncateName(name));
	}
}
