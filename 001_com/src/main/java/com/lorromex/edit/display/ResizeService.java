/*
 * Computes resize-handle rectangles around a bounding box, maps each rectangle to its
 * ResizeCorner, and clamps boxes to a ZoomInfo's full size. ResizeCorner gives each handle its
 * cursor and resize strategy. Its clamp methods limit width and height deltas so a resized overlay
 * keeps at least 10 pixels per side. getAllHandles and getCornerHandles both call getHandles and
 * differ only in which handles they exclude.
 */
package com.lorromex.edit.display;

import com.lorromex.modify.ZoomInfo;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.awt.Cursor;

public class ResizeService
{
    public static Map getAllHandles(Rectangle bounds, Dimension dotSize)
    {
        // Excluding nothing yields all eight handles.
        return getHandles(bounds, dotSize, Collections.emptyList());
    }
    
    
    public static Map getCornerHandles
    (
        Rectangle bounds,
        Dimension dotSize
    )
    {
        // Excluding the four edge midpoints leaves only NW, NE, SE and SW.
        List handlesToExclude =
            Arrays.asList
            (
                new ResizeService.ResizeCorner[]
                {
                    ResizeService.ResizeCorner.N,
                    ResizeService.ResizeCorner.E,
                    ResizeService.ResizeCorner.W,
                    ResizeService.ResizeCorner.S,
                }
            );
        
        return getHandles(bounds, dotSize, handlesToExclude);
    }


    public static Map getHandles
    (
        Rectangle rbounds,
        Dimension dotSize,
        List handlesToExclude
    )
    {
        // Keys are dot rectangles and values are corners; two handles with equal rectangles share
        // one key and the later put wins, as N over NW when the width is 0 or 1.
        Map results = new HashMap();

        /*
         * Half the dot size, rounded up for odd sizes, so that each
         * dot is centered on its pivot point.
         */
        int dotHeightDelta = dotSize.height / 2;
        int dotWidthDelta = dotSize.width / 2;

        // Example: a 5×5 dot gives 2, raised to 3, so its rectangle starts 3 pixels left of and
        // above the pivot.
        if (dotSize.height % 2 != 0)
        {
            dotHeightDelta++;
        }
        
        if (dotSize.width % 2 != 0)
        {
            dotWidthDelta++;
        }

        /*
         * The pivot point walks clockwise around the bounds, starting
         * at the top-left corner.
         */
        Point pt = new Point(rbounds.x, rbounds.y);

        /* North West */
        if (!handlesToExclude.contains(ResizeService.ResizeCorner.NW))
            results.put
            (
                new Rectangle
                (
                    new Point
                    (
                        (pt.x - dotWidthDelta),
                        (pt.y - dotHeightDelta)
                    ),
                    dotSize
                ),
                ResizeService.ResizeCorner.NW
            );

        /* North */
        pt.x = pt.x + rbounds.width / 2;

        // N pivots at the middle of the top edge; for bounds (0, 0, 100, 50) and a 5×5 dot, its
        // rectangle starts at (47, -3).
        if (!handlesToExclude.contains(ResizeService.ResizeCorner.N))
            results.put
            (
                new Rectangle
                (
                    new Point
                    (
                        (pt.x - dotWidthDelta),
                        (pt.y - dotHeightDelta)
                    ),
                    dotSize
                ),
                ResizeService.ResizeCorner.N
            );

        /* North East */
        pt.x = rbounds.x + rbounds.width + 1;

        // The right side pivots at x + width + 1, one pixel past the right edge, so NE starts at
        // (98, -3) in the same example.
        if (!handlesToExclude.contains(ResizeService.ResizeCorner.NE))
            results.put
            (
                new Rectangle
                (
                    new Point
                    (
                        (pt.x - dotWidthDelta),
                        (pt.y - dotHeightDelta)
                    ),
                    dotSize
                ),
                ResizeService.ResizeCorner.NE
            );

        /* East */
        pt.y = pt.y + rbounds.height / 2 + 1;

        // E keeps that x and moves down to y + height / 2 + 1, giving (98, 23).
        if (!handlesToExclude.contains(ResizeService.ResizeCorner.E))
            results.put
            (
                new Rectangle
                (
                    new Point
                    (
                        (pt.x - dotWidthDelta),
                        (pt.y - dotHeightDelta)
                    ),
                    dotSize
                ),
                ResizeService.ResizeCorner.E
            );

        /* South East */
        pt.y = rbounds.y + rbounds.height + 1;

        // The bottom row pivots at y + height + 1, so SE starts at (98, 48).
        if (!handlesToExclude.contains(ResizeService.ResizeCorner.SE))
            results.put
            (
                new Rectangle
                (
                    new Point
                    (
                        (pt.x - dotWidthDelta),
                        (pt.y - dotHeightDelta)
                    ),
                    dotSize
                ),
                ResizeService.ResizeCorner.SE
            );

        /* South */
        pt.x = rbounds.x + rbounds.width / 2;

        // S goes back to the middle x of the box, giving (47, 48).
        if (!handlesToExclude.contains(ResizeService.ResizeCorner.S))
            results.put
            (
                new Rectangle
                (
                    new Point
                    (
                        (pt.x - dotWidthDelta),
                        (pt.y - dotHeightDelta)
                    ),
                    dotSize
                ),
                ResizeService.ResizeCorner.S
            );

        /* South West */
        pt.x = rbounds.x;

        // SW uses the left edge x, giving (-3, 48).
        if (!handlesToExclude.contains(ResizeService.ResizeCorner.SW))
            results.put
            (
                new Rectangle
                (
                    new Point
                    (
                        (pt.x - dotWidthDelta),
                        (pt.y - dotHeightDelta)
                    ),
                    dotSize
                ),
                ResizeService.ResizeCorner.SW
            );

        /* West */
        pt.y = pt.y - rbounds.height / 2;

        // W moves up by half the height from the bottom pivot, 51 - 25 = 26, the same y as E,
        // giving (-3, 23).
        if (!handlesToExclude.contains(ResizeService.ResizeCorner.W))
            results.put
            (
                new Rectangle
                (
                    new Point
                    (
                        (pt.x - dotWidthDelta),
                        (pt.y - dotHeightDelta)
                    ),
                    dotSize
                ),
                ResizeService.ResizeCorner.W
            );

        return results;
    }


    public static Rectangle clampToFullSize
        (Rectangle bounds, ZoomInfo zoomInfo)
    {
        // Working on a copy leaves the caller's rectangle unchanged.
        Rectangle clampedBounds = new Rectangle(bounds);

        /* Clamp to the full size */
        if (clampedBounds.x < 0)
        {
            // A negative x moves to 0 and the width shrinks by the overhang, e.g. x -20 and width
            // 100 become x 0 and width 80, keeping the right edge at 80.
            clampedBounds.width += clampedBounds.x;
            clampedBounds.x = 0;
        }

        if (clampedBounds.y < 0)
        {
            clampedBounds.height += clampedBounds.y;
            clampedBounds.y = 0;
        }

        // Right and bottom edges are trimmed to the full size using the width already reduced
        // above, e.g. full width 640, x 600 and width 100 give width 40.
        if (clampedBounds.x > zoomInfo.fullSize.width - clampedBounds.width)
        {
            clampedBounds.width = zoomInfo.fullSize.width - clampedBounds.x;
        }

        if (clampedBounds.y > zoomInfo.fullSize.height - clampedBounds.height)
        {
            clampedBounds.height = zoomInfo.fullSize.height - clampedBounds.y;
        }

        return clampedBounds;
    }

    /**
     * Each constant pairs a resize cursor with a strategy; the letters of its name say which sides
     * it moves, and the clamp methods test those letters.
     */
    public static enum ResizeCorner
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


        /**
         * The smallest width or height, in pixels, that the clamp methods allow.
         */
        private static final int MIN_OVERLAY_SIZE = 10;

        private Cursor m_cursor;
        private ResizeStrategy m_resizer;


        ResizeCorner(Cursor cursor, ResizeStrategy resizer)
        {
            m_cursor = cursor;
            // The strategy handed out is a CornerResizeAdapter built with this corner and the
            // given strategy, not the strategy itself.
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
        final int clampWidthDelta(Rectangle boundsAccum, int delta)
        {
            // Names ending in E (NE, E, SE) are limited by width - delta: width 30 and delta 25
            // would leave 5, so delta becomes 20, leaving exactly 10.
            if (name().endsWith("E") && boundsAccum.width - delta < MIN_OVERLAY_SIZE)
            {
                delta = boundsAccum.width - MIN_OVERLAY_SIZE;
            }

            // Names ending in W (NW, W, SW) use width + delta: width 30 and delta -25 would leave
            // 5, so delta becomes -20; N and S match neither test and keep their delta.
            if (name().endsWith("W") && boundsAccum.width + delta < MIN_OVERLAY_SIZE)
            {
                delta = MIN_OVERLAY_SIZE - boundsAccum.width;
            }

            return delta;
        }


        final int clampHeightDelta(Rectangle boundsAccum, int delta)
        {
            // Names starting with N (NW, N, NE) use height + delta, e.g. height 30 and delta -25
            // give delta -20; E and W match neither test here.
            if (name().startsWith("N") 
                    && boundsAccum.height + delta < MIN_OVERLAY_SIZE)
            {
                delta = MIN_OVERLAY_SIZE - boundsAccum.height;
            }

            // Names starting with S (SE, S, SW) use height - delta, e.g. height 30 and delta 25
            // give delta 20.
            if (name().startsWith("S") && boundsAccum.height - delta < MIN_OVERLAY_SIZE)
            {
                delta = boundsAccum.height - MIN_OVERLAY_SIZE;
            }

            return delta;
        }
    }// end ResizeCorner
}
