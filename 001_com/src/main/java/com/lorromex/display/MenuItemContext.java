package com.lorromex.display;

import com.lorromex.common.FormUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

/**
 * The entries of the control frame's record options menu: one per option type listed in the skin
 * under "<item>.menu", keys entries.entry0.type, entries.entry1.type and so on (voice,
 * computeraudio, webcam), each with its title, icon and tooltip. It also dresses each entry's
 * button: its tooltip (and for the webcam its on/off icon) follows the frame's current state.
 */
class MenuItemContext implements EditableMenuEntrySource {
    final ControlFrameMenuHandler menu;
    final Map entryToIndex;
    final Map indexToType;
    final ToolItem item;

    MenuItemContext(ControlFrameMenuHandler menu, Map entryToIndex, Map indexToType, ToolItem item) {
        this.menu = menu;
        this.entryToIndex = entryToIndex;
        this.indexToType = indexToType;
        this.item = item;
    }

    @Override
    public List getEntries() {
        List list = new ArrayList();
        // Rebuilt on every call, so the maps hold only the entries of this build.
        this.entryToIndex.clear();
        this.indexToType.clear();
        ScreencastFrameDisplay display = this.menu.controlFrame.display;
        String section = this.item.getName() + ".menu";
        DefaultMenuEntry entry = null;
        String typeName;
        // Reading stops at the first index with no type; a skipped voice entry keeps its index.
        for (int i = 0; (typeName = display.getValue(section, "entries.entry" + i + ".type")) != null; i++) {
            ControlFrameV2.RecordOptionType type = ControlFrameV2.RecordOptionType.valueOf(typeName);
            if (type == ControlFrameV2.RecordOptionType.voice && display.isMicSkipped()) {
                continue;
            }
            String prefix = "entries.entry" + i;
            entry = new WebCamMenuItem(this, "", "submenu-" + type,
                    display.getValueOr(section, prefix + ".title", ""),
                    display.getValue(section, prefix + ".icon"),
                    display.getValue(section, prefix + ".tooltip"));
            entry.setDescription(list.isEmpty() ? "top" : "middle");
            list.add(entry);
            this.entryToIndex.put(entry, Integer.valueOf(i));
            this.indexToType.put(Integer.valueOf(i), type);
        }
        // The last entry is the bottom one (a single entry too).
        if (entry != null) {
            entry.setDescription("bottom");
        }
        return list;
    }

    @Override
    public JComponent createEditControl(MenuEntry entry, EditButton button) {
        Integer index = (Integer) this.entryToIndex.get(entry);
        ControlFrameV2.RecordOptionType type = (ControlFrameV2.RecordOptionType) this.indexToType.get(index);
        this.menu.controlFrame.recordOptionButtons.put(type, button);
        if (type == ControlFrameV2.RecordOptionType.voice) {
            button.setToolTipHtmlService(new MicTooltipProvider(this, button));
        } else if (type == ControlFrameV2.RecordOptionType.computeraudio) {
            button.setToolTipHtmlService(new CaptureTooltipProvider(this, button));
        } else if (type == ControlFrameV2.RecordOptionType.webcam) {
            button.setDecorator(new WebCamIconPainter(this, button));
            button.setToolTipHtmlService(new WebCamTooltipProvider(this));
        }
        String description = entry instanceof DefaultMenuEntry ? ((DefaultMenuEntry) entry).getDescription() : "middle";
        return FormUtils.withMargin(button, this.menu.controlFrame.display.getMargin(this.item.getName() + ".menu.entry." + description));
    }
}
