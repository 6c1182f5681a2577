package com.lorromex.common.swing;

import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Button UI base that repaints when the rollover property changes.
 */
public abstract class RolloverButtonUI extends BasicButtonUI {
	/**
	 * A single instance, so uninstallListeners removes exactly what installListeners added.
	 */
	private PropertyChangeListener repaintListener = new RepaintOnChangeListener(this);
	
	// Repaint whenever the rollover property changes.
	protected void installListeners(AbstractButton b) {
		super.installListeners(b);
		b.addPropertyChangeListener(ComponentUtil.MOUSE_ROLLOVER_KEY, repaintListener);
	}
	
	
	protected void uninstallListeners(AbstractButton b) {
		super.uninstallListeners(b);
		// Removes the same rollover listener that installListeners registered.
		b.removePropertyChangeListener(ComponentUtil.MOUSE_ROLLOVER_KEY, repaintListener);
	}
	
	
	protected void installDefaults(AbstractButton b) {
		super.installDefaults(b);
	
		// Not opaque, so subclasses paint over whatever lies behind the button.
		b.setOpaque(false);
		b.setRolloverEnabled(true); // Otherwise, we don't get rollover messages!
	}
	
	
	public void installUI(JComponent c) {
		super.installUI(c);
		// Runs after super.installUI, so the defaults and listeners are already in place.
		ComponentUtil.ensureActiveHelper(c);
	}
}
