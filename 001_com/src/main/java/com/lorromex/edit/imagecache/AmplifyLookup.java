/*
 * Chooses the volume source for a selection while audio is read. The source comes from the volume
 * overlay of the matching overlay selection in the SelectionRenderer, reached through the stream
 * and its factory.
 */
package com.lorromex.edit.imagecache;

import com.lorromex.VolumeProvider;
import com.lorromex.common.Logger3;
import com.lorromex.edit.OverlayedSelection;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.overlays.AudioOverlay;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.SourceProvider;

import java.util.List;

class AmplifyLookup implements SourceProvider {
    final AmplifyingStream owner;

    AmplifyLookup(AmplifyingStream amplifyingStream) {
        this.owner = amplifyingStream;
    }

    @Override
    public VolumeProvider sourceFor(ModSelections.Selection selection) {
        // Hidden and zero-length selections get no amplifier.
        if (selection.isHidden() || selection.getLenMS() == 0L) {
            return null;
        }
        for (OverlayedSelection overlaySelection : (List<OverlayedSelection>) this.owner.owner.owner.overlaySelections) {
            // Matches by identity: the selection object at the overlay selection's index must be
            // the very one passed in.
            if (this.owner.owner.owner.selections.getSelection(overlaySelection.getSelectionIndex()) == selection) {
                // Only the first active overlay is checked; any other type, or a muted volume
                // overlay, yields null.
                Overlay overlay = overlaySelection.getActiveOverlays().iterator().next();
                if (overlay.getType() != Overlay.Type.volume) {
                    return null;
                }
                if (((AudioOverlay) overlay).isMuted()) {
                    return null;
                }
                return ((AudioOverlay) overlay).createAmplifier();
            }
        }
        Logger3.debug((Object) ("We didn't find a way to setup an amplify for this so assuming it was cut out: " + selection));
        return null;
    }
}
