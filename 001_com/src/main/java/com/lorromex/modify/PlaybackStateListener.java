package com.lorromex.modify;

import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.display.ValueListener;

/**
 * Starts the overlay preview when the display is switched to play; other states leave it alone.
 */
class PlaybackStateListener implements ValueListener {
    final ModSelectedOverlayImgEditor editor;

    PlaybackStateListener(ModSelectedOverlayImgEditor editor) {
        this.editor = editor;
    }

    @Override
    public void accept(Object state) {
        if (state == ScreencastFrameDisplay.State.play) {
            editor.startPlayback();
        }
    }
}
