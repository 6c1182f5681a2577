/*
 * Refreshes the old zoom editor's image container whenever any value arrives, ignoring the value
 * itself.
 */
package com.lorromex.modify;

import com.lorromex.display.ValueListener;

class ZoomOldResizeListener implements ValueListener {
    final ModSelectedZoomEditorOld old;
    ZoomOldResizeListener(ModSelectedZoomEditorOld old) {
        this.old = old;
    }
    @Override
    public void accept(Object t) {
        old.m_imageContainer.refresh();
    }
}
