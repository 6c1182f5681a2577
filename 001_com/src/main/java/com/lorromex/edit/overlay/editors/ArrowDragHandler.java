/*
 * Lets the user drag either end of an arrow overlay through two handles, one centered on each end
 * point. computeCorners places the handles and records them on the owning ArrowEditor. press
 * snapshots both end points and which handle was grabbed, and resizeBy then moves only that end by
 * the drag offset from the snapshot. On a committed drag the moved end snaps to one of eight
 * directions around the other end, keeping its length.
 */
package com.lorromex.edit.overlay.editors;

import com.lorromex.common.ImageUtils;
import com.lorromex.edit.display.OverlayPlayImageContainer;
import com.lorromex.edit.overlay.OverlayViewport;
import com.lorromex.edit.overlay.dim.LineRenderer;
import com.lorromex.edit.overlay.overlays.ArrowOverlay;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

class ArrowDragHandler 
    extends CornerResizeHandler
{
    ArrowDragHandler(ArrowEditor arrowEditor)
    {
        super(arrowEditor);
        owner = arrowEditor;
    }

    @Override
    public Point nudge(OverlayPlayImageContainer container, KeyEvent ke)
    {
        // Alt selects the start handle and Shift the end handle; with both held, whichever entry
        // the HashMap yields first wins.
        for(Map.Entry e: (Set<Map.Entry>) corners.entrySet())
        {
            Rectangle bounds = null;
            if(e.getValue()==owner.startCursor && ke.isAltDown())
            {
                bounds = (Rectangle) e.getKey();
            }
            else if(e.getValue()==owner.endCursor && ke.isShiftDown())
            {
                bounds = (Rectangle) e.getKey();
            }
            if(null != bounds)
            {
                // Returns the handle's center; for example, a 10x10 handle at (40,60) gives
                // (45,65).
                return new Point(bounds.x + bounds.width/2, bounds.y + bounds.height/2);
            }
        }
        return super.nudge(container, ke);                
    }
    
    @Override
    protected boolean isAspectLocked()
    {
        // Reports the aspect as locked when the arrow is fully transparent or hidden.
        return (0f == ((ArrowOverlay)owner.overlay).getOpacity() || ((ArrowOverlay)owner.overlay).isHidden());
    }

    @Override
    protected Map computeCorners(OverlayViewport vp, Rectangle inset, Dimension cornerSize)
    {
        Map corners = new HashMap();
        LineRenderer arrow = (LineRenderer) ((ArrowOverlay)owner.overlay).getHandler();
        // Arrow points are scaled into viewport pixels, then shifted by the inset and by half the
        // handle size so that each handle is centered on its point.
        Point startPt = ImageUtils.transformPoint(arrow.getStart(), vp.getScale(), 0, 0);
        Point endPt = ImageUtils.transformPoint(arrow.getEnd(), vp.getScale(), 0, 0);
        startPt.translate(inset.x, inset.y);
        endPt.translate(inset.x, inset.y);
        startPt.translate(-cornerSize.width/2, -cornerSize.height/2);
        endPt.translate(-cornerSize.width/2, -cornerSize.height/2);
        // Each call creates new handle objects and stores them on the owner, so the identity
        // checks in nudge, press and resizeBy match only the handles from the latest call.
        corners.put(new Rectangle(startPt, cornerSize), owner.startCursor = new ArrowStartCursorProvider(this));
        corners.put(new Rectangle(endPt, cornerSize), owner.endCursor = new ArrowEndCursorProvider(this));
        return corners;
    }

    @Override
    public void press(Point p, boolean commit, OverlayViewport vp)
    {
        super.press(p, commit, vp);
        owner.startPoint = new Point(((ArrowOverlay)owner.overlay).getArrowStart());
        owner.endPoint = new Point(((ArrowOverlay)owner.overlay).getArrowEnd());
        // Decided by identity against the start handle; any other active corner means the end
        // point is dragged.
        owner.startActive = activeCorner == owner.startCursor;
    }
    
    @Override
    protected void resizeBy(int dx, int dy, boolean commit)
    {
        // Covers a drag that arrives with no recorded active end.
        if(null == owner.startActive)
        {
            owner.startActive = activeCorner == owner.startCursor;
        }

        if(commit)
        {
			Point draggedPoint = owner.startActive ? 
					new Point(owner.startPoint.x + dx, owner.startPoint.y + dy)
					: new Point(owner.endPoint.x + dx, owner.endPoint.y + dy);
			
			// The fixed end is read from the overlay's current value, not from the snapshot.
			Point arrowPt = !owner.startActive ? 
					((ArrowOverlay)owner.overlay).getArrowStart()
					: ((ArrowOverlay)owner.overlay).getArrowEnd();

			// snap the dragged end to one of eight directions around the fixed end
			Point snapped = nearestCirclePoint(arrowPt, draggedPoint, draggedPoint.distance(arrowPt));
			Point current = owner.startActive ?
					owner.startPoint
					: owner.endPoint;
	        // Turns the snapped point back into an offset from the snapshot, so the shared code
	        // below can apply it.
	        dx = snapped.x - current.x;
	        dy = snapped.y - current.y;
        }

        if(owner.startActive)
        {
            ((ArrowOverlay)owner.overlay).setArrowStart(new Point(owner.startPoint.x + dx, owner.startPoint.y + dy));
        }
        else
        {
            ((ArrowOverlay)owner.overlay).setArrowEnd(new Point(owner.endPoint.x + dx, owner.endPoint.y + dy));
        }
    }

    /**
     * Tries eight points at 45-degree steps on the circle of the given radius around arrowPt and
     * keeps the one nearest draggedPoint; ties keep the earlier angle because the comparison is
     * strict. For a fixed end at (0,0) and a drag to (10,3), the radius is about 10.44: the
     * 0-degree point (10,0) is 3 away and the 45-degree point (7,7) is 5 away, so (10,0) wins. A
     * zero radius returns arrowPt itself.
     */
    private Point nearestCirclePoint(Point arrowPt, Point draggedPoint, double radius) {
        int origX = arrowPt.x;
        int origY = arrowPt.y;
        int count = 8;
        
        Point nearest = null;
        for(int i=0; i<count; i++) {
            double theta = 2*Math.PI*i/count;
            int x = (int) Math.round(origX + radius*Math.cos(theta));
            int y = (int) Math.round(origY + radius*Math.sin(theta));
            Point p = new Point(x, y);
            if(null == nearest || nearest.distance(draggedPoint) > p.distance(draggedPoint)) {
                nearest = p;
            }
        }
        return nearest;
    }

    final ArrowEditor owner;
}
