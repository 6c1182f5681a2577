/*
 * Handles the import menu of one audio track type, where the item name picks which action runs on
 * the body. Before it answers an item's enabled state, it clears the body's overlay position.
 */
package com.lorromex.editor.body;

import com.lorromex.edit.display.DefaultMenuBarListener;
import com.lorromex.edit.display.MenuBarControl;
import com.lorromex.modify.AudioType;

class AudioImportMenu extends DefaultMenuBarListener {
    final AudioType audioType;
    final Edit2Body body;

    AudioImportMenu(final Edit2Body body, final AudioType audioType) {
        this.body = body;
        this.audioType = audioType;
    }

    @Override
    public boolean isItemEnabled(final String item) {
        this.body.clearOverlayPosition();
        // For music, only the "removeimport" item is enabled. For other types every item is
        // enabled, except that "removeimport" is enabled only while that type has imported audio.
        if (this.audioType == AudioType.music) {
            return item.equalsIgnoreCase("removeimport");
        }
        return !item.equalsIgnoreCase("removeimport") || Edit2Body.hasImportedAudio(this.body, this.audioType);
    }

    @Override
    public boolean canSelectItem(final MenuBarControl menuBarControl, final String item) {
        // Item names match without regard to case. Any other name does nothing but still returns
        // true.
        if (item.equalsIgnoreCase("removeimport")) {
            Edit2Body.removeImport(this.body, this.audioType);
        } else if (item.equalsIgnoreCase("export")) {
            Edit2Body.exportAudio(this.body, this.audioType);
        } else if (item.equalsIgnoreCase("import")) {
            Edit2Body.importAudio(this.body, this.audioType);
        }
        return true;
    }
}
