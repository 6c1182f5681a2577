/*
 * Menu for the style of the cursor overlay, found as the mouse overlay in the body's mouse overlay
 * group. A click marks the button checked when any style value differs from its default. Opening
 * stores the menu control, which the value listener uses to keep the menu open. The custom
 * component edits the style values.
 */
package com.lorromex.editor.body;

import com.lorromex.common.FormUtils;
import com.lorromex.display.EditButton;
import com.lorromex.edit.display.DefaultMenuBarListener;
import com.lorromex.edit.display.EditValuesControl;
import com.lorromex.edit.display.MenuBarControl;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.OverlayStyle;
import com.lorromex.edit.value.type.EditValueType;
import com.lorromex.edit.value.type.ValueTypeHelper;

import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;

class CursorStyleMenu extends DefaultMenuBarListener {
    MenuBarControl menuControl;
    final Edit2Body body;
    
    CursorStyleMenu(final Edit2Body body) {
        this.body = body;
    }
    
    @Override
    public void onEditButtonClicked(final EditButton editButton) {
        // The cursor overlay of the group that holds it.
        final Overlay overlay = Edit2Body.overlayOfType(Edit2Body.getOverlayGroup(this.body, Overlay.Type.mouse), Overlay.Type.mouse);
        final OverlayStyle style = this.body.overlayStyles.getOrCreateStyle(overlay);
        // The loop checks every entry and sets the flag when any stored value does not equal its
        // type's default value. An empty style leaves the button unchecked.
        boolean changed = false;
        for (final Map.Entry entry : (Set<Map.Entry>) style.getValues().entrySet()) {
            if (!((EditValueType) entry.getKey()).getDefaultValue().equals(entry.getValue())) {
                changed = true;
            }
        }
        editButton.setChecked(changed);
    }
    
    @Override
    public boolean canOpen(final MenuBarControl menuControl) {
        this.body.clearOverlayPosition();
        // Kept so that CursorStyleValueListener can hold the menu open while a value is being
        // adjusted.
        this.menuControl = menuControl;
        return true;
    }
    
    @Override
    public JComponent getCustomComponent() {
        final Overlay overlay = Edit2Body.overlayOfType(Edit2Body.getOverlayGroup(this.body, Overlay.Type.mouse), Overlay.Type.mouse);
        // Only the value types of type "STYLE" are edited. The control gets 13 px of padding on
        // the left and right.
        return FormUtils.withPadding(new EditValuesControl(this.body.properties, ValueTypeHelper.filterByType(overlay.getRenderer().getValueTypes(), "STYLE"), overlay, new CursorStyleValueListener(this, overlay)), 0, 13, 0, 13);
    }
}
