/*
 * Handles clicks on channel actions by looking only at the argument string. When the argument
 * starts with "remove", the text after "=" is a channel id. Each entry in channels whose id
 * matches has its key dropped from channelNames, and the list is redrawn. Any other argument is
 * only logged.
 */
package com.lorromex.editor.gui;

import com.lorromex.ChannelInfo;
import com.lorromex.common.ActionHandlerBase;
import com.lorromex.common.Log;

import java.util.Map;
import java.util.Set;

class ChannelActionHandler extends ActionHandlerBase {
    final ActionPanel owner;

    ChannelActionHandler(ActionPanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onAction(String action, String arg) {
        Log.debug((Object) ("==== Clicked channel action: " + action + " arg: " + arg));
        if (arg.startsWith("remove")) {
            // Takes the text between the first and second "="; the argument must hold "=" followed
            // by text, or indexing element 1 fails.
            String id = arg.split("=")[1];

            for (Map.Entry entry : (Set<Map.Entry>) owner.channels.entrySet()) {
                if (((ChannelInfo) entry.getValue()).getId().equals(id)) {
                    owner.channelNames.remove(entry.getKey());
                    // The list is redrawn once for each match, so two entries with the same id
                    // cause two redraws.
                    owner.showChannelList();
                }
            }
        }
    }
}
