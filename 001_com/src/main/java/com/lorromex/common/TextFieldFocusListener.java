/*
 * Repaints the placeholder text field on every focus gain and loss, so anything it draws by focus
 * state is redrawn.
 */
package com.lorromex.common;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class TextFieldFocusListener implements FocusListener
{
	final FormUtils.JTextFieldWithPlaceHolder field;	
	TextFieldFocusListener(FormUtils.JTextFieldWithPlaceHolder field)
	{
		this.field = field;
	}
	
	public void focusGained(FocusEvent e) 
	{
		field.repaint();
	}

	public void focusLost(FocusEvent e) 
	{
		field.repaint();
	}
}
