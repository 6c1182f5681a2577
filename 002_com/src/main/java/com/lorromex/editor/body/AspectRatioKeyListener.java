package com.lorromex.editor.body;

import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * A height typed while keep-ratio is ticked sets the width from the original ratio.
 */
class AspectRatioKeyListener extends KeyAdapter {
    final EditBody body;
    final Dimension origSize;

    AspectRatioKeyListener(EditBody body, Dimension origSize) {
        this.body = body;
        this.origSize = origSize;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        if (!body.toolbar.getKeepRatioBox().isSelected())
            return;
        try {
            int height = Integer.parseInt(body.toolbar.getHeightField().getText().trim());
            int width = (int) (height * (origSize.width * 1.0F / origSize.height));
            body.applyDimension(new Dimension(width, height));
        } catch (NumberFormatException ex) {
            // Not a number yet: the fields stay as typed.
        }
    }
}
