/*
 * Connects the style value controls from OverlayEditPanel.getZoomControls to the overlay's style.
 * Reads come from the style the style service gets or creates for the overlay, and each type's
 * default is used when the style has no value. Each commit writes the value into that style,
 * applies it through the renderer, and may record an undo step.
 */
package com.lorromex.edit.tools;

import com.lorromex.edit.display.EditValueCallback;
import com.lorromex.edit.overlay.OverlayStyle;
import com.lorromex.edit.value.type.EditValueType;

import java.io.Serializable;

class StyleValueStore implements EditValueCallback {
    final OverlayEditPanel owner;

    StyleValueStore(OverlayEditPanel panel) {
        this.owner = panel;
    }

    @Override
    public Object getValue(EditValueType valueType) {
        Object val = owner.editor.editContext.getStyleService().getOrCreateStyle(owner.overlay).getValues().get(valueType);
        // A value the style has never stored falls back to the type's default.
        if (val == null) {
            val = valueType.getDefaultValue();
        }
        return val;
    }

    @Override
    public void commitValue(EditValueType valueType, Serializable value, boolean live) {
        // update style
        storeStyleValue(valueType, value);
        boolean handled = owner.overlay.getRenderer().applyValue(valueType, value, live);
        // commit
        if (!handled && !live) {
            owner.editor.saveUndo(valueType.toString());
        } 
    }
    
    @Override
    public void close() {
        owner.editor.packEditControl();
    }

    /**
     * Also has the view redraw the overlays of this style.
     */
    private void storeStyleValue(EditValueType valueType, Serializable value) {
        OverlayStyle style = owner.editor.editContext.getStyleService().getOrCreateStyle(owner.overlay);
        style.getValues().put(valueType, value);
        // Updating the reset style id to this style's id makes the view redraw overlays of this
        // style.
        owner.editor.overlayContainer.setResetOverlayStyleId(style.getTime());
    }
}
