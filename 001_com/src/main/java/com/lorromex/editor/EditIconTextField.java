/*
 * Paints an edit icon just past the end of this field's text whenever the field lacks focus, so
 * the icon hides while the user types in it.
 */
package com.lorromex.editor;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.JTextField;

import com.lorromex.display.PositionSpec;

class EditIconTextField extends JTextField {
    final Image editIcon;
    final PositionSpec editIconPosition;
    final QuickShareEntry entry;

    EditIconTextField(QuickShareEntry entry, Image editIcon, PositionSpec editIconPosition) {
	this.entry = entry;
	this.editIcon = editIcon;
	this.editIconPosition = editIconPosition;
    }

    @Override
    protected void paintComponent(Graphics g) {
    	super.paintComponent(g);
	if (!isFocusOwner()) {
	    try {
		int crIndex = getText().length();
		// The rectangle at the index past the last character gives the text's pixel width; the
		// icon's y is the spec's vertical offset alone.
		Rectangle r = modelToView(crIndex);
		int strLen = r.x;
		g.drawImage(editIcon, strLen + editIconPosition.getHorizontal(), editIconPosition.getVertical(),
		    null);
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
    }
}
