/*
 * Shows the last image again whenever the container is resized, so the view is redrawn at the new
 * size.
 */
package com.lorromex.modify;

import com.lorromex.common.Log;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ResizeReplayListener extends ComponentAdapter {
    final AddAudioEditor clock;    
    final ModSelectedAudioEditor.AudioEditorPlayImageContainer container;

    ResizeReplayListener(ModSelectedAudioEditor.AudioEditorPlayImageContainer container, AddAudioEditor clock) {
        this.container = container;
        this.clock = clock;
    }
    
    @Override
    public void componentResized(ComponentEvent e) {
        Log.debug((Object) "Replaying image after resize.");
        // Nothing has been shown yet when the owner's last image is null, so there is nothing to
        // replay.
        if (container.owner.lastImage != null) {
            container.replayImage(container.owner.lastImage);
        }
    }
}
