/*
 * Submenu listener used only for the framed narration menu. Each time a submenu opens, it copies
 * the shared entry-index and index-type maps and the tool item onto the new submenu under the same
 * client property keys as the root menu. It then runs configureMenu again on the opener's
 * voiceMenu.
 */
package com.lorromex.display;

import java.util.Map;

class SubmenuPropertiesHandler implements SubmenuListener {
    final NarrationMenuOpener owner;
    final Map entryIndexes;
    final Map indexTypes;
    final ToolItem component;

    SubmenuPropertiesHandler(final NarrationMenuOpener owner, final Map entryIndexes, final Map indexTypes, final ToolItem component) {
        this.owner = owner;
        this.entryIndexes = entryIndexes;
        this.indexTypes = indexTypes;
        this.component = component;
    }

    @Override
    public void onSubmenuOpened(final MenuControl menuControl, final MenuControl menuControl2) {
        final MenuControl menuControl3 = menuControl2;
        menuControl3.putClientProperty(ModControlsV2.entryToIndexKey, this.entryIndexes);
        menuControl3.putClientProperty(ModControlsV2.indexToTypeKey, this.indexTypes);
        menuControl3.putClientProperty(ModControlsV2.itemKey, this.component);
        this.owner.configureMenu();
    }
}
