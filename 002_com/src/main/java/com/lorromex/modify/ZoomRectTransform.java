/*
 * Maps a recorded mouse event into zoomed output coordinates. The event is made relative to the
 * crop bounds, offset by the zoom's translation converted from new size to full size, and scaled
 * by newSize width over bounds width. It is replaced by a details-only event when it lands outside
 * the new size.
 */
package com.lorromex.modify;

import com.lorromex.CapturedMouseEvent;

import java.awt.Rectangle;

public class ZoomRectTransform
implements Zoomable {
    private ZoomInfo zoomInfo;

    public ZoomRectTransform(ZoomInfo zoom) {
        this.zoomInfo = zoom;
    }

    /**
     * Returns a new transform for the given zoom and leaves this one unchanged.
     */
    public Zoomable withZoom(ZoomInfo zoom) {
        return new ZoomRectTransform(zoom);
    }

    public CapturedMouseEvent paintZoom(CapturedMouseEvent in, Rectangle bounds) {
        // A null bounds or event, or an event with x or y equal to -1, is returned unchanged.
        if (bounds == null || in == null || in.x == -1 || in.y == -1) {
            return in;
        }
        CapturedMouseEvent flipped = in;
        int flippedfile_y = Math.max((int)0, (int)this.zoomInfo.transY);
        int flippedfile_x = Math.max((int)0, (int)this.zoomInfo.transX);
        // Example: transX 100, full width 1920 and new width 1280 give tx = 1920*100/1280 = 150;
        // negative translations count as 0.
        int ty = this.zoomInfo.fullSize.height * flippedfile_y / this.zoomInfo.newSize.height;
        int tx = this.zoomInfo.fullSize.width * flippedfile_x / this.zoomInfo.newSize.width;
        CapturedMouseEvent newMouse = new CapturedMouseEvent((short)(flipped.x - bounds.x + tx), (short)(flipped.y - bounds.y + ty), flipped.button, flipped.clickCount, flipped.details);
        // Example: a 1280-wide output from 640-wide bounds scales by 2.
        newMouse = newMouse.scale((float)this.zoomInfo.newSize.width / ((float)bounds.width * 1.0f));
        // Outside 0..newSize on either axis, only the event's details are kept.
        if (newMouse.x < 0 || newMouse.y < 0 || newMouse.x > this.zoomInfo.newSize.width || newMouse.y > this.zoomInfo.newSize.height) {
            newMouse = new CapturedMouseEvent(newMouse.details);
        }
        return newMouse;
    }

    /**
     * The untyped overload for Zoomable callers; a non-event argument throws ClassCastException.
     */
    public Object paintZoom(Object in, Rectangle bounds) {
        return this.paintZoom((CapturedMouseEvent)in, bounds);
    }
}
