/*
 * An EditButton held by a ScriptedSectionHelper whose contains always returns false, so Swing
 * mouse hit-testing never picks it for clicks or hovers.
 */
package com.lorromex.editor.body;

import com.lorromex.display.DisplayProperties;
import com.lorromex.display.EditButton;

class SectionButton extends EditButton {

    final ScriptedSectionHelper owner;

    SectionButton(ScriptedSectionHelper owner, DisplayProperties props,
                  String key) {
        super(props, key);
        this.owner = owner;
    }

    @Override
    public boolean contains(int x, int y) {
        return false;
    }
}
