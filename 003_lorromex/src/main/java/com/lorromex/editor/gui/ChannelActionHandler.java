/*
 * Removes a channel when the argument reads "remove=<id>", matching that id against each
 * ChannelInfo in channelsById.
 */
package com.lorromex.editor.gui;

import com.lorromex.ChannelInfo;
import com.lorromex.common.ControlListener;
import com.lorromex.common.Logger;

import java.util.Map;

class ChannelActionHandler extends ControlListener {
    final ActionPanelController publishPanel;

    ChannelActionHandler(ActionPanelController publishPanel) {
        this.publishPanel = publishPanel;
    }

    @Override
    public void onAction(String action, String arg) {
        Logger.log((Object) ("==== Clicked channel action: " + action + " arg: " + arg));

        if (arg.startsWith("remove")) {
            final String id = arg.split("=")[1];
            // The loop does not stop at a match, so every entry whose ChannelInfo id equals the id
            // has its key dropped from channelNames, with loadChannelList called once per match.
            for (Map.Entry<String, ChannelInfo> entry : publishPanel.channelsById.entrySet()) {
                if (entry.getValue().getId().equals(id)) {
                    publishPanel.channelNames.remove(entry.getKey());
                    publishPanel.loadChannelList();
                }
            }
        }
    }
}
