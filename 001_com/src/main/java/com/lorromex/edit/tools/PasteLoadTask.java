/*
 * Pastes a copied overlay from the clipboard into the current recording. run reads PasteInfo,
 * opens the recording the overlay was copied from at its undo id, finds the selection with the
 * copied index, clones it at the copy settings' start and hands it to OverlayPaste. While
 * OverlayPaste copies the media, an HTML progress panel may show, and its cancel link and progress
 * updates reach back through this task. Once opened, the source recording is committed even if
 * copying fails. OverlayPasteTask is queued on the event thread even when loading failed; with no
 * clipboard overlay, setup is cancelled instead.
 */
package com.lorromex.edit.tools;

import com.lorromex.common.Logger3;
import com.lorromex.common.TimeSpan;
import com.lorromex.edit.EditController;
import com.lorromex.edit.ModEditToolBase;
import com.lorromex.edit.OverlayedSelection;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.editor.Alerts;
import com.lorromex.modify.PasteInfo;
import com.lorromex.userdata.Location;
import com.lorromex.userdata.LocationObject;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.util.List;

import javax.swing.JPanel;

/**
 * Load the overlay+selection and attempt to shift the range so it is placed at
 * the current position. Then trigger the actual paste.
 *
 */
class PasteLoadTask implements Runnable {
    /**
     * Progress panel; it stays null unless the properties hold a progress template.
     */
    com.lorromex.editor.gui.TemplateHtmlPanel progressDialog;
    /**
     * Checked after copying; while it is false, run hides the progress panel itself.
     */
    boolean progressClosed;
    final EditController sourceRecording;
    final TimeSpan copySettings;
    final OverlayPaste paste;
    
    PasteLoadTask(OverlayPaste paste, EditController sourceRecording, TimeSpan copySettings) {
        this.paste = paste;
        this.sourceRecording = sourceRecording;
        this.copySettings = copySettings;
        this.progressDialog = null;
        this.progressClosed = false;
    }
    
    @Override
    public void run() {
        // - load overlay from the paste info
        // - paste overlay at the current position
        PasteInfo pi = PasteInfo.getClipboard();
        if (pi != null && pi.hasCopyOverlay()) {
            // Retrieve copied overlay settings.
            paste.copyOverlayType = pi.copyOverlayType;
            
            LocationObject oldLoc = Location.getById(pi.id, LocationObject.Type.recording);
            
            try {
                EditController pasteRecording = EditController.fromLocation(oldLoc, pi.undoId);
                try {
                    // Get the source overlay and selection.
                    OverlayedSelection oldSelection = null;
                    // The first selection whose index equals the copied index is used; if none
                    // matches, nothing is copied, but the paste task is still queued.
                    for (OverlayedSelection oss : (List<OverlayedSelection>) pasteRecording.getOverlayedSelections()) {
                        if (oss.getSelectionIndex() == pi.copyOverlaySelectionIndex) {
                            oldSelection = oss;
                            break;
                        }
                    }
                    if (oldSelection != null) {
                        // Place the overlay at the current position.
                        OverlayedSelection newSelection = oldSelection.cloneAt(sourceRecording, copySettings.getStart());
                        paste.setSelection(newSelection);
                        
                        // Show paste progress.
                        String progressUI = paste.properties.getTemplate(paste.name, "progress.html");
                        if (progressUI != null ) {
                            this.progressDialog = new com.lorromex.editor.gui.TemplateHtmlPanel(
                                    progressUI,
                                    new String[] {
                                    "PROGRESS", "0%",
                                    "INSERT_IMG_SRC", paste.getFrameSource(pasteRecording, oldSelection) },
                                    new ProgressCancelListener(this)
                            );
                            // The panel is wrapped in a transparent BorderLayout panel capped at
                            // the configured progress size.
                            Dimension sz = paste.properties.getDimension( paste.name + ".progress" );
                            JPanel jp = new JPanel();
                            jp.setOpaque(false);
                            jp.setMaximumSize(sz);
                            jp.setLayout( new BorderLayout() );
                            jp.add( progressDialog.getPanel(), BorderLayout.CENTER );
                            Alerts.showPanel( jp, new ProgressShownTask(this) );
                        }
                        
                        try {
                            // Overlay.Type.valueOf throws IllegalArgumentException for an unknown
                            // type name; the outer catch logs it.
                            paste.copyOverlayMedia(Overlay.Type.valueOf(pi.copyOverlayType), sourceRecording, pasteRecording, oldSelection, newSelection,
                                    new ProgressUpdater(this));
                        } finally {
                            // This runs even when copying throws, so the panel is not left open
                            // unless it was already closed.
                            if (!progressClosed) {
                                Alerts.hidePanel();
                            }
                        }
                    }
                } finally {
                    pasteRecording.commit();
                }
            } catch (Exception ef) {
                // Load and copy failures are only logged; run goes on to queue the paste task.
                Logger3.error("Failed to load undoId to copy overlay", ef);
            }
            
            EventQueue.invokeLater(new OverlayPasteTask(this, pi));
        } else {
            // Without a clipboard overlay, the error is shown and setup is cancelled by
            // exception.
            OverlayPaste.showErrorFor(paste, pi, null);
            // The exception propagates to whoever called run.
            throw new ModEditToolBase.SetupCancelledException();
        }
    }
}
