package com.lorromex.modify;

/**
 * Receives overlay text options
 */
public interface OverlayTextListener {
	/**
	 * Called with the chosen overlay text options so they can be applied.
	 */
	public void applyOverlayText(OverlayTextOptions options);
}
