package com.lorromex.common.swing;

import javax.swing.event.ChangeEvent;

/**
 * Receives PaintModel changes along with the model's ignoreActivity flag.
 */
public interface PaintChangeListener {
	/**
	 * Notified when the paint of a {@link PaintModel} changes.
	 */
	public void paintChanged(ChangeEvent e, boolean ignoreActivity);
}
