/*
 * Clears the body's hover pair when the mouse enters the vertical scroll bar, so no track tooltip
 * stays targeted.
 */
package com.lorromex.music;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ScrollPaneHoverListener extends MouseAdapter {
    final MusicMenuBody body;

    ScrollPaneHoverListener(MusicMenuBody body) {
        this.body = body;
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        this.body.setHoverButtons(null, null);
    }
}
