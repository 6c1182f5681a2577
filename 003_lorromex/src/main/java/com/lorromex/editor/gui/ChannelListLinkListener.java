package com.lorromex.editor.gui;

import com.lorromex.ChannelInfo;
import com.lorromex.common.ControlListener;
import com.lorromex.common.Logger;

import java.util.Map;

/**
 * The remove links of the chosen channel list: "remove=<id>" takes every channel with that id off
 * the list, which is then rebuilt.
 */
class ChannelListLinkListener extends ControlListener {
    final ActionPanelController panel;

    ChannelListLinkListener(ActionPanelController panel) {
        this.panel = panel;
    }

    @Override
    public void onAction(String action, String arg) {
        Logger.log((Object) ("==== Clicked channel action: " + action + " arg: " + arg));
        if (arg.startsWith("remove")) {
            String id = arg.split("=")[1];
            for (Map.Entry<String, ChannelInfo> entry : ((Map<String, ChannelInfo>) panel.channelsById).entrySet()) {
                if (entry.getValue().getId().equals(id)) {
                    panel.channelNames.remove(entry.getKey());
                }
            }
            panel.loadChannelList();
        }
    }
}
