/*
 * Overlay editor for arrows that uses ArrowDragHandler as its edit handler and holds the drag
 * state that the handler shares with its two handles.
 */
package com.lorromex.edit.overlay.editors;

import com.lorromex.edit.display.ResizeHandle;
import com.lorromex.edit.overlay.OverlayInputHandler;
import com.lorromex.edit.overlay.overlays.ArrowOverlay;
import com.lorromex.edit.value.type.ArrowValueType;
import com.lorromex.edit.value.type.EditValueType;

import java.awt.Point;

public class ArrowEditor 
    extends AbstractOverlayEditor
    implements OverlayInputHandler
{
    public ArrowEditor(ArrowOverlay playItem)
    {
        super(playItem);
    }

    @Override
    public EditValueType[] getValueTypes()
    {
        return ArrowValueType.values();
    }

    protected ArrowDragHandler createDragHandler()
    {
        return new ArrowDragHandler(this);
    }

    @Override
    protected EditHandler createHandler()
    {
        return createDragHandler();
    }

    /**
     * Set by ArrowDragHandler.computeCorners and compared by identity to tell which handle is
     * active.
     */
    ResizeHandle startCursor;
    ResizeHandle endCursor;
    /**
     * Null until the first press or resizeBy; true while the start end is being dragged.
     */
    Boolean startActive;
    /**
     * Copies of the arrow ends taken at press; resizeBy adds the drag offset to these copies.
     */
    Point startPoint;
    Point endPoint;
}
