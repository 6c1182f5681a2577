/*
 * Hyperlink handler for the version section: the link named update starts DownloadNewVersionTask
 * on a new thread, and other links are ignored. Its panel, properties and key prefix are read by
 * the download's progress and result updates.
 */
package com.lorromex.editor;

import com.lorromex.common.HyperlinkDispatcher;
import com.lorromex.common.Logger3;
import com.lorromex.common.ThreadUtils;
import com.lorromex.editor.gui.TemplateHtmlPanel;

import java.awt.Component;

final class HelpUpdateAction
  extends HyperlinkDispatcher
{
  final TemplateHtmlPanel panel;
  final EditorDisplayProperties properties;
  final String keyPrefix;
  
  HelpUpdateAction(TemplateHtmlPanel panel, EditorDisplayProperties properties, String keyPrefix)
  {
    this.panel = panel;
    this.properties = properties;
    this.keyPrefix = keyPrefix;
  }
  
  @Override
  protected void onLinkActivated(Component component, String link)
  {
    if (link.equals("update"))
    {
      // A running version check also holds this field, so a click while checking is ignored too.
      if (HelpDisplay.updateThread != null)
      {
        Logger3.info("Ignoring update call since thread is already active.");
        return;
      }
      HelpDisplay.updateThread = ThreadUtils.startThread("DownloadNewVersionThread", new DownloadNewVersionTask(this));
    }
  }
}
