/*
 * Decides whether a traversal step has wrapped around within its window and, if so, hands the move
 * to a WindowCycleRunner over the visible windows. Otherwise, or for a component with no window or
 * inside a popup window, it just runs the callback. A wrap is detected by comparing the neighbour
 * the policy picks with the window's first component when going forward, or its last component
 * when going backward.
 */
package com.lorromex.common.focus;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Moves the focus on to another window when the traversal wraps around
 * within the current window.
 *
 */
class WindowFocusHandler implements FocusHandler
{
  @Override
  public void handleFocus( final Component clientComponent, final Direction direction, final Runnable callback ) {
     final Window baseW = SwingUtilities.getWindowAncestor( clientComponent );
     if(
         baseW == null
       || PopupFocusHandler.getPopupTrigger( baseW ) != null
       )
     {
       callback.run();
     }
     else {
       final Component nextC;
       final boolean eof;
       // A container client gets its neighbour from the policy and container of its FocusScope
       // rather than from the window's own policy.
       if( clientComponent instanceof Container ) {
          FocusScope scope = new FocusScope( (Container)clientComponent );
          if( direction == Direction.FORWARD ) {
            nextC = scope.policy.getComponentAfter( scope.container, clientComponent );
            // Going forward from the last field, the policy returns the first component, so eof is
            // true.
            eof = baseW.getFocusTraversalPolicy().getFirstComponent( baseW ) == nextC;
          }
          else {
            nextC = scope.policy.getComponentBefore( scope.container, clientComponent );
            eof = baseW.getFocusTraversalPolicy().getLastComponent( baseW ) == nextC;
          }
       }
       else {
         if( direction == Direction.FORWARD ) {
           nextC = baseW.getFocusTraversalPolicy().getComponentAfter( baseW, clientComponent );
           eof = baseW.getFocusTraversalPolicy().getFirstComponent( baseW ) == nextC;
         }
         else {
           nextC = baseW.getFocusTraversalPolicy().getComponentBefore( baseW, clientComponent );
           eof = baseW.getFocusTraversalPolicy().getLastComponent( baseW ) == nextC;
         }
       }

       final boolean bAllWindowsScanned = nextC == null && baseW == null && (clientComponent instanceof Window);

       final boolean complexTraversal = eof || bAllWindowsScanned;

       if( complexTraversal ) {
         final List windows = SOMKeyboardFocusManager.getVisibleWindows();
         // If the window is not among the visible ones, indexOf gives -1; with three windows a
         // forward move then tries 0, 1 and 2.
         final int baseIndex = windows.indexOf( baseW );
         // we just need to scan for another window.
         new WindowCycleRunner( this, windows, callback, baseIndex, direction ).run();
       }
       else {
         callback.run();
       }
     }
   }
}
