/*
 * Shows the capture size in an item during a resize, as "W x H", such as "1280 x 720". Only events
 * with the resize flag set are handled. The text is laid out first because it changes the item
 * width that layoutWidth, renderImage and the repaint then rely on.
 */
package com.lorromex.display;

import java.awt.Dimension;

class ResizeListener implements DraggableWindowListener {

    final ButtonItem item;

    final ScreencastDisplay owner;

    ResizeListener(ScreencastDisplay owner, ButtonItem item) {
        this.owner = owner;
        this.item = item;
    }

    public void onOpen(DraggableWindow panel, boolean resize) {
    }

    public void onClose(DraggableWindow panel, boolean cancelled) {
    }

    public void onResize(DraggableWindow panel, boolean resize) {
        if (resize) {
            Dimension size = owner.captureFrame.getCaptureComponent().getSize();
            item.layoutText(new String[]{size.width + " x " + size.height});
            owner.layoutWidth();
            owner.renderImage();
            owner.window.repaint2();
        }
    }
}
