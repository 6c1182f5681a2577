package com.lorromex.edit.tools;

import com.lorromex.edit.display.OverlayEditControl;
import com.lorromex.edit.overlay.overlays.RichTextOverlay;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;

/**
 * Waits for a letter or digit key on a pending rich text overlay. On such a
 * key, switches the overlay to style editing and re-dispatches the key once
 * the editor has focus.
 */
class TextEditStarter extends KeyAdapter {

    /**
     * Set by setPendingOverlay; cleared before any switch, so one key starts editing at most once.
     */
    RichTextOverlay pendingOverlay;

    @Override
    public void keyReleased( final KeyEvent event ) {

        // If not waiting for this...
        if ( pendingOverlay == null ) {

            // Skip.
            return;
        }

        // If not a letter or digit...
        if ( !Character.isLetterOrDigit( event.getKeyChar() ) ) {

            // Keep waiting.
            return;
        }

        // If not editing...
        OverlayEditControl activeControl = OverlayEditControl.findActiveControl();
        if ( activeControl == null ) {

            // Keep waiting.
            return;
        }

        RichTextOverlay overlay = pendingOverlay;
        // Cleared before the state check, so a mismatched overlay or state still drops the pending
        // overlay.
        setPendingOverlay( null );

        try {

            // If editing the same overlay...
            if ( activeControl.getOverlay() == overlay &&
                    activeControl.getControlsState() ==  OverlayEditControl.ControlsState.show_controls ) {

                // Jump to style editor + swallow the key because we'll dispatch it later...
                activeControl.setControlsState( OverlayEditControl.ControlsState.edit_style, null );
                // FocusRetryTask replays the key once the editor has focus; consuming it here
                // keeps it from being handled twice.
                SwingUtilities.invokeLater( new FocusRetryTask( this, event ) );
                event.consume();
            }
        } catch (Exception e) {
            // Failures only print the trace; the pending overlay stays cleared.
            e.printStackTrace();
        }
    }

    public void setPendingOverlay(RichTextOverlay pendingOverlay) {
        this.pendingOverlay = pendingOverlay;
    }

}
