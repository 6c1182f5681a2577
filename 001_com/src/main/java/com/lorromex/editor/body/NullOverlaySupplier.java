/*
 * Overlay supplier for audio level controls that are not tied to any overlay; it always returns
 * null.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Supplier;
import com.lorromex.edit.overlay.Overlay;

class NullOverlaySupplier implements Supplier {
    final AudioLevelsSection owner;

    NullOverlaySupplier(final AudioLevelsSection section) {
        this.owner = section;
    }
    
    public Overlay getOverlay() {
        return null;
    }
    
    @Override
    public Object get() {
        return this.getOverlay();
    }
}
