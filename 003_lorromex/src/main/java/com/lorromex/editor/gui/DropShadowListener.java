package com.lorromex.editor.gui;

import com.lorromex.capture.CaptureApplet;
import com.lorromex.editor.EditorManager;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Applies the drop shadow check to the preview and saves it as "backgroundShadow". Acts only when
 * the selection really changes; the flag starts false, so a box checked at first applies on its
 * first event.
 */
class DropShadowListener implements ChangeListener {
    boolean lastSelected;
    final ActionPanelController panel;
    final CaptureApplet applet;

    DropShadowListener(ActionPanelController panel, CaptureApplet applet) {
        this.panel = panel;
        this.applet = applet;
        this.lastSelected = false;
    }

    public void stateChanged(ChangeEvent e) {
        if (lastSelected != panel.dropShadowCheck.isSelected()) {
            lastSelected = panel.dropShadowCheck.isSelected();
            applet.setPlaybackShadow(lastSelected);
            applet.updatePlayback(true);
            EditorManager.getSettings().put("backgroundShadow", Boolean.valueOf(lastSelected));
            EditorManager.getSettings().save();
        }
    }
}
