package com.lorromex.common.focus;

import java.awt.Component;

import javax.swing.JComponent;

public class ClientPropertyFocusHandler implements FocusHandler
{
  // A handler stored as a client property of the component takes over the traversal.
  @Override
  public void handleFocus( final Component comp, final Direction direction, final Runnable callback ) {
    if( comp instanceof JComponent) {
    	final JComponent jcomp = (JComponent)comp;
    	// A handler stored on the component decides alone and must run the callback for the
    	// traversal to continue.
    	final FocusHandler handler = (FocusHandler)jcomp.getClientProperty( FocusHandler.handlerKey );
    	if( handler != null ) {
    		handler.handleFocus( comp, direction, callback );
    	}
    	else {
    		callback.run();
    	}
    }
    else {
      callback.run();
    }
  }
}
