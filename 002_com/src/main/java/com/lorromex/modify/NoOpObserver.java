package com.lorromex.modify;

import com.lorromex.display.ValueCallback;

/**
 * Callback that does nothing with any value it receives.
 */
class NoOpObserver
implements ValueCallback {
    final ZoomModEditor editor;

    NoOpObserver(ZoomModEditor z) {
        this.editor = z;
    }

    @Override
    public void accept(Object value) {
    }
}
