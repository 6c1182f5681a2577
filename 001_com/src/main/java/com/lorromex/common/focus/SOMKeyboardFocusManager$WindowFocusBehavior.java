package com.lorromex.common.focus;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Describes how a window may take the keyboard focus.
 */
public enum SOMKeyboardFocusManager$WindowFocusBehavior
{
  /**
   * Indicates that the associated window is always focusable.
   */
  ALWAYS_FOCUSABLE,
  /**
   * Indicates that the associated window is never focusable.
   */
  NEVER_FOCUSABLE,
  /**
   * Indicates that the window is made focusable when the keyboard focus is needed.
   */
  KEYBOARD_FOCUSABLE
  ;

  /**
   * Acts only on clicks that land on a text component. It makes a KEYBOARD_FOCUSABLE window
   * focusable and never reverts it here.
   */
  public static void activateOnClick( MouseEvent e )
  {
    final Component comp = e.getComponent();
    final Component deepestComp;
    if( comp == null )
    {
	    deepestComp = null;
    }
    else
    {
	    deepestComp = SwingUtilities.getDeepestComponentAt( comp, e.getX(), e.getY() );
    }
    if( deepestComp instanceof JTextComponent )
    {
	    final Window maybeWindow;
	    if( deepestComp == null )
      {
	      maybeWindow = null;
      }
  	  else if( deepestComp instanceof Window )
      {
	      maybeWindow = (Window)deepestComp;
      }
	    else
      {
	      maybeWindow = SwingUtilities.getWindowAncestor( deepestComp );
      }
	    final RootPaneContainer baseContainer = maybeWindow instanceof RootPaneContainer
	      ? (RootPaneContainer)maybeWindow : null;
      if( baseContainer != null
        && getBehavior( baseContainer ) == SOMKeyboardFocusManager$WindowFocusBehavior.KEYBOARD_FOCUSABLE
        && (!maybeWindow.getFocusableWindowState()) )
      {
        maybeWindow.setFocusableWindowState( true );
      }
    }
  }
  /**
   * Sets the appropriate root pane properties.
   */
  public static void setBehavior( RootPaneContainer c, SOMKeyboardFocusManager$WindowFocusBehavior behavior ) {
    // The content pane must be inside a window. Only ALWAYS_FOCUSABLE leaves the window focusable;
    // KEYBOARD_FOCUSABLE starts out unfocusable.
    c.getRootPane().putClientProperty( SOMKeyboardFocusManager$WindowFocusBehavior.class.getName(), behavior );
    // Set the window behaviour.
    SwingUtilities.getWindowAncestor( c.getContentPane() ).setFocusableWindowState( behavior == ALWAYS_FOCUSABLE );
  }
  /**
   * Returns the effective FocusBehavior for the argument.
   */
  public static SOMKeyboardFocusManager$WindowFocusBehavior getBehavior( RootPaneContainer c ) {
    final SOMKeyboardFocusManager$WindowFocusBehavior target;
    // An explicit behavior wins. A derived one is only ever ALWAYS_FOCUSABLE or NEVER_FOCUSABLE.
    final SOMKeyboardFocusManager$WindowFocusBehavior result = (SOMKeyboardFocusManager$WindowFocusBehavior)c.getRootPane()
    .getClientProperty( SOMKeyboardFocusManager$WindowFocusBehavior.class.getName() );
    if( result == null ) {
      // No behavior set: derive it from the window's current state.
      Window maybeWindow = SwingUtilities.getWindowAncestor( c.getContentPane() );
      target = defaultBehavior( maybeWindow );
    }
    else {
      target = result;
    }
    return target;
  }
  /**
   * Returns the default window behavior : it is based on the current focusable window state,
   * ALWAYS_FOCUSABLE if true, NEVER_FOCUSABLE if false.
   */
  static SOMKeyboardFocusManager$WindowFocusBehavior defaultBehavior( Window w ) {
     // w must not be null.
     return w.getFocusableWindowState() ? ALWAYS_FOCUSABLE : NEVER_FOCUSABLE;
  }
}
