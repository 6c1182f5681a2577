/*
 * Boolean callback that, when it receives false, repositions the floating form window and the
 * position bar to the bounds the body computes for them.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.BooleanCallback;

class SelectionChangeListener implements BooleanCallback {
    
    final Edit2PreviewBody body;

    SelectionChangeListener(Edit2PreviewBody body) {
        this.body = body;
    }

    @Override
    public void accept(boolean value) {
        // A true value leaves both windows where they are; each window is moved only if it exists.
        if (!value) {
            if (this.body.floatingWindow != null) {
                this.body.floatingWindow.pointAt(this.body.getFormWindowBounds());
            }
            if (this.body.posBar != null) {
                this.body.posBar.pointAt(this.body.getPosBarBounds());
            }
        }
    }
}
