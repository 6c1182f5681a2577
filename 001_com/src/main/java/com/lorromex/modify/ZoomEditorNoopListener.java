/*
 * Value listener for the zoom editor that ignores every value it receives.
 */
package com.lorromex.modify;

import com.lorromex.display.ValueListener;

class ZoomEditorNoopListener implements ValueListener {
    final ModSelectedZoomEditor editor;
    ZoomEditorNoopListener(ModSelectedZoomEditor editor) {
        this.editor = editor;
    }
    @Override
    public void accept(Object t) {}
}
