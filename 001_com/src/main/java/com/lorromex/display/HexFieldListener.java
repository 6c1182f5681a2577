/*
 * Turns each edit of the hex text field into a color and sends it to the selection listener.
 * Insert, remove and attribute changes all go through updateFromField.
 */
package com.lorromex.display;

import com.lorromex.common.FormUtils;
import com.lorromex.common.FormUtils.JTextFieldWithPlaceHolder;

import java.awt.Color;
import java.awt.EventQueue;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class HexFieldListener implements DocumentListener {
	final FormUtils.JTextFieldWithPlaceHolder hexText;
	final Color selectedColor;
	final ColorSelectionListener sink;

	HexFieldListener(FormUtils.JTextFieldWithPlaceHolder buf, Color c, ColorSelectionListener s) {
		this.hexText = buf;
		this.selectedColor = c;
		this.sink = s;
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		updateFromField();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		updateFromField();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		updateFromField();
	}

	private void updateFromField() {
		String value = hexText.getText();
		Color c ;
		try {
			// An empty field falls back to the selected color; otherwise the text is decoded as
			// hex, so "ff0000" becomes opaque red.
			c = (value.length()  == 0) ? selectedColor : Color.decode("0x"+hexText.getText());
		} catch (NumberFormatException e) {
			// the text is not a valid color; handle it later on the event thread
			EventQueue.invokeLater(new ClearTextRunnable(this));
			// Returning here means invalid text never reaches the sink.
			return;
		}
		sink.onColorPicked(c);
	}
}
