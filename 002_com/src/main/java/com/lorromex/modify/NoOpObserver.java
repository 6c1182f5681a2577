/*
 * A callback for the zoom editor that ignores every value it receives.
 */
package com.lorromex.modify;

import com.lorromex.display.ValueCallback;

class NoOpObserver
implements ValueCallback {
    final ModSelectedZoomEditor editor;

    NoOpObserver(ModSelectedZoomEditor z) {
        this.editor = z;
    }

    @Override
    public void accept(Object value) {
    }
}
