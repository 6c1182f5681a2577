/*
 * Builds the narration menu's entries from display properties and creates the edit control for
 * each entry. getEntries walks the numbered entry keys and skips voice when the mic is skipped. It
 * fills two shared maps: entry to config index, and index to option type. createEditControl uses
 * those maps to register each button with the owner by type and to add voice levels or webcam
 * decoration. It then wraps the button in a margin picked by the entry's position. getEntries must
 * run before createEditControl so the maps are filled.
 */
package com.lorromex.display;

import com.lorromex.common.DebugLog;
import com.lorromex.common.FormUtils;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;

class NarrationEntryProvider implements EditableMenuEntrySource {
    final NarrationMenuOpener owner;
    /**
     * Entry-to-index map, shared with NarrationMenuOpener and SubmenuPropertiesHandler and cleared
     * on every getEntries.
     */
    final Map entryIndexes;
    /**
     * Index-to-RecordOptionType map, shared and cleared in the same way.
     */
    final Map indexTypes;
    final ToolItem component;

    NarrationEntryProvider(final NarrationMenuOpener owner, final Map entryIndexes, final Map indexTypes, final ToolItem component) {
        this.owner = owner;
        this.entryIndexes = entryIndexes;
        this.indexTypes = indexTypes;
        this.component = component;
    }

    @Override
    public List getEntries() {
        final ArrayList<MenuEntry> list = new ArrayList<MenuEntry>();
        // Reset here so that createEditControl can count down to zero at the last entry built.
        this.owner.entryCount = 0;
        this.entryIndexes.clear();
        this.indexTypes.clear();
        this.owner.owner.optionButtons.clear();
        int i = 0;
        DefaultMenuEntry entry = null;
        String typeName;
        // Indexes rise from 0 until the first missing type key, so a gap ends the list. With
        // entry0 and entry2 but no entry1, only entry0 is read.
        while ((typeName = this.owner.owner.properties.getOptionalString(this.component.getName(), "menu.narration.entries.entry" + i + ".type")) != null) {
            // valueOf throws IllegalArgumentException for a type name that is not a
            // RecordOptionType constant.
            final ModControlsV2.RecordOptionType optionType = ModControlsV2.RecordOptionType.valueOf(typeName);
            if (optionType == ModControlsV2.RecordOptionType.voice && this.owner.owner.properties.isMicSkipped()) {
                DebugLog.log((Object)"Not adding mic checkbox since told to skip mic");
                // The index still advances past a skipped voice entry, so later entries keep their
                // config index.
                ++i;
            }
            else {
                final String title = this.owner.owner.properties.getStringWithDefault(this.component.getName(), "menu.narration.entries.entry" + i + ".dropdown.title", "");
                final String icon = this.owner.owner.properties.getOptionalString(this.component.getName(), "menu.narration.entries.entry" + i + ".dropdown.icon");
                final String tooltip = this.owner.owner.properties.getOptionalString(this.component.getName(), "menu.narration.entries.entry" + i + ".dropdown.tooltip");
                list.add(entry = new NarrationEntryItem(this, "", "submenu-" + optionType, title, icon, tooltip));
                // Position labels pick the margin key in createEditControl: index 0 is top and the
                // others are middle, and the last entry added is relabeled bottom after the loop.
                // A single entry ends up bottom, and if voice at index 0 is skipped, no entry is
                // top.
                entry.setDescription((i == 0) ? "top" : "middle");
                this.entryIndexes.put(entry, i);
                this.indexTypes.put(i, optionType);
                ++i;
                ++this.owner.entryCount;
            }
        }
        // entry is null only when no entries were added.
        if (entry != null) {
            entry.setDescription("bottom");
        }
        return list;
    }

    @Override
    public JComponent createEditControl(final MenuEntry entry, final EditButton editButton) {
        // The entry must come from the latest getEntries call, so that both lookups find it.
        final int intValue = (Integer) this.entryIndexes.get(entry);
        final ModControlsV2.RecordOptionType recordOptionType = (ModControlsV2.RecordOptionType) this.indexTypes.get(intValue);
        this.owner.owner.optionButtons.put(recordOptionType, editButton);
        if (recordOptionType == ModControlsV2.RecordOptionType.voice) {
            // A single OverlayRenderer is kept as the owner's micMonitor. Later voice controls
            // only point it at their new button.
            if (this.owner.owner.micMonitor == null) {
                this.owner.owner.micMonitor = new OverlayRenderer(this.owner.owner, this.component.getName() + "." + "menu.narration.entries.entry" + intValue + ".levels", editButton);
            }
            else {
                ((OverlayRenderer) this.owner.owner.micMonitor).setButton(editButton);
            }
        }
        else if (recordOptionType == ModControlsV2.RecordOptionType.webcam) {
            editButton.setDecorator(new WebcamIconPainter(this, editButton));
            editButton.setToolTipHtmlService(new WebcamTooltipProvider(this));
        }
        JPanel jPanel = FormUtils.withMargin(editButton, this.owner.owner.properties.getMargin(this.component.getName() + ".menu.entry." + ((DefaultMenuEntry)entry).getDescription()));
        // Each built control counts down entryCount. When it reaches zero, this is the last entry
        // counted by getEntries.
        --this.owner.entryCount;
        // The last entry of the add-audio menu also gets the draw settings button
        if (this.owner.entryCount == 0 && this.owner.owner.displayKey.equals("modaddaudio")) {
            final DisplayProperties.Margin margin = this.owner.owner.properties.getMargin(this.component.getName() + ".menu.drawsettings");
            // The entry panel and the draw settings button are stacked in one wrapper, with the
            // button inset by the drawsettings margin.
            final JPanel wrapper = FormUtils.createStackPanel(new Component[0]);
            wrapper.add(jPanel);
            wrapper.add(FormUtils.withInsets(new EditButton(this.owner.owner.properties, this.component.getName() + ".menu.drawsettings", new DrawSettingsButtonHandler(this)), margin.top(), margin.left(), margin.bottom(), margin.right()));
            jPanel = wrapper;
        }
        return jPanel;
    }
}
