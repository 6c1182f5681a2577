/*
 * Swing action listener that answers every action event by passing null to the supplied location
 * result callback, whatever the event holds.
 */
package com.lorromex.editor.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CallbackActionListener implements ActionListener {

    private final LocationDetailsForm holder;
    private final LocationResultCallback callback;

    CallbackActionListener(final LocationDetailsForm holder, LocationResultCallback callback) {
        this.holder = holder;
        this.callback = callback;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        callback.onResult(null);
    }

}
