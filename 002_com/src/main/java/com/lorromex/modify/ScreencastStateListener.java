package com.lorromex.modify;

import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.display.ValueCallback;

class ScreencastStateListener implements ValueCallback {
    final OverlayEditor editor;

    ScreencastStateListener(OverlayEditor editor) {
        this.editor = editor;
    }
    
    /**
     * Does nothing until both the player and the display exist. While overlays are shown, the
     * container is hidden during play. A fresh snapshot is then pushed to the player.
     */
    public void accept(Object object) {
        if(editor.player == null || editor.display == null) {
            return;
        }
        if(editor.showOverlay) {
            editor.container.setVisible(editor.restartPlay.getFrameDisplay().getState() != ScreencastFrameDisplay.State.play);
        }
        editor.player.update(editor.imageContainer.getSnapshot());
    }
}
