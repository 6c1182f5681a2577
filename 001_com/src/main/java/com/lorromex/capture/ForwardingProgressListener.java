package com.lorromex.capture;

import com.lorromex.common.ValueSink;

/**
 * Records the recording's playback position on the session and passes it and the end on to the
 * caller of the playback.
 */
class ForwardingProgressListener implements ValueSink {
    final CaptureSessionController owner;
    final ValueSink delegate;

    ForwardingProgressListener(CaptureSessionController owner, ValueSink delegate) {
        this.owner = owner;
        this.delegate = delegate;
    }

    @Override
    public void onLongValue(long position) {
        // Stored first, so the session already holds the position when the delegate runs.
        owner.session.currentPosition = position;
        delegate.onLongValue(position);
    }

    @Override
    public void onBooleanValue(boolean value) {
        delegate.onBooleanValue(value);
    }
}
