/*
 * Handle for the arrow's start point, supplying a fixed predefined AWT cursor (different from the
 * end handle's) and a null resize strategy.
 */
package com.lorromex.edit.overlay.editors;

import com.lorromex.edit.display.ResizeHandle;
import com.lorromex.edit.display.ResizeStrategy;

import java.awt.Cursor;

class ArrowStartCursorProvider
    implements ResizeHandle
{
    ArrowStartCursorProvider(ArrowDragHandler arrowDragHandler)
    {
        owner = arrowDragHandler;
    }

    @Override
    public ResizeStrategy getResizeStrategy()
    {
        return null;
    }

    @Override
    public Cursor getCursor()
    {
        return Cursor.getPredefinedCursor(6);
    }

    /**
     * The drag handler that created this handle.
     */
    final ArrowDragHandler owner;
}
