/*
 * Builds the narration menu and wires its helpers together. When opening, it creates a title bar,
 * the two shared maps and a NarrationEntryProvider. It then either embeds a root menu in the
 * owner's east panel or, in add-audio mode, builds a menu in its own frame with a
 * SubmenuPropertiesHandler. The maps and the item are stored as client properties so
 * SubmenuProvider can find each entry's option type. configureMenu sets behavior and listeners,
 * while closeMenu and reset both go through hideMenu.
 */
package com.lorromex.display;

import com.lorromex.common.FormUtils;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.util.Collections;
import java.util.HashMap;

import javax.swing.JPanel;

/**
 * Toggles the narration (voice) menu on ToolItem clicks. owner.voiceMenu being non-null means
 * the menu is open.
 */
class NarrationMenuOpener extends AcceptingItemAction {
    final ModControlsV2 owner;
    final ToolItem component;
    /**
     * Task kept in owner.closeTasks while the menu is open; hideMenu and MenuClosedHandler remove
     * it again.
     */
    Runnable closeTask;
    /**
     * Set by NarrationEntryProvider.getEntries and counted down by its createEditControl.
     */
    int entryCount;

    NarrationMenuOpener(final ModControlsV2 owner, final ToolItem component) {
        super();
        this.owner = owner;
        this.component = component;
    }

    @Override
    public boolean performAction(final ToolItem controlItem, final InputEvent inputEvent) {
        // Returns true except when the menu is open and the record button is disabled. In that
        // case the click is refused and the menu stays open.
        boolean handled = true;
        if (this.owner.voiceMenu != null) {
            if (this.owner.recordButton.getDisabled()) {
                handled = false;
            }
            else {
                this.closeMenu();
            }
        }
        else {
            this.owner.hideHoldWindow();
            // The title bar goes only into menuPanel, and menuPanel is passed only to the framed
            // menu. The embedded root menu has no title bar.
            final JPanel titleBar = FormUtils.createBorderPanel();
            titleBar.add(new EditButton(this.owner.properties, controlItem.getName() + ".menu.titlebar.text"), "West");
            titleBar.add(new EditButton(this.owner.properties, controlItem.getName() + ".menu.titlebar.action", new MenuTitleButtonHandler(this)), "East");
            final JPanel menuPanel = FormUtils.createStackPanel(new Component[0]);
            menuPanel.add(titleBar);
            final HashMap<MenuEntry, Integer> hashMap = new HashMap<MenuEntry, Integer>();
            final HashMap<Integer, ModControlsV2.RecordOptionType> hashMap2 = new HashMap<Integer, ModControlsV2.RecordOptionType>();
            final NarrationEntryProvider narrationEntryProvider = new NarrationEntryProvider(this, hashMap, hashMap2, controlItem);
            final NoopMenuListener noopMenuListener = new NoopMenuListener(this);
            if (this.owner.isNotAddAudioMode()) {
                this.owner.voiceMenu = MenuControl.createRootMenu(this.owner.properties, controlItem.getName() + ".menu", null, narrationEntryProvider, Collections.emptyMap(), noopMenuListener);
                // The embedded menu replaces whatever the east panel held, and the container is
                // revalidated so the new menu is laid out.
                this.owner.eastPanel.removeAll();
                this.owner.eastPanel.add(this.owner.voiceMenu, "Center");
                this.owner.container.revalidate();
            }
            else {
                this.owner.voiceMenu = MenuControl.createMenuInFrame(this.component.getComponent(), this.owner.properties, null, controlItem.getName() + ".menu", "modcontrols", menuPanel, narrationEntryProvider, Collections.emptyMap(), noopMenuListener, new SubmenuPropertiesHandler(this, hashMap, hashMap2, controlItem));
            }
            // Stored on the menu so SubmenuProvider can map an entry to its type from voiceMenu
            // alone.
            this.owner.voiceMenu.putClientProperty(ModControlsV2.entryToIndexKey, hashMap);
            this.owner.voiceMenu.putClientProperty(ModControlsV2.indexToTypeKey, hashMap2);
            this.owner.voiceMenu.putClientProperty(ModControlsV2.itemKey, controlItem);
            this.configureMenu();
            this.owner.closeTasks.add(this.closeTask = new MenuReopenRunnable(this));
            this.component.setToggled(true);
        }
        return handled;
    }

    /**
     * Called for a new menu and again by SubmenuPropertiesHandler on each submenu open. It always
     * acts on owner.voiceMenu.
     */
    final void configureMenu() {
        this.owner.voiceMenu.setKeepOpen(true);
        this.owner.voiceMenu.setSubmenuType("controlframe.submenu");
        this.owner.voiceMenu.setAutoOpenSubmenus(false);
        final boolean notAddAudioMode = this.owner.isNotAddAudioMode();
        // Only the framed add-audio menu is repositioned and turns audio on.
        if (!notAddAudioMode) {
            this.owner.voiceMenu.reposition();
        }
        if (!notAddAudioMode) {
            ModControlsV2.setAudioEnabled(true);
        }
        this.owner.voiceMenu.setSubmenuListener(new SubmenuProvider(this));
        this.owner.voiceMenu.addHideListener(new MenuClosedHandler(this));
    }

    @Override
    public void reset() {
        this.hideMenu(false);
    }

    final void closeMenu() {
        this.hideMenu(true);
    }

    /**
     * When b is true, the button is also untoggled and the controls refreshed; reset passes false.
     * Audio is always disabled and the close task removed, but voiceMenu is hidden and cleared
     * only in add-audio mode.
     */
    private void hideMenu(final boolean b) {
        ModControlsV2.setAudioEnabled(false);
        if (this.owner.voiceMenu != null && !this.owner.isNotAddAudioMode()) {
            this.owner.voiceMenu.hideMenu();
            this.owner.voiceMenu = null;
        }
        this.owner.closeTasks.remove(this.closeTask);
        if (b) {
            this.component.setToggled(false);
            this.owner.refreshControls();
        }
    }
}
