/*
 * Keeps the controls window out of the way while another draggable window is moved or resized, and
 * limits the capture height during a resize. Opening hides the controls window, and onResize
 * repositions it and shows it again. Events from the controls window itself are ignored.
 */
package com.lorromex.display;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;

import com.lorromex.common.Log;

class BoundsCapListener extends NoOpPanelListener {

    final ScreencastDisplay owner;

    BoundsCapListener(ScreencastDisplay owner) {
        this.owner = owner;
    }

    @Override
    public void onOpen(DraggableWindow drag, boolean resize) {
        if (drag == owner.window) {
            return;
        }

        owner.window.setVisible2(false);

        if (resize) {
            // cap size to keep options visible
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Rectangle region = owner.captureFrame.getCaptureBounds(false);
            Point location = region.getLocation();
            Dimension itemSize = region.getSize();

            int unified = owner.captureFrame.getOptionsHeight();

            // A direction name with both S and N takes this branch. The capture height is capped
            // only when the region's top lies above the controls window's height.
            if (drag.getResizeRect().direction.name().contains("S")) {
                // south resize
                if (location.y < owner.window.getHeight2()) {
                    Log.debug((Object) ("Capping size for S on resize: " + drag.getResizeRect().direction));
                    owner.captureFrame.setCaptureSize(new Dimension(-1, screenSize.height - owner.window.getHeight2() - location.y));
                }

            } else if (drag.getResizeRect().direction.name().contains("N")) {
                // north resize - cap height if too tall for screen
                if (location.y + itemSize.height + unified + owner.margin + owner.window.getHeight2() > screenSize.height) {
                    Log.debug((Object) ("Capping size for N on resize: " + drag.getResizeRect().direction));
                    owner.captureFrame.setCaptureSize(new Dimension(-1, itemSize.height + location.y - owner.window.getHeight2()));
                }
            }
        }
    }

    @Override
    public void onResize(DraggableWindow drag, boolean resize) {
        if (drag == owner.window) {
            return;
        }
        owner.reposition();
        owner.window.setVisible2(true);
    }
}
