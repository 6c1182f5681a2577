/*
 * Switches the publish preview between clean and normal views. Clean mode hides the three mouse
 * checkboxes, and either mode caps the playback width at that mode's maximum before redrawing.
 */
package com.lorromex.editor.gui;

import com.lorromex.capture.CaptureApplet;
import com.lorromex.common.AbstractToggleListener;
import com.lorromex.common.ScalingUtils;

import java.awt.Dimension;

class ViewToggleHandler extends AbstractToggleListener {
    final CaptureApplet applet;
    final ActionPanelController publishPanel;

    ViewToggleHandler(ActionPanelController publishPanel, boolean selected, CaptureApplet applet) {
        super(selected);
        this.publishPanel = publishPanel;
        this.applet = applet;
    }

    @Override
    protected void onToggle(boolean clean) {
        publishPanel.showMouseClicksCheck.setVisible(!clean);
        publishPanel.showMouseCursorCheck.setVisible(!clean);
        publishPanel.showMouseHaloCheck.setVisible(!clean);

        final int maxWidth =
                ScalingUtils.getMaxWidth(!clean);
        // Only a wider playback shrinks: a width of 1920 against a cap of 1280 becomes 1280, with
        // -1 passed as the height; narrower sizes stay as they are.
        if (applet.getPlayableSize().width > maxWidth) {
            applet.setPlaybackSize(new Dimension(maxWidth, -1));
        }

        applet.updatePlayback(true);
    }
}
