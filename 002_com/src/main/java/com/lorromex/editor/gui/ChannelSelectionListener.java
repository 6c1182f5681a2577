package com.lorromex.editor.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Choosing a channel in the combo adds it to the list of chosen channels shown under it. Index 0
 * is the placeholder ("Loading..."), which adds nothing.
 */
class ChannelSelectionListener implements ActionListener {
    final ActionPanel panel;

    ChannelSelectionListener(ActionPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        if (panel.channelCombo.getSelectedIndex() <= 0) {
            return;
        }
        Object name = panel.channelCombo.getSelectedItem();
        if (panel.channels.containsKey(name)) {
            panel.channelNames.add(name);
            panel.showChannelList();
        }
    }
}
