/*
 * Applies a chosen overlay style to the panel's overlay; StyleChooserListener queues it on the
 * event queue after moving focus to the main frame. It registers the chosen style if the style
 * service lacks it, adds a copy, and points the overlay at the copy's id. It then pushes each
 * style value except text size through the renderer, records one undo step, updates the
 * container's reset style id and shows the controls again.
 */
package com.lorromex.edit.tools;

import com.lorromex.edit.display.OverlayEditControl.ControlsState;
import com.lorromex.edit.overlay.OverlayStyle;
import com.lorromex.edit.value.type.EditValueType;
import com.lorromex.edit.value.type.RichTextValueType;

import java.io.Serializable;
import java.util.Map;

class ApplyStyleTask implements Runnable {
    final OverlayStyle style;
    final StyleChooserListener owner;
    ApplyStyleTask(StyleChooserListener chooser, OverlayStyle style) {
        this.owner = chooser;
        this.style = style;
    }
    
    @Override
    public void run() {
        // The style's getTime() value serves as its id in the style service, so this adds the
        // chosen style only when no style with that id is registered yet.
        if(!owner.owner.editor.editContext.getStyleService().hasStyle(style.getTime()))
            owner.owner.editor.editContext.getStyleService().addStyle(style);
        OverlayStyle newStyle = OverlayStyle.copyOf(style);
        owner.owner.editor.editContext.getStyleService().addStyle(newStyle);
        // The overlay is pointed at the copy's id, not at the chosen style itself.
        owner.owner.overlay.getInstance().setOverlayStyleId(newStyle.getTime());

        // The loop variable shadows the field, so the map read here is the field style's values;
        // applyValue then receives each key and value of that map.
        for (Map.Entry<EditValueType, Serializable> style : ((Map<EditValueType, Serializable>) style.getValues()).entrySet()) {
            // Text size is skipped, so the overlay keeps its current text size.
            if (style.getKey() != RichTextValueType.text_size) {
                owner.owner.overlay.getRenderer().applyValue(style.getKey(), style.getValue(), false);
            }
        }
        // All values applied above become a single undo step labelled "style".
        owner.owner.editor.saveUndo("style"); //$NON-NLS-1$
        owner.owner.editor.overlayContainer.setResetOverlayStyleId(owner.owner.overlay.getInstance().getOverlayStyleId());
        owner.owner.editor.editControl.setControlsState(ControlsState.show_controls, null);
    }
}
