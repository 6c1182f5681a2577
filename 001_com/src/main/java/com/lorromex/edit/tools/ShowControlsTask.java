/*
 * Queued by StyleChooserListener when a style is cleared; it puts the edit control back into its
 * show_controls state.
 */
package com.lorromex.edit.tools;

import com.lorromex.edit.display.OverlayEditControl.ControlsState;

class ShowControlsTask implements Runnable {
    final StyleChooserListener owner;
    ShowControlsTask(StyleChooserListener chooser) {
        this.owner = chooser;
    }
 
    @Override
    public void run() {
        owner.owner.editor.editControl.setControlsState(ControlsState.show_controls, null);
    }
}
