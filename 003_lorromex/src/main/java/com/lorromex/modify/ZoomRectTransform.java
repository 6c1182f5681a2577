/*
 * Maps captured mouse events into zoomed-view coordinates. A point is taken relative to the zoom
 * rectangle's corner plus the zoom's translation, then scaled by the new width over the rectangle
 * width. A point outside the new size becomes an event carrying only its details. The Object
 * overloads cast and forward to the event transform, and each with/create method returns a new
 * instance for another zoom.
 */
package com.lorromex.modify;

import com.lorromex.CapturedMouseEvent;

import java.awt.Rectangle;

public class ZoomRectTransform implements ZoomTransform {
    private ZoomInfo zoomInfo;

    public ZoomRectTransform(ZoomInfo zoom) {
        this.zoomInfo = zoom;
    }

    public Zoomable withZoomInfo(ZoomInfo zoomInfo2) {
        return new ZoomRectTransform(zoomInfo2);
    }

    public Zoomable withZoom(ZoomInfo zoomInfo2) {
        return withZoomInfo(zoomInfo2);
    }

    public Object paintZoom(Object original, Rectangle zoomRect) {
        return renderZoom(original, zoomRect);
    }

    public CapturedMouseEvent paintZoom(CapturedMouseEvent original, Rectangle zoomRect) {
        return transform(original, zoomRect);
    }

    public ZoomTransform createFor(ZoomInfo zoomInfo2) {
        return new ZoomRectTransform(zoomInfo2);
    }
    public Object transform(Object original, Rectangle zoomRect) {
        return renderZoom(original, zoomRect);
    }
    /**
     * The cast means any non-event argument fails with a ClassCastException.
     */
    public Object renderZoom(Object original, Rectangle zoomRect) {
       return transform((CapturedMouseEvent)original, zoomRect);
    }

    public CapturedMouseEvent transform(CapturedMouseEvent theEvent, Rectangle zoomRect) {

        // A missing rectangle or an event without a position (-1) passes through unchanged.
        if (zoomRect == null || theEvent == null || theEvent.x == -1 || theEvent.y == -1) {
            return theEvent;
        }
        CapturedMouseEvent event = theEvent;
        
        // Negative translations count as 0; positive ones convert from new-size to full-size
        // units. For example, transX 40 with full width 1600 and new width 800 adds 80.
        int transY = Math.max(0, zoomInfo.transY) * zoomInfo.fullSize.height / zoomInfo.newSize.height;
        int transX = Math.max(0, zoomInfo.transX) * zoomInfo.fullSize.width / zoomInfo.newSize.width;

        CapturedMouseEvent result = new CapturedMouseEvent((short)(event.x - zoomRect.x + transX),
                                                           (short)(event.y - zoomRect.y + transY),
                                                           event.buttonAction,
                                                           event.window,
                                                           event.details);
        // For example, a rectangle at (100,50) of width 800, with no translation and a new width
        // of 1600, turns event (500,250) into (400,200) and then (800,400).
        result = result.scale(1.0f*zoomInfo.newSize.width/(1.0f*zoomRect.width));
        // Bounds are inclusive: x equal to the new width is still kept.
        if (result.x < 0 || result.y < 0 || result.x > zoomInfo.newSize.width || result.y > zoomInfo.newSize.height) {
            result = new CapturedMouseEvent(result.details);
        }
        return result;
    }

 


}
