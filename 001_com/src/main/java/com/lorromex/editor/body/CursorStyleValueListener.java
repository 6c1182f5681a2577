/*
 * Reads and writes the cursor overlay's style values for the style menu's editor. Each commit
 * stores the value and shows the preview at the style's time. Only a final commit saves a new
 * style version, saves the mouse overlay group into the selections, and adds an undo point
 * carrying that version.
 */
package com.lorromex.editor.body;

import com.lorromex.modify.ModSelections;
import com.lorromex.edit.display.EditorShownCallback;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.OverlayStyle;
import com.lorromex.edit.value.type.EditValueType;
import com.lorromex.modify.ModSelections.UndoPoint;

import java.io.Serializable;

class CursorStyleValueListener implements EditorShownCallback {
    final Overlay overlay;
    final CursorStyleMenu parent;
    
    CursorStyleValueListener(final CursorStyleMenu cursorStyleMenu, final Overlay overlay) {
        this.parent = cursorStyleMenu;
        this.overlay = overlay;
    }
    
    @Override
    public void onEditorShown() {
    }
    
    @Override
    public Object getValue(final EditValueType editValueType) {
        return this.parent.body.overlayStyles.getOrCreateStyle(this.overlay).getValues().get(editValueType);
    }
    
    @Override
    public void commitValue(final EditValueType editValueType, final Serializable serializable, final boolean adjusting) {
        this.storeStyleValue(editValueType, serializable);
        // While a value is being adjusted the menu is kept open; a final commit lets it close.
        // This step is skipped when the menu control or its inner control is not yet set.
        if (this.parent.menuControl != null && this.parent.menuControl.getMenuControl() != null) {
            this.parent.menuControl.getMenuControl().setKeepOpen(adjusting);
        }
        if (!adjusting) {
            // The version is saved before it is read, so the undo point refers to the state that
            // includes this value.
            this.parent.body.overlayStyles.saveVersion();
            final long version = this.parent.body.overlayStyles.getVersion();
            Edit2Body.getOverlayGroup(this.parent.body, Overlay.Type.mouse).saveTo(this.parent.body.modSelections);
            this.parent.body.modSelections.addUndoPoint(new ModSelections.UndoPoint("edited.cursor").setStyleVersion(version).setExpandedSidePanel(true));
        }
    }
    
    @Override
    public void close() {
    }
    
    private void storeStyleValue(final EditValueType editValueType, final Serializable serializable) {
        final OverlayStyle style = this.parent.body.overlayStyles.getOrCreateStyle(this.overlay);
        style.getValues().put(editValueType, serializable);
        this.parent.body.preview.showTime(style.getTime());
    }
}
