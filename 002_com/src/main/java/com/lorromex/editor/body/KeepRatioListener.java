package com.lorromex.editor.body;

import java.awt.Dimension;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Ticking keep-ratio sets the height from the width and the original ratio.
 */
class KeepRatioListener implements ChangeListener {
    final EditBody body;
    final boolean keepRatio;
    final Dimension origSize;

    KeepRatioListener(EditBody body, boolean keepRatio, Dimension origSize) {
        this.body = body;
        this.keepRatio = keepRatio;
        this.origSize = origSize;
    }

    private Boolean selected;

    @Override
    public void stateChanged(ChangeEvent e) {
        boolean now = body.toolbar.getKeepRatioBox().isSelected();
        if (selected == null)
            selected = Boolean.valueOf(keepRatio);
        if (now == selected.booleanValue())
            return;
        selected = Boolean.valueOf(now);
        if (!now || body.suppressResize)
            return;
        try {
            body.applyDimension(new Dimension(Integer.parseInt(body.toolbar.getWidthField().getText().trim()), 0));
        } catch (NumberFormatException ex) {
            body.applyDimension(new Dimension(origSize));
        }
    }
}
