package com.lorromex.editor.body;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class RedoActionListener implements ActivationListener {
    final Edit2ShotBody body;

    RedoActionListener(Edit2ShotBody body) {
        this.body = body;
    }

    @Override
    public void onActivate(EditButton button) {
        body.redo();
    }
}
