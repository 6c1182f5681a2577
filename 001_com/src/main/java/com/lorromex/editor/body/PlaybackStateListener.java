/*
 * Reacts to property changes by matching overlay selection and tool activity to the state of
 * reportedIds.
 */
package com.lorromex.editor.body;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PlaybackStateListener implements PropertyChangeListener {
    final Edit2Body owner;

    PlaybackStateListener(Edit2Body edit2Body) {
        this.owner = edit2Body;
    }

    @Override
    public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
        // An active state selects every overlay and activates the current tool. An inactive state
        // clears the selection and deactivates the tool, but only while isToolActive is false;
        // otherwise nothing changes.
        if (owner.reportedIds.getState().isActive()) {
            owner.selectAllOverlays();
            if (owner.currentTool != null) {
                owner.currentTool.setActive(true);
            }
        } else if (!owner.isToolActive()) {
            owner.selectOverlays(null, null);
            if (owner.currentTool != null) {
                owner.currentTool.setActive(false);
            }
        }
    }
}
