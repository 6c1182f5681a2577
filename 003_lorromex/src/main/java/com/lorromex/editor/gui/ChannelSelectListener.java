package com.lorromex.editor.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Choosing a channel in the combo adds it to the list of chosen channels shown under it. Index 0
 * is the placeholder ("Loading..." or "None"), which adds nothing.
 */
class ChannelSelectListener implements ActionListener {
    final ActionPanelController panel;

    ChannelSelectListener(ActionPanelController panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        if (panel.channelCombo.getSelectedIndex() <= 0) {
            return;
        }
        Object name = panel.channelCombo.getSelectedItem();
        if (panel.channelsById.containsKey(name)) {
            panel.channelNames.add(name);
            panel.loadChannelList();
        }
    }
}
