/*
 * Fetches the upload channels over HTTP, parses each response line into the action panel's channel
 * map and then queues a location refresh on the Swing event thread. The map is cleared first, so
 * it ends up empty when both credentials are blank or the response is empty.
 */
package com.lorromex.editor.gui;

import com.lorromex.ChannelInfo;
import com.lorromex.common.HttpUtil;
import com.lorromex.common.ProfileToken;
import com.lorromex.editor.SomSession;

import java.awt.EventQueue;

class LoadChannelsTask implements Runnable {

    final ActionPanel editor;

    LoadChannelsTask(final ActionPanel editor) {
        this.editor = editor;
    }

    @Override
    public void run() {
        String response = "";
        editor.channels.clear();

        String session = SomSession.getSession();

        String pp = new ProfileToken().getValue();

        // The request is sent if either the session or the profile token is non-empty.
        if ((session.length() > 0) || (pp.length() > 0)) {
            response = HttpUtil.get("https://www.videosite.example/channel/getchannelsforupload?session=" + session + "&pp=" + pp);
        }

        response = response.trim();
        if (response.length() > 0) {
            // Each line is name=id, optionally followed by a tab-separated group and parent id;
            // for example "Main=42\tGames\t7" gives id "42", group "Games" and parent 7.
            String[] parts = response.split("\n");
            for (String p : parts) {
                String[] split = p.split("=", 2);
                String name = split[0];
                String[] others = split[1].split("\t");
                String id = others[0];
                String group = others.length > 1 ? others[1] : "";
                // A missing or empty third field gives parent id 0.
                int parentId = others.length > 2 ? others[2].length() > 0 ? Integer.valueOf(others[2]) : 0 : 0;
                editor.channels.put(name, new ChannelInfo(id, group, parentId));
            }

        }

        EventQueue.invokeLater(new RefreshLocationsTask(this));
    }

}
