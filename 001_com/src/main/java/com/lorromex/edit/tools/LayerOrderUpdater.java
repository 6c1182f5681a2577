package com.lorromex.edit.tools;

import com.lorromex.edit.OverlayEditContext;
import com.lorromex.edit.display.OverlaySelectionListener;
import com.lorromex.edit.overlay.Overlay;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Listens for the overlays under the selection and moves tool.overlay, followed by the grouped
 * ids, next to the neighbour it was dropped beside.
 */
class LayerOrderUpdater implements OverlaySelectionListener {

    final long selectedId;
    final List originalIds;
    List ids;
    long currentId;
    long[] newOrder;
    final OverlayEditPanel tool;

    LayerOrderUpdater(OverlayEditPanel tool, List ids, long selectedId) {
        this.tool = tool;
        this.originalIds = ids;
        this.selectedId = selectedId;

        currentId = selectedId;
        this.ids = originalIds;
    }

    @Override
    public void onOverlaySelected(Overlay underSelection) {
        tool.editor.editContext.removeOverlay(underSelection != null ? underSelection : OverlayEditContext.placeholderOverlay);
    }

    @Override
    public void onOverlaysSelected(Collection overlayUnderSelection) {
        // Which current selection is directly below or above this overlay, if any
        boolean found = false;
        Overlay below = null, above = null;
        // The collection is walked in order. The entry just before tool.overlay becomes below and
        // the first one after it becomes above. If tool.overlay is absent, below ends as the last
        // entry and above stays null.
        for (Object sObj : overlayUnderSelection) {
            Overlay selected = (Overlay) sObj;
            if (selected.getId() == tool.overlay.getId()) {
                found = true;
            }
            else if (found) {
                above = selected;
                break;
            }
            else {
                below = selected;
            }
        }

        // Determine the new ordering
        long[] layerOrder = tool.editor.editContext.getSelections().getLayerOrder();
        // Sized to layerOrder. Entries of ids are skipped in the walk and written back by
        // appendMatching after the entry equal to currentId.
        newOrder = new long[layerOrder.length];
        int i = 0;
        boolean isMoved = false; // True when the selected overlay has been moved to its new position
        for (int k = 0; k < layerOrder.length; k++) {
            long orderId = layerOrder[k];
            // orderId is boxed to Long for contains, so ids must hold Long values to match.
            if (ids.contains(orderId)) {
                continue; // skip; these are re-inserted by appendMatching
            }

            // Looking at a plain overlay, check for a move
            if (!isMoved && above != null && above.getId() == orderId) {
                newOrder[i++] = orderId;

                // Place our overlay right after this entry
                i = appendMatching(i, orderId);
                newOrder[i++] = tool.overlay.getId();
                i = appendMatching(i, tool.overlay.getId());

                isMoved = true;
            }
            else if (!isMoved && below != null && below.getId() == orderId) {
                // Place our overlay right before this entry
                newOrder[i++] = tool.overlay.getId();
                i = appendMatching(i, tool.overlay.getId());
                newOrder[i++] = orderId;
                i = appendMatching(i, orderId);
                isMoved = true;
            }
            else if (orderId != tool.overlay.getId()) {
                newOrder[i++] = orderId;
                i = appendMatching(i, orderId);
            }
        }
        // Neither neighbour was found in layerOrder, so the overlay goes last.
        if (!isMoved) {
            // No move signaled, so append at the end
            newOrder[i++] = tool.overlay.getId();
            i = appendMatching(i, tool.overlay.getId());
        }

        // If same as before, don't do anything
        if (Arrays.equals(layerOrder, newOrder)) {
            return;
        }

        // Save order
        tool.editor.editContext.getSelections().setLayerOrder(newOrder);

        tool.editor.saveUndo("layerorder");
        tool.editor.overlayContainer.invalidateOverlaysAtPos();
        tool.editor.overlayContainer.refresh();
    }

    /**
     * Writes every id from ids after the entry equal to currentId and returns the advanced index.
     * For any other id it returns i unchanged.
     */
    private int appendMatching(int i, long id) {
        if (currentId == id) {
            // Insert the grouped entries after the matching id and keep our insertion index
            for (Object orderId : ids) {
                newOrder[i++] = (Long) orderId;
            }
        }
        return i;
    }
}
