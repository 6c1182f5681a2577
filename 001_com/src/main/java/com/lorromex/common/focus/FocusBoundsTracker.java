/*
 * Listens globally for focus gains and records the newly focused component, its window, and its
 * last on-screen size and location, moving the refresh listeners from the old component to the new
 * one. run() restores focus in order: to the only same-named component in the window, else to the
 * old component if it is among several matches, else to whatever now lies under the old centre if
 * its non-blank text is equal.
 */
package com.lorromex.common.focus;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.HierarchyBoundsListener;
import java.lang.reflect.Method;
import java.util.Collection;

import javax.swing.SwingUtilities;

/**
 * Tracks the focused component and its bounds so that focus can later be
 * restored to it or to an equivalent component.
 */
class FocusBoundsTracker implements AWTEventListener, Runnable {
	Component focusedComponent;
	Window window;
	
	Point location;
	Dimension size;

	ComponentListener resizeListener = new ComponentBoundsUpdater(this);
	HierarchyBoundsListener boundsListener = new AncestorBoundsUpdater(this);
	
	FocusBoundsTracker(  ) {
		Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.FOCUS_EVENT_MASK);
	}
	
	@Override
	public void eventDispatched(AWTEvent event) {
		final FocusEvent e = (FocusEvent) event;
		if ( e.getID() == FocusEvent.FOCUS_GAINED ) {
			if ( focusedComponent != null ) {
				focusedComponent.removeComponentListener(resizeListener);
				focusedComponent.removeHierarchyBoundsListener(boundsListener);
			}
            focusedComponent = e.getComponent();
            window = SwingUtilities.getWindowAncestor(focusedComponent);
            focusedComponent.addComponentListener(resizeListener);
            focusedComponent.addHierarchyBoundsListener(boundsListener);
            updateBounds();
		}
		
	}

	@Override
	public void run() {
		// Either nothing has gained focus yet, or the focused component had no window ancestor.
		if ( window == null )
			return;
		// Bring the component with the same name into focus if one exists.
		final String compName = focusedComponent.getName();
		final Collection<Component> components = ComponentFinder.findByName(window, compName);
		if ( components.size() == 1 ) {
			SOMKeyboardFocusManager.requestFocusThen(components.iterator().next(), null);
			return;
		}
		if ( components.contains(focusedComponent) ) {
            SOMKeyboardFocusManager.requestFocusThen(focusedComponent, null);
            return;
		}
		// Bring the component with the same text into focus if one exists.
		String compText = textOf(focusedComponent);
		// Converts the saved screen centre to window coordinates. For example, a component at
		// screen (300,200) sized 100x40 in a window at (250,150) gives (100,70).
		Component deepestAt = SwingUtilities.getDeepestComponentAt(
				window
				, this.location.x + this.size.width/2 - window.getX()
				, this.location.y + this.size.height/2 - window.getY() );
		String newText = textOf(deepestAt);
		if ( compText != null && compText.trim().length() > 0 && compText.equals(newText) ) {
			SOMKeyboardFocusManager.requestFocusThen(deepestAt, null);
		}
	}
	
	private String textOf( final Component c ) {
		if ( c == null )
			return null;
		try {
			// Looked up reflectively, so any component with a public no-argument getText
			// qualifies. A missing method yields null, and other failures are rethrown unchecked.
			final Method tm = c.getClass().getMethod("getText");
			return (String) tm.invoke(c);
		}
		catch (NoSuchMethodException | IllegalAccessException e) {
			return null;
		}
		catch ( Exception e ) {
			throw new RuntimeException(e);
		}
	}
	
	final void updateBounds() {
		// getLocationOnScreen throws for a component that is not showing, so the last bounds are
		// kept until it shows again.
		if ( focusedComponent.isShowing() ) {
	        size = focusedComponent.getSize();
			location = focusedComponent.getLocationOnScreen();
		}
    }
}
