package com.lorromex.common.swing;

import java.awt.Paint;

/**
 * Model holding a Paint value that may change, with listeners notified of the changes.
 */
public interface PaintModel {
	public Paint getPaint();
	public void setPaint(Paint paint);
	/**
	 * Animated variant of setPaint; repaintRequired is handed to the implementation.
	 */
	public void setPaintAnimated(Paint paint, boolean repaintRequired);
	public void setActive(boolean active);
	
	/**
	 * Listeners are PaintChangeListener, not ChangeListener, so they receive the extra flag.
	 */
	public void addChangeListener(PaintChangeListener l);
	public void removeChangeListener(PaintChangeListener l);
}
