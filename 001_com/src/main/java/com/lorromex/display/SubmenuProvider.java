/*
 * Creates the view for a narration entry. It looks up the entry's option type through the voice
 * menu's client properties and delegates to the option button that the owner builds for that type.
 */
package com.lorromex.display;

import java.util.Map;

import javax.swing.JComponent;

class SubmenuProvider implements MenuViewCallback {
    final NarrationMenuOpener owner;
    /**
     * Callback built by the latest createView. attachTo and detach forward to it, so createView
     * must run first.
     */
    MenuViewCallback delegate;

    SubmenuProvider(final NarrationMenuOpener owner) {
        this.owner = owner;
        this.delegate = null;
    }

    @Override
    public JComponent createView(final MenuEntry entry) {
        final Map map = (Map) this.owner.owner.voiceMenu.getClientProperty(ModControlsV2.entryToIndexKey);
        final Map typesByIndex = (Map) this.owner.owner.voiceMenu.getClientProperty(ModControlsV2.indexToTypeKey);
        final ToolItem controlItem = (ToolItem) this.owner.owner.voiceMenu.getClientProperty(ModControlsV2.itemKey);
        // Entry to index, then index to type. For example, an entry at config index 2 whose type
        // is webcam gets the webcam option button.
        final ModControlsV2.RecordOptionType recordOptionType = (ModControlsV2.RecordOptionType) typesByIndex.get(((Integer) map.get(entry)).intValue());
        // A new delegate is built on every call and replaces the previous one.
        this.delegate = this.owner.owner.createOptionButton(this.owner.owner.voiceMenu, recordOptionType, controlItem.getName() + ".menu");
        return this.delegate.createView(entry);
    }

    @Override
    public void attachTo(final FloatingWindow floatingWindow) {
        this.delegate.attachTo(floatingWindow);
    }

    @Override
    public void detach() {
        this.delegate.detach();
    }
}
