/*
 * Defines a DraggableFrame whose two corner points lie on its top edge, each inset by the
 * controller's cornerInset.
 */
package com.lorromex.display;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;

class TopHandleFrame extends DraggableFrame {

    final CaptureFrame controller;


    TopHandleFrame (CaptureFrame controller, Frame owner, Dimension size, Point location, TiledBackground tiledBackground){
        super(owner,size,location,tiledBackground);
        this.controller = controller;
    }


    /**
     * Left corner first, then right, the reverse of BottomHandleFrame. With location (100, 50),
     * width 200 and inset 8, this gives (108, 50) then (292, 50).
     */
    @Override protected Point[] getCorners(Dimension handleSize) {
        Point location = getFrameLocation();
        return
            new Point[] {
                new Point(
                    location.x + controller.cornerInset,
                    location.y),

                new Point(
                    location.x + handleSize.width - controller.cornerInset,
                    location.y)
            };
    }


}
