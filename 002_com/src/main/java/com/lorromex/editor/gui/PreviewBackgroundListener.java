/*
 * Switches the applet's playback colour between the side-bar colour panel's background and black
 * as the custom-colour radio changes, then refreshes playback and saves backgroundColorShow.
 */
package com.lorromex.editor.gui;

import com.lorromex.capture.CaptureApplet;
import com.lorromex.editor.EditorController;

import java.awt.Color;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class PreviewBackgroundListener implements ChangeListener {
    Boolean lastSelected;
    final CaptureApplet applet;
    final ActionPanel editor;

    PreviewBackgroundListener(ActionPanel editor, CaptureApplet applet) {
        this.editor=editor;
        this.applet =applet;
        this.lastSelected=null;
    }

    public void stateChanged(ChangeEvent e) {
        boolean selected = editor.customColorRadio.isSelected();

        // lastSelected starts null, so the first event only records the state; later events act
        // only when the selection flips.
        if(lastSelected !=null && lastSelected !=selected) {

            // The shadow box is offered only while side bars are visible and custom colour is
            // selected.
            editor.dropShadowCheck.setVisible(editor.sideBarsPanel.isVisible() && selected );

            applet.setPlaybackColor(
                    selected ? editor.sideBarColorPanel.getBackground() : Color.BLACK
            );

            applet.updatePlayback(true);

            EditorController.getSettings().setProperty("backgroundColorShow",selected);
            EditorController.getSettings().save();
        }

        lastSelected = selected;
    }
}
