package com.lorromex.editor.body;

import com.lorromex.common.ValueSink;

class ScriptPositionListener implements ValueSink {
    final Edit2ScriptBody owner;

    ScriptPositionListener(Edit2ScriptBody owner) {
        this.owner = owner;
    }

    @Override
    public void onLongValue(long value) {
        // Seeks are ignored until playback is ready. Accepted positions are clamped to the session
        // duration.
        if (owner.playback.isLoaded()) {
            long position = Math.min(value, owner.editSession.getDuration());
            owner.positionTracker.setPosition(position);
        }
    }

    /**
     * Boolean values are ignored.
     */
    @Override
    public void onBooleanValue(boolean value) {
    }
}
