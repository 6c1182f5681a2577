package com.lorromex.display;

import java.awt.Dimension;

/**
 * A view which listens to dimension changes.
 */
public interface DimensionListener {
	
	/**
	 * Called when the size of the view has changed.
	 * @param size the current size
	 */
	public void onSizeChanged(final Dimension size);
}
