/*
 * Toggles a row's preview: the clicked button's tabbed flag marks whether that row is previewing,
 * and each click either starts or stops playback for this track, queuing the work on the event
 * queue.
 */
package com.lorromex.music;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

import java.awt.EventQueue;

class PreviewButtonAction implements ActivationListener {
    final EditButton previewButton;
    final MusicTrack track;
    final MusicMenuBody body;

    PreviewButtonAction(MusicMenuBody body, EditButton button, MusicTrack track) {
        this.body = body;
        this.previewButton = button;
        this.track = track;
    }

    @Override // com.lorromex.display.ActivationListener
    public void onActivate(EditButton button) {
        if (!button.isTabbed()) {
            if (this.body.selectedButton != null) {
                // The earlier pair is copied into locals before activate() so the calls after it
                // act on that pair, whatever activate() changes in the body.
                EditButton select = this.body.selectedButton;
                EditButton selectedPreviewButton = this.body.selectedPreviewButton;
                this.body.selectedButton.activate();
                select.setEnabled(false);
                selectedPreviewButton.setActive(false);
            }
            EventQueue.invokeLater(new PreviewStartTask(this));
            this.body.selectedButton = button;
            this.body.selectedPreviewButton = this.previewButton;
        } else {
            EventQueue.invokeLater(new PreviewStopTask(this));
            this.body.selectedButton = null;
            this.body.selectedPreviewButton = null;
        }
        // Flipping tabbed last means the next click on this button takes the opposite branch.
        button.toggleTabbed();
    }
}
