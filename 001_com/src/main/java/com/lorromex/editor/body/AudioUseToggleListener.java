/*
 * Handles a button for one audio type in one of two modes fixed at construction. With enabled set,
 * it runs a menu action built from the first button that activates it. Otherwise it flips whether
 * that audio type is used, adds an undo point, and refreshes the sidebar and the body.
 */
package com.lorromex.editor.body;

import com.lorromex.modify.ModSelections;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.modify.AudioType;
import com.lorromex.modify.ModSelections.UndoPoint;

class AudioUseToggleListener implements ActivationListener {
    Runnable action;
    final boolean enabled;
    final AudioType audioType;
    final Edit2Body body;
    
    AudioUseToggleListener(final Edit2Body body, final boolean enabled, final AudioType audioType) {
        this.body = body;
        this.enabled = enabled;
        this.audioType = audioType;
    }
    
    @Override
    public void onActivate(final EditButton editButton) {
        if (this.enabled) {
            // The action is built once and reused, even when a different button later activates
            // this listener.
            if (this.action == null) {
                this.action = Edit2Body.createMenuAction(this.body, editButton);
            }
            this.action.run();
        } else {
            this.body.clearOverlayPosition();
            this.body.modSelections.getAudioSettings().setUsed(this.audioType, !this.body.modSelections.getAudioSettings().isUsed(this.audioType));
            this.body.modSelections.addUndoPoint(new ModSelections.UndoPoint("audiosettings.audio_" + this.audioType + ".audio_use").setExpandedSidePanel(true));
            this.body.refreshSidebarAudio();
            this.body.refreshAfterModify();
        }
    }
}
