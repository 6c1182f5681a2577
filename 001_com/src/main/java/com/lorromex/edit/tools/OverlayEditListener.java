/*
 * Renderer callback that brackets a renderer operation with the editor's ignoreSaves flag: onStart
 * sets it, onEnd clears it, and onStatus saves undo only while it is set.
 */
package com.lorromex.edit.tools;

import com.lorromex.edit.overlay.OverlayCallback;

class OverlayEditListener implements OverlayCallback {
    final OverlayEditPanel owner;

    OverlayEditListener(OverlayEditPanel tool) {
        this.owner = tool;
    }

    @Override
    public void onStart() {
        owner.editor.ignoreSaves = true;
    }

    @Override
    public void onEnd() {
        owner.editor.ignoreSaves = false;
    }

    @Override
    public void onStatus(String s) {
        if (owner.editor.ignoreSaves) {
            // Clearing the flag first means only the first status between onStart and onEnd
            // records an undo step.
            owner.editor.ignoreSaves = false;
            owner.editor.saveUndo(s);
        }
    }
}
