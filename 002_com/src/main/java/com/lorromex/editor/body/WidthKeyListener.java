package com.lorromex.editor.body;

import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * A width typed while keep-ratio is ticked sets the height from the original ratio.
 */
class WidthKeyListener extends KeyAdapter {
    final EditBody body;
    final Dimension origSize;

    WidthKeyListener(EditBody body, Dimension origSize) {
        this.body = body;
        this.origSize = origSize;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        if (!body.toolbar.getKeepRatioBox().isSelected())
            return;
        try {
            int width = Integer.parseInt(body.toolbar.getWidthField().getText().trim());
            body.applyDimension(new Dimension(width, 0));
        } catch (NumberFormatException ex) {
            // Not a number yet: the fields stay as typed.
        }
    }
}
