/*
 * Rebuilds the channel combo from the owner's channelsById keys each time it runs.
 */
package com.lorromex.editor.gui;

class ComboRefresher implements Runnable {
    final ChannelLoadHandler listener;

    ComboRefresher(ChannelLoadHandler listener) {
        this.listener = listener;
    }

    public void run() {
        if (listener.owner.channelsById.isEmpty()) {
            // Both branches leave "None" at index 0, and when the map is empty it is the only
            // item.
            listener.owner.channelCombo.removeAllItems();
            listener.owner.channelCombo.addItem("None");

        } else {
            listener.owner.channelCombo.removeAllItems();
            listener.owner.channelCombo.addItem("None");
            for (Object name : listener.owner.channelsById.keySet()) {
                listener.owner.channelCombo.addItem(name);
            }
        }
    }
}
