/*
 * A callback for the old zoom editor that ignores the value and refreshes the editor's image
 * container on each call.
 */
package com.lorromex.modify;

import com.lorromex.display.ValueCallback;

class PlaybackObserverAdapter
implements ValueCallback {
    final ModSelectedZoomEditorOld editor;

    PlaybackObserverAdapter(ModSelectedZoomEditorOld e) {
        this.editor = e;
    }

    @Override
    public void accept(Object value) {
        this.editor.m_imageContainer.refresh();
    }
}
