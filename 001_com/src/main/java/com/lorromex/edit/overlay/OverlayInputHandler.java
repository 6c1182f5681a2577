package com.lorromex.edit.overlay;

import com.lorromex.edit.display.OverlayPlayImageContainer;
import com.lorromex.edit.overlay.editors.ValueControlFactory;
import com.lorromex.edit.tools.OverlayBase;
import com.lorromex.edit.value.type.EditValueType;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.List;

/**
 * Handles the user's interaction with an overlay.
 */
public interface OverlayInputHandler {

/**
 * Handle the mouse event on the container.
 */
boolean handleMouse(MouseEvent a_evt);

/**
 * Sets the current inspector for this overlay.
 */
void setInspector(OverlayBase.RootInspector a_inspector);

/**
 * Get a rect for this handler that represents the overlay bounds.
 */
Rectangle getBounds5(OverlayViewport viewport);

/**
 * Returns the shape of the overlay.
 */
Shape getShape(OverlayViewport viewport);

/**
 * Handle a key event over the
 * overlay.
 */
Point handleKey(OverlayPlayImageContainer a_imageContainer, KeyEvent evt);

/**
 * Returns true if the overlay contains this point.
 */
boolean containsPoint(Point point, OverlayViewport viewport);

/**
 * Move this overlay to the location provided.
 */
void moveTo(Point point, boolean updateDetails, OverlayViewport viewport);

/**
 * Resize this overlay to the requested size.
 */
void resize(Point location, int width, int height, boolean updateDetails);

/**
 * Force this overlay to exit a selected state.
 */
void clearSelection();

/**
 * Cursor to show when the pointer is at the given point in this viewport.
 */
Cursor getCursor(Point a_point, OverlayViewport viewport);

/**
 * Paint the overlay.
 */
void drawOverlay(Graphics2D g, OverlayViewport viewport);

/**
 * Paint any overlay elements which are associated
 * with being selected.
 */
void drawSelection(Graphics2D g, OverlayViewport viewport);

/**
 * The value types this handler can apply to the overlay.
 */
EditValueType[] getValueTypes();

/**
 * Receives onStart, onEnd and onStatus as the user interacts with the overlay.
 */
void setCallback(OverlayCallback a_callback);

/**
 * Creates the preview, control and toolbar components for this overlay.
 */
OverlayComponentFactory getComponentFactory();

/**
 * Force a refresh of this handler.
 */
void refresh();

/**
 * Find the controls for the given name.
 */
List findControls(String a_name);

/**
 * Clean up this handler for disposal.
 */
void dispose();

/**
 * Supplies the drag handle, the viewport transform and the test for whether a drag is under way.
 */
OverlayDragHandler getDragHandler();

/**
 * Apply the value on the overlay.
 */
boolean applyValue(EditValueType type, Serializable value, boolean useSwitch);

/**
 * Supplies the editing controls for this overlay's values.
 */
ValueControlFactory getEditor();

/**
 * Start editing the overlay in place.
 */
void startEditing();

/**
 * Stop editing the overlay.
 */
void stopEditing();

/**
 * Hover at this location.
 */
void hoverAt(Point a_location, OverlayViewport viewport);

}
