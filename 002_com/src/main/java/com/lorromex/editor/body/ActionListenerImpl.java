package com.lorromex.editor.body;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The done button of the edit screen.
 */
class ActionListenerImpl implements ActionListener {
    final EditBody body;

    ActionListenerImpl(EditBody body) {
        this.body = body;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        body.done();
    }
}
