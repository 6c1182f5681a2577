/*
 * Change listener that sets the OK button's enabled state to the current tool's validity on every
 * change event; okButton and currentTool must both be set.
 */
package com.lorromex.editor.body;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class OkEnableListener implements ChangeListener {
    final Edit2Body owner;

    OkEnableListener(Edit2Body edit2Body) {
        this.owner = edit2Body;
    }

    @Override
    public void stateChanged(ChangeEvent changeEvent) {
        owner.okButton.setEnabled(owner.currentTool.isValid());
    }
}
