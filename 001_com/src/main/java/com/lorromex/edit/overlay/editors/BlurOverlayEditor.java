/*
 * Editor for a blur overlay that keeps all behaviour of the base editor and offers only the blur
 * value types for editing.
 */
package com.lorromex.edit.overlay.editors;

import com.lorromex.edit.overlay.OverlayInputHandler;
import com.lorromex.edit.overlay.overlays.BlurOverlay;
import com.lorromex.edit.value.type.BlurValueType;
import com.lorromex.edit.value.type.EditValueType;

public class BlurOverlayEditor extends AbstractOverlayEditor implements OverlayInputHandler {
    public BlurOverlayEditor(BlurOverlay overlay) {
        super(overlay);
    }

    @Override
    public EditValueType[] getValueTypes() {
        return BlurValueType.values();
    }

}
