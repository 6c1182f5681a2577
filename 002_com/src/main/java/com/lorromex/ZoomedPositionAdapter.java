/*
 * Maps a captured mouse position into zoomed output coordinates. When the fit scale is exactly 1
 * and noStretch is set, it shifts the point itself; otherwise it defers to
 * ZoomRectTransform.paintZoom.
 */
package com.lorromex;

import com.lorromex.modify.ZoomInfo;
import com.lorromex.modify.ZoomRectTransform;

import java.awt.Rectangle;

class ZoomedPositionAdapter extends ZoomRectTransform {
    
    final ZoomedCaptureReader owner;
    
    ZoomedPositionAdapter(ZoomedCaptureReader reader, ZoomInfo zoomInfo) {
        super(zoomInfo);
        owner = reader;
    }
    
    @Override
    public CapturedMouseEvent paintZoom(CapturedMouseEvent orig, Rectangle allSide) {
        if (owner.fit.scale == 1.0F && owner.noStretch) {
            if (allSide == null || orig == null || orig.x == -1 || orig.y == -1)
                return orig;
            CapturedMouseEvent orig2 = orig;
            short x = orig2.x;
            short y = orig2.y;
            // make sure we never get a negative value as transY
            int yT = Math.max(0, owner.zoom.transY);
            int xT = Math.max(0, owner.zoom.transX);
            // Example: x 300, allSide.x 100 and transX 20 give 220. A result outside 0 to newSize
            // on either axis is replaced by a default CapturedMouseEvent.
            orig2 = new CapturedMouseEvent((short) (x - allSide.x + xT), (short) (y - allSide.y + yT), orig2.buttonAction, orig2.window);
            if (orig2.x >= 0 && orig2.y >= 0 && orig2.x <= owner.zoom.newSize.width && orig2.y <= owner.zoom.newSize.height)
                orig = orig2;
            else
                orig = new CapturedMouseEvent();
            return orig;
        }
        return super.paintZoom(orig, allSide);
    }
}
