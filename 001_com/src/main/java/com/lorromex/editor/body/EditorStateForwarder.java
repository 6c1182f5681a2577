/*
 * Maps a boolean callback onto Edit2ShotBody: true calls showWindowsFor, false calls
 * clearToolState, both with null arguments.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.BooleanCallback;

class EditorStateForwarder implements BooleanCallback {

    final Edit2ShotBody body;

    EditorStateForwarder(Edit2ShotBody body) {
        this.body = body;
    }

    @Override
    public void accept(boolean status) {
        if (status) {
            body.showWindowsFor(null, null);
        } else {
            body.clearToolState(null, null);
        }
    }
}
