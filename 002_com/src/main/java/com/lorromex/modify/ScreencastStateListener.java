package com.lorromex.modify;

import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.display.ValueListener;

class ScreencastStateListener implements ValueListener {
    final OverlayEditor editor;

    ScreencastStateListener(OverlayEditor editor) {
        this.editor = editor;
    }
    
    /**
     * Does nothing until both the player and the display exist. While overlays are shown, the
     * container is hidden during play. The player then seeks to where it is, drawing the frame
     * again for the new state.
     */
    public void accept(Object object) {
        if(editor.player == null || editor.display == null) {
            return;
        }
        if(editor.showOverlay) {
            editor.container.setVisible(editor.host.getDisplay().getState() != ScreencastFrameDisplay.State.play);
        }
        editor.player.seek(editor.player.getPosition());
    }
}
