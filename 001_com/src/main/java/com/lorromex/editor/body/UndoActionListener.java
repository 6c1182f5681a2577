package com.lorromex.editor.body;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class UndoActionListener implements ActivationListener {
    final Edit2ShotBody body;

    UndoActionListener(Edit2ShotBody body) {
        this.body = body;
    }

    @Override
    public void onActivate(EditButton button) {
        body.undo();
    }
}
