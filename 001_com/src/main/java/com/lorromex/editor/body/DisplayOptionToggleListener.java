/*
 * Toggles one display option as an undoable change, applies the options to the body, and refreshes
 * it.
 */
package com.lorromex.editor.body;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.edit.DisplayOptions;
import com.lorromex.edit.DisplayOptions.Option;

class DisplayOptionToggleListener implements ActivationListener {
    /**
     * The option this button flips, fixed for the life of the listener.
     */
    final DisplayOptions.Option option;
    final Edit2Body body;
    
    DisplayOptionToggleListener(final Edit2Body body, final DisplayOptions.Option option) {
        this.body = body;
        this.option = option;
    }
    
    @Override
    public void onActivate(final EditButton editButton) {
        // Flips the option first; applying and refreshing then read the new state.
        // Saved with its undo point ("options.<option>").
        this.body.displayOptions.setEnabledUndoable(this.option, !this.body.displayOptions.isEnabled(this.option));
        this.body.applyDisplayOptions();
        this.body.refreshAfterModify();
        // Options that report isWebcam also need the webcam overlay refreshed, which this call
        // does with both arguments null.
        if (this.option.isWebcam()) {
            Edit2Body.refreshWebcamOverlay(this.body, null, null);
        }
    }
}
