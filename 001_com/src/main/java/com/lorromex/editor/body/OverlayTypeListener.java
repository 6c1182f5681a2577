/*
 * Changes the selected overlay's type to the one named by the chosen item's description. The
 * description must match an Overlay.Type constant, or valueOf throws IllegalArgumentException.
 */
package com.lorromex.editor.body;

import com.lorromex.edit.display.DescribedItem;
import com.lorromex.edit.display.EntryVisitor;
import com.lorromex.edit.overlay.Overlay;

class OverlayTypeListener implements EntryVisitor {
    final Edit2Body body;

    OverlayTypeListener(Edit2Body body) {
        this.body = body;
    }

    @Override
    public void accept(DescribedItem item) {
        this.body.changeOverlayType(Overlay.Type.valueOf(item.getDescription()), this.body.selectedOverlay);
    }
}
