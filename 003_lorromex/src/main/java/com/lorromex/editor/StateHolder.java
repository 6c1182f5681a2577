/*
 * Holds the current display state and queues a MainPanelUpdater on the event thread for each
 * change; setting the same state again does nothing.
 */
package com.lorromex.editor;

import java.awt.EventQueue;

import com.lorromex.common.Logger;

class StateHolder implements EditorDisplay {

    EditorDisplayProperties.State state;
    boolean changing = false;
    public void accept(Object stateObj) {
        setState((EditorDisplayProperties.State)stateObj);
    }
    public void setState(EditorDisplayProperties.State state) {
        if (this.state == state) return;
        // The field changes at once, before the queued update runs.
        this.state = state;
        try {
            EventQueue.invokeLater(new MainPanelUpdater(this,state));
        } catch (Exception e) {
            Logger.error("Failed to change state: " + state,e);
        }
    }
}
