/*
 * Applies the drop-shadow checkbox to the applet's playback, refreshes it and saves the setting as
 * backgroundShadow. Change events repeat for rollover and press, so it acts only when the box's
 * state differs from the last one applied.
 */
package com.lorromex.editor.gui;

import com.lorromex.capture.CaptureApplet;
import com.lorromex.editor.EditorController;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class PlaybackShadowToggleListener implements ChangeListener {

    boolean lastSelected ;

    final CaptureApplet applet;
    final ActionPanel editor;

    PlaybackShadowToggleListener(ActionPanel editor, CaptureApplet applet) {
        this.editor=editor;
        this.applet =applet;
        // Starts false, so a box that is already checked is applied on its first change event,
        // while the colour listeners skip their first.
        this.lastSelected =false;
    }

    public void stateChanged(ChangeEvent e) {

        if(lastSelected !=editor.dropShadowCheck.isSelected() ) {

            lastSelected = editor.dropShadowCheck.isSelected();

            applet.setPlaybackShadow(lastSelected);
            applet.updatePlayback(true);

            EditorController.getSettings().setProperty("backgroundShadow",lastSelected);
            EditorController.getSettings().save();
        }
    }
}
