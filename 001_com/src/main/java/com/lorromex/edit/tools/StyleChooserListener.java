/*
 * Receives style selections from the chooser built in OverlayEditPanel.getLayerControls. Selecting
 * and clearing a style both defer their work: focus moves to the main frame first, and the task
 * runs later on the event queue.
 */
package com.lorromex.edit.tools;

import com.lorromex.common.AppContext;
import com.lorromex.common.focus.SOMKeyboardFocusManager;
import com.lorromex.edit.display.OverlayStyleSelectionListener;
import com.lorromex.edit.overlay.OverlayStyle;

import java.awt.EventQueue;

class StyleChooserListener implements OverlayStyleSelectionListener {
    final OverlayEditPanel owner;
    StyleChooserListener(OverlayEditPanel panel) {
        this.owner = panel;
    }
    
    @Override
    public void styleSelected(OverlayStyle style) {
        // ApplyStyleTask registers the style, applies its values to the overlay and records undo.
        runAfterFocusRelease(new ApplyStyleTask(this, style));
    }
    
    @Override
    public void styleCleared() {
        runAfterFocusRelease(new ShowControlsTask(this));
    }

    private void runAfterFocusRelease(Runnable task) {
        // move focus to the main frame, then run the task after queued events
        SOMKeyboardFocusManager.focusComponent(AppContext.getMainFrame());
        
        // The task runs after events already in the queue, including any from the focus change.
        EventQueue.invokeLater(task);
    }

}
