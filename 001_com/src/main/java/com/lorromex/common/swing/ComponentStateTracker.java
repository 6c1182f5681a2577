package com.lorromex.common.swing;

import java.awt.event.FocusListener;
import java.awt.event.MouseListener;

import javax.swing.JComponent;

/**
 * Keeps two boolean client properties of a component up to date:
 * 	MOUSE_ACTIVE_KEY	whether the mouse is currently interacting with the component
 * 	ACTIVE_KEY 			logical OR of MOUSE_ACTIVE_KEY and whether the component is currently focused.
 */
class ComponentStateTracker {
	/**
	 * One listener instance per tracker, registered on a single component in the constructor.
	 */
	private MouseListener mouseListener = new MousePressListener(this);
	private FocusListener focusListener = new FocusStateListener(this);
	JComponent component;

	ComponentStateTracker(JComponent comp) {
		component = comp;
		component.addMouseListener(mouseListener);
		component.addFocusListener(focusListener);
		
		// Rollover arrives as a client property rather than a mouse event, so its changes also
		// trigger a recompute.
		component.addPropertyChangeListener(ComponentUtil.MOUSE_ROLLOVER_KEY, new PropertyStateListener(this));
	}
	
	final void updateState() {
		boolean mouseActive = ComponentUtil.isInActiveChain(component) || ComponentUtil.isMousePressed(component);
		boolean active = component.isFocusOwner() || mouseActive;
		
		// putClientProperty fires a change only when the value differs, so ACTIVE_KEY listeners
		// hear real transitions only.
		component.putClientProperty(ComponentUtil.MOUSE_ACTIVE_KEY, mouseActive);
		component.putClientProperty(ComponentUtil.ACTIVE_KEY, active);
	}
}
