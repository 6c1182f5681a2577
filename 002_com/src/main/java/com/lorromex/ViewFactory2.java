package com.lorromex;

import java.awt.Dimension;

public interface ViewFactory2
	extends CaptureFactory
{
	/**
	 * Adds creation of a StatusHandler for a given dimension to CaptureFactory.
	 */
	public abstract StatusHandler createView(Dimension dimension, boolean primary);
}
