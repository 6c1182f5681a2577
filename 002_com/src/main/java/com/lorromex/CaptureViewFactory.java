/*
 * Adds to the capture factory a method that builds a sized status-handler view.
 */
package com.lorromex;

import java.awt.Dimension;

public interface CaptureViewFactory
	extends CaptureFactory
{
	public abstract StatusHandler createView(Dimension dimension, boolean primary);
}
