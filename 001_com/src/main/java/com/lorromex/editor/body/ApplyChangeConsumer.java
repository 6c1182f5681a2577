package com.lorromex.editor.body;

import com.lorromex.common.ResultCallback;

class ApplyChangeConsumer implements ResultCallback {
    final MusicLaunchTask owner;

    /**
     * The Boolean result is ignored; every completed change refreshes the body, and the screen then
     * opens again so its player plays the recording with the changed music mixed in.
     */
    public void applyChange(final Boolean value) {
        this.owner.body.refreshAfterModify();
        java.awt.EventQueue.invokeLater(this.owner.body::reload);
    }
    
    @Override
    public void onResult(final Object o) {
        // A non-Boolean result throws ClassCastException.
        this.applyChange((Boolean)o);
    }
    
    ApplyChangeConsumer(final MusicLaunchTask musicLaunchTask) {
        this.owner = musicLaunchTask;
    }
}
