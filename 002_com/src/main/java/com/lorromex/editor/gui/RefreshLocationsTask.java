/*
 * Runnable that refreshes the channel combo from the editor's channels map. An empty map hides the
 * channel panel. Otherwise the combo is rebuilt with None first, followed by each channel name in
 * the map's key order.
 */
package com.lorromex.editor.gui;

import java.util.Set;

class RefreshLocationsTask
  implements Runnable
{
  final LoadChannelsTask owner;

  RefreshLocationsTask(LoadChannelsTask task)
  {
    this.owner = task;
  }

  public void run() {
    if (this.owner.editor.channels.isEmpty()) {
      this.owner.editor.channelPanel.setVisible(false);
    } else {
      this.owner.editor.channelCombo.removeAllItems();
      this.owner.editor.channelCombo.addItem("None");
      for (String channelName : (Set<String>) this.owner.editor.channels.keySet())
        this.owner.editor.channelCombo.addItem(channelName);
    }
  }
}
