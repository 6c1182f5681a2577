package com.lorromex.editor.body;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class ExpandActionListener implements ActivationListener {
    final Edit2ShotBody body;

    ExpandActionListener(Edit2ShotBody body) {
        this.body = body;
    }

    @Override
    public void onActivate(EditButton button) {
        body.startExpandAnimation();
    }
}
