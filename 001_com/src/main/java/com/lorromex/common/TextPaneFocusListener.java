/*
 * Repaints the placeholder text pane on every focus gain and loss, so focus-dependent drawing
 * updates.
 */
package com.lorromex.common;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class TextPaneFocusListener implements FocusListener
{
	final FormUtils.JTextPaneWithPlaceHolder pane;
	TextPaneFocusListener(FormUtils.JTextPaneWithPlaceHolder pane)
	{
		this.pane = pane;
	}
	
	public void focusGained(FocusEvent e) 
	{
		pane.repaint();
	}

	public void focusLost(FocusEvent e) 
	{
		pane.repaint();
	}
}
