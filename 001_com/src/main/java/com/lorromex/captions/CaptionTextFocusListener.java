/*
 * Switches a caption text area between its placeholder look and normal editing as focus moves.
 * Gaining focus clears the placeholder and activates the owner. Losing focus stops caret
 * scrolling, brings back the italic placeholder when the text is empty or equals it, and commits
 * the text through the owner's controller.
 */
package com.lorromex.captions;

import com.lorromex.editor.Editor;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.text.DefaultCaret;

class CaptionTextFocusListener implements FocusListener {
	Color savedForeground;
	final CaptionEditor owner;
	
	CaptionTextFocusListener(CaptionEditor owner) {
		this.owner = owner;
	}

	@Override
	public void focusGained(FocusEvent e) {
		Editor.getWindowManager().dismissPopups();
		
		if (owner.placeholder) {
			owner.textArea.setForeground(savedForeground);
			owner.textArea.setFont(owner.textArea.getFont().deriveFont(Font.PLAIN));
			owner.textArea.setText("");
			owner.placeholder = false;
		}
		
		owner.activate(true, false);
		
		owner.textArea.setForeground(owner.normalTextColor);
		
		// Queued rather than done here; the task sets the caret back to ALWAYS_UPDATE, undoing the
		// NEVER_UPDATE set when focus was lost.
		EventQueue.invokeLater(new CaptionCaretPolicyTask(this));
	}

	@Override
	public void focusLost(FocusEvent e) {
		((DefaultCaret) owner.textArea.getCaret()).setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
		
		// While a context menu is open, losing focus neither shows the placeholder nor commits.
		if (owner.contextMenu != null) {
			return;
		}
		
		if (owner.textArea.getText().equals("") || owner.textArea.getText().equals(owner.placeholderText)) {
			owner.placeholder = true;
			
			savedForeground = owner.textArea.getForeground();
			owner.textArea.setForeground(owner.displayProperties.getColor("edit2captions.section.editor", "notext.color"));
			owner.textArea.setFont(owner.textArea.getFont().deriveFont(Font.ITALIC));
			owner.textArea.setText(owner.placeholderText);
		}
		
		owner.controller.commitText();
	}
}
