package com.lorromex.editor.gui;

import com.lorromex.ChannelInfo;
import com.lorromex.common.HttpClient;
import com.lorromex.common.Logger;
import com.lorromex.common.ServerInfo;
import com.lorromex.editor.SomSession;

import java.awt.EventQueue;

/**
 * Loads the channels the signed-in user can upload to, then refills the channel combo on the
 * event thread (ComboRefresher).
 */
class ChannelLoadHandler implements Runnable {
    final ActionPanelController owner;

    ChannelLoadHandler(ActionPanelController owner) {
        this.owner = owner;
    }

    public void run() {
        owner.channelsById.clear();
        String session = SomSession.getSession();
        String response = "";
        if (session.length() > 0) {
            try {
                response = HttpClient.fetch(ServerInfo.baseUrl + "/channel/getchannelsforupload?session=" + session);
            } catch (Exception e) {
                Logger.error("Failed to load the channels for upload.", e);
            }
        }
        response = response == null ? "" : response.trim();
        if (response.length() > 0) {
            // Each line reads "name=id\tgroup\tparentId"; group defaults to "" and parentId to 0.
            for (String line : response.split("\n")) {
                String[] split = line.split("=", 2);
                if (split.length < 2) {
                    continue;
                }
                String[] others = split[1].split("\t");
                String group = others.length > 1 ? others[1] : "";
                int parentId = others.length > 2 && others[2].length() > 0 ? Integer.parseInt(others[2].trim()) : 0;
                owner.channelsById.put(split[0], new ChannelInfo(others[0], group, parentId));
            }
        }
        EventQueue.invokeLater(new ComboRefresher(this));
    }
}
