package com.lorromex.edit.overlay;

import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;

import javax.swing.JComponent;

/**
 * Handles dragging of an overlay.
 */
public interface OverlayDragHandler {

/**
 * Get a handle that can be displayed to indicate that the overlay is draggable.
 */
JComponent getHandle();

/**
 * Get the transformation for the given viewport.
 */
AffineTransform getTransform(OverlayViewport viewport);

/**
 * Return true if the events indicate that a drag is happening.
 */
boolean isDragging(MouseEvent mouseDownEvent, MouseEvent currentMouseEvent);

}
