package com.lorromex.edit.overlay;

import com.lorromex.display.DisplayProperties;
import com.lorromex.edit.tools.OverlayBase;

import javax.swing.JComponent;

/**
 * Creates the visual components associated with an overlay.
 */
public interface OverlayComponentFactory {

/**
 * Create a visual container that can represent this overlay.
 */
JComponent createPreview(DisplayProperties properties, Runnable change);

/**
 * Create the control for the overlay.
 */
JComponent createControl();

/**
 * Create the toolbar associated with the given overlay.
 */
JComponent createToolbar(OverlayBase overlayBase, Overlay overlay);

}
