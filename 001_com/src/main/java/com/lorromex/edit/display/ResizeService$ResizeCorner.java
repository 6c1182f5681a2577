package com.lorromex.edit.display;

import java.awt.Cursor;
import java.awt.Rectangle;

/**
 * The eight resize handles, each with its cursor and its strategy wrapped in a
 * CornerResizeAdapter.
 */
public enum ResizeService$ResizeCorner
    implements ResizeHandle
{
    NW
    (
        Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR),
        new ResizeNorthWest()
    ),

    N
    (
        Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR),
        new ResizeNorth()
    ),

    NE
    (
        Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR),
        new ResizeNorthEast()
    ),

    E
    (
        Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR),
        new ResizeEast()
    ),

    SE
    (
        Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR),
        new ResizeSouthEast()
    ),

    S
    (
        Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR),
        new ResizeSouth()
    ),

    SW
    (
        Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR),
        new ResizeSouthWest()
    ),

    W
    (
        Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR),
        new ResizeWest()
    );


    private static final int MIN_OVERLAY_SIZE = 10;

    private Cursor m_cursor;
    private ResizeStrategy m_resizer;


    ResizeService$ResizeCorner(Cursor cursor, ResizeStrategy resizer)
    {
        m_cursor = cursor;
        // The strategy is wrapped together with this corner.
        m_resizer = new CornerResizeAdapter(this, resizer);
    }


    public Cursor getCursor()
    {
        return m_cursor;
    }


    public ResizeStrategy getResizeStrategy()
    {
        return m_resizer;
    }


    /*
     * Clamp the delta so the size stays at least MIN_OVERLAY_SIZE
     */
    final int clampWidthDelta(Rectangle boundsAcum, int delta)
    {
        // NE, E and SE match "E": width minus delta must stay at least 10, so width 30 with delta
        // 25 gives delta 20. NW, W and SW match "W": width 30 with delta -25 gives -20. N and S
        // are left unchanged.
        if (name().endsWith("E") && boundsAcum.width - delta < MIN_OVERLAY_SIZE)
        {
            delta = boundsAcum.width - MIN_OVERLAY_SIZE;
        }

        if (name().endsWith("W") && boundsAcum.width + delta < MIN_OVERLAY_SIZE)
        {
            delta = MIN_OVERLAY_SIZE - boundsAcum.width;
        }

        return delta;
    }


    /**
     * Handles starting with N keep height plus delta at 10 or more. Handles starting with S keep
     * height minus delta at 10 or more. E and W are left unchanged.
     */
    final int clampHeightDelta(Rectangle boundsAcum, int delta)
    {
        if (name().startsWith("N") 
                && boundsAcum.height + delta < MIN_OVERLAY_SIZE)
        {
            delta = MIN_OVERLAY_SIZE - boundsAcum.height;
        }

        if (name().startsWith("S") && boundsAcum.height - delta < MIN_OVERLAY_SIZE)
        {
            delta = boundsAcum.height - MIN_OVERLAY_SIZE;
        }

        return delta;
    }
}// end ResizeService$ResizeCorner
