/*
 * Shared by a row's track and preview buttons: on a rollover change, it records that pair as the
 * body's hover pair if either button is still under the mouse, and recording the pair queues a
 * tooltip.
 */
package com.lorromex.music;

import com.lorromex.display.EditButton;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class HoverRefreshListener implements PropertyChangeListener {
    final EditButton button;
    final EditButton previewButton;
    final MusicMenuBody body;

    HoverRefreshListener(MusicMenuBody body, EditButton button, EditButton previewButton) {
        this.body = body;
        this.button = button;
        this.previewButton = previewButton;
    }

    @Override // java.beans.PropertyChangeListener
    public void propertyChange(PropertyChangeEvent evt) {
        // This listener never clears the pair when both buttons lose rollover;
        // ScrollPaneHoverListener and HoverClearListener do that.
        if (this.button.isRollover() || this.previewButton.isRollover()) {
            this.body.setHoverButtons(this.button, this.previewButton);
        }
    }
}
