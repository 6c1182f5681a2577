package com.lorromex.capture;

import com.lorromex.common.ValueSink;

/**
 * Passes the recording's playback position and its end on to the caller of the playback.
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
        delegate.onLongValue(position);
    }

    @Override
    public void onBooleanValue(boolean value) {
        delegate.onBooleanValue(value);
    }
}
