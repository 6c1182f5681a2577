/*
 * Defines a DraggableFrame whose two corner points lie on its bottom edge, each inset from a side
 * by the controller's cornerInset; the controller is read only for that inset.
 */
package com.lorromex.display;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;

class BottomHandleFrame extends DraggableFrame {

    final CaptureFrame controller;



    BottomHandleFrame (CaptureFrame controller, Frame owner, Dimension size, Point location, TiledBackground tiledBackground) {
        super( owner, size, location, tiledBackground );
        this.controller = controller;
    }



    /**
     * Right corner first, then left. With location (100, 50), a 200×20 handle and inset 8, this
     * gives (292, 70) then (108, 70).
     */
    @Override protected Point[] getCorners(Dimension handleSize) {
        Point location = getFrameLocation();
        return
            new Point[] {
                new Point(
                    location.x + handleSize.width - controller.cornerInset,
                    location.y + handleSize.height),

                new Point(
                    location.x + controller.cornerInset,
                    location.y + handleSize.height)
            };
    }


}
