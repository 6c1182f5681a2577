/*
 * Groups a cursor with the rectangle adjuster it drives, plus an image and a flag. setFlag returns
 * the handle itself, so it can be chained straight after construction.
 */
package com.lorromex.modify;

import java.awt.Cursor;
import java.awt.Image;

class ZoomCursorHandle {
    Cursor cursor;
    RectangleAdjuster adjuster;
    Image image;
    boolean flag;
    final ModSelectedZoomEditor.ZoomPlayImageContainer container;

    ZoomCursorHandle(ModSelectedZoomEditor.ZoomPlayImageContainer container,
                     Cursor cursor, RectangleAdjuster adjuster) {
        this.container = container;
        this.cursor = cursor;
        this.adjuster = adjuster;
    }

    public ZoomCursorHandle setFlag(boolean b) {
        flag = b;
        return this;
    }
}
