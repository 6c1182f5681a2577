/*
 * Reacts to edit control state changes by toggling whether the current overlay's drag handle can
 * take focus. Only moves into or out of the edit_style state matter; a change between two other
 * states, or from edit_style to edit_style, does nothing. Entering edit_style makes the handle
 * focusable and hands it focus through SOMKeyboardFocusManager.
 */
package com.lorromex.edit.tools;

import com.lorromex.common.focus.SOMKeyboardFocusManager;
import com.lorromex.edit.display.OverlayEditControl;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.OverlayDragHandler;
import com.lorromex.edit.overlay.OverlayInputHandler;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

class FocusStyleListener implements PropertyChangeListener {
    
    final OverlayBase overlayBase;
    
    FocusStyleListener(OverlayBase overlayBase) {
        this.overlayBase = overlayBase;
    }
    
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        
        // Both values are compared by equals with the enum constant, so a null old or new value
        // counts as not edit_style.
        final boolean isEditStyle = OverlayEditControl.ControlsState.edit_style.equals( evt.getNewValue() );
        final boolean wasEditStyle = OverlayEditControl.ControlsState.edit_style.equals( evt.getOldValue() );
        final Overlay cur = overlayBase.editControl.getOverlay();
        
        // On leaving edit_style, the handle is made unfocusable whether or not it owns focus now;
        // every link of the chain may be null.
        if (wasEditStyle && !isEditStyle) {
            final OverlayInputHandler renderer = cur == null ? null : cur.getRenderer();
            final OverlayDragHandler dragHandler = renderer == null ? null : renderer.getDragHandler();
            final JComponent handle = dragHandler == null ? null : dragHandler.getHandle();
            if (handle != null) {
                handle.setFocusable(false);
                handle.setRequestFocusEnabled(false);
            }
        } else if (isEditStyle && !wasEditStyle) {
            // Entering edit_style needs a current overlay with a renderer; only the drag handler
            // and the handle may be null.
            final OverlayDragHandler dragHandler = cur.getRenderer().getDragHandler();
            final JComponent handle = dragHandler == null ? null : dragHandler.getHandle();
            if (handle != null) {
                handle.setFocusable(true);
                handle.setRequestFocusEnabled(true);
                SOMKeyboardFocusManager.focusComponent(handle);
            }
        }
    }
}
