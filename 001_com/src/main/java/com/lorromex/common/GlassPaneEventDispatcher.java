/*
 * Global AWT event listener that passes mouse events over a TransparentEventsGlassPane on to a
 * MouseActionListener. Clicks, presses, releases, moves and drags over the pane are forwarded by
 * event ID. The pressed flag turns the first move over the pane into a single mouseEntered, and
 * the first mouse event off the pane into a single mouseExited.
 */
package com.lorromex.common;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

class GlassPaneEventDispatcher implements AWTEventListener{

	  final MouseActionListener listener;
	  final TransparentEventsGlassPane glassPane;
	  /**
	   * True from the mouseEntered sent on a move over the pane until the mouseExited sent once
	   * the mouse leaves it; it tracks presence over the pane, not button state.
	   */
	  private boolean pressed;

	  GlassPaneEventDispatcher(TransparentEventsGlassPane glassPane, MouseActionListener listener) {
	        this.glassPane = glassPane;
	        this.listener = listener;
	        pressed = false;
	  }

	  public void eventDispatched(AWTEvent e) {
		  
	        if (e instanceof MouseEvent) {
	            MouseEvent me = (MouseEvent) e;
            
	            if (glassPane.isOverPane(me)) {
	                switch (me.getID()) {
	                case MouseEvent.MOUSE_CLICKED:
	                  listener.mouseClicked(me);
	                  break;
	                case MouseEvent.MOUSE_PRESSED:
	                  listener.mousePressed(me);
	                  break;
	                case MouseEvent.MOUSE_RELEASED:
	                  listener.mouseReleased(me);
	                  break;
	                case MouseEvent.MOUSE_MOVED:
	                  listener.mouseMoved(me);
	                  // Only plain moves raise mouseEntered, so a drag onto the pane does not send
	                  // it until the next move.
	                  if (!pressed) {
	                    listener.mouseEntered(me);
	                    pressed = true;
	                  }
	                  break;
	                case MouseEvent.MOUSE_DRAGGED:
	                  listener.mouseDragged(me);
	                  break;
	                }
	            } else {
		              // Any mouse event off the pane, moves included, ends the entered state
		              // exactly once.
		              if (pressed) {
		                listener.mouseExited(me);
		                pressed = false;
		              }
	            }
	        }
	    }

}
