/*
 * Repaints an EditButton whenever it gains or loses focus, so focus-dependent styling is redrawn.
 */
package com.lorromex.display;

import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComponent;

class EditButtonFocusListener implements FocusListener {

	final EditButtonUI ui;
	
	/*
	 * A Focus Listener implementation for EditButton that will repaint the component on state changes
	 */
	EditButtonFocusListener(EditButtonUI ui)
	{
		this.ui = ui;
	}

	@Override
	public void focusGained(FocusEvent e) {
		// Only buttons with autoscroll on are scrolled; the rectangle is in the button's own
		// coordinates, so 0,0 plus its size covers the whole button.
		if(((EditButton)e.getComponent()).isAutoscroll())
		{
			((JComponent)e.getComponent()).scrollRectToVisible(new Rectangle(0,0,e.getComponent().getWidth(),e.getComponent().getHeight()));
		}
		e.getComponent().repaint();
	}

	@Override
	public void focusLost(FocusEvent e) {
		e.getComponent().repaint();
	}	
}
