/*
 * Runnable that renders the panel's statusText as HTML into its statusPane, reaching the panel
 * through the LoadStatsTask owner.
 */
package com.lorromex.editor.gui;

import com.lorromex.common.HtmlUtils;

class ShowLocationsTask implements Runnable
{
  final LoadStatsTask owner;

  ShowLocationsTask(LoadStatsTask task)
  {
    this.owner = task;
  }

  public void run() {
    HtmlUtils.setHtml(this.owner.panel.statusPane, this.owner.panel.statusText);
  }
}
