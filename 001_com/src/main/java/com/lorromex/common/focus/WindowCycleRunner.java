/*
 * Looks for another window to take the focus after a traversal wraps around, trying each window of
 * the list once with the start window last. It focuses the first or last eligible component of the
 * first window that has one, and if none qualifies the callback runs instead.
 */
package com.lorromex.common.focus;

import java.awt.Component;
import java.awt.Window;
import java.util.List;

import javax.swing.RootPaneContainer;

class WindowCycleRunner implements Runnable
{
  final List windows;
  final Runnable	   callback;
  final int            startIndex;
  final Direction direction;
  int index;
  final WindowFocusHandler handler;

  WindowCycleRunner( WindowFocusHandler handler, List windows, Runnable callback, int startIndex, Direction direction )
  {
    this.handler    = handler;
    this.windows    = windows;
    this.callback   = callback;
    this.startIndex = startIndex;
    this.direction = direction;
    index = 0;
  }

  @Override
  public void run() {
    boolean success = false;
    while( !success ) {
      // An empty list reaches this branch at once, so the modulo below never divides by zero.
      if( index == windows.size() ) {
        // All windows tried: fall back to the callback.
        callback.run();
        break;
      }
      else {
        // With 3 windows and start 1, forward tries 2, 0, 1 and backward tries 0, 2, 1, so the
        // start window comes last. Adding the size after the remainder keeps the result from going negative.
        final int useIndex = ( ( startIndex + ( direction.incr * ( 1 + index  ) ) ) % windows.size()
          						 + windows.size() ) % windows.size();
        index += 1;
        final Window w = (Window)windows.get( useIndex );
        // Windows with a popup trigger are skipped but still count as tried.
        if( PopupFocusHandler.getPopupTrigger( w ) != null )
        {
          continue;
        }
        boolean eligibleWindow = w.isFocusableWindow();
        // For root pane windows the stored behavior decides, so a KEYBOARD_FOCUSABLE window counts
        // even while it is not focusable; the focus request makes it focusable.
        if( w instanceof RootPaneContainer ) {
          eligibleWindow = SOMKeyboardFocusManager.WindowFocusBehavior.getBehavior( (RootPaneContainer)w )
              != SOMKeyboardFocusManager.WindowFocusBehavior.NEVER_FOCUSABLE;
        }

        if( eligibleWindow ) {
          final Component child;
          if( direction == Direction.FORWARD ) {
            child = w.getFocusTraversalPolicy().getFirstComponent( w );
          }
          else {
            child = w.getFocusTraversalPolicy().getLastComponent( w );
          }
          if( SOMKeyboardFocusManager.isEligibleForFocus( child ) ) {
            // The runner passes itself as the follow-up action, and its index keeps its place
            // across runs.
            SOMKeyboardFocusManager.requestFocusThen( child, this );
            success = true;
            break; // from while loop
          }
        }
      }
    }
  }
}
