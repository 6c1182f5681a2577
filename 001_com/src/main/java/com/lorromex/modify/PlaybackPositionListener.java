/*
 * Forwards player callbacks to another sink. Each reported position is first stored in the zoom
 * editor's playPositionMS, so the delegate and any later reader see the time the player last
 * reported.
 */
package com.lorromex.modify;

import com.lorromex.common.ValueSink;

class PlaybackPositionListener implements ValueSink {
    final ValueSink delegate;
    final ZoomPlaybackHandler owner;
    PlaybackPositionListener(ZoomPlaybackHandler owner, ValueSink listener) {
        this.owner = owner;
        this.delegate = listener;
    }
    @Override
    public void onLongValue(long t) {
        owner.zoomEditor.playPositionMS = t;
        delegate.onLongValue(t);
    }
    @Override
    public void onBooleanValue(boolean t) {
        delegate.onBooleanValue(t);
    }
}
