package com.lorromex.common.focus;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.SwingUtilities;


/**
 * A FocusListener that instructs the focus manager to move the focus forward
 * or backward depending on what causes the focus gain event.
 */
final class TraversalFocusListener extends FocusAdapter {
	@Override
	public void focusGained(FocusEvent e) {
		// Does nothing unless SOMKeyboardFocusManager is the installed manager.
		if (! ( (KeyboardFocusManager.getCurrentKeyboardFocusManager() instanceof SOMKeyboardFocusManager) ) )
			return;
		SOMKeyboardFocusManager m = (SOMKeyboardFocusManager)KeyboardFocusManager.getCurrentKeyboardFocusManager();
		// Defaults to forward. Only an event whose cause is TRAVERSAL_BACKWARD moves
		// focus backward.
		boolean forward = true;
		forward = e.getCause() != FocusEvent.Cause.TRAVERSAL_BACKWARD; 
    	// Only react to recent focus events.
    	if( SOMKeyboardFocusManager.isRecentFocusEvent() ) {
    		final Component component = e.getComponent();
    		if ( forward )
    			SwingUtilities.invokeLater(new ForwardFocusTask(this, component));
    		else
    			SwingUtilities.invokeLater(new BackwardFocusTask(this, component));
    	}
    }
}
