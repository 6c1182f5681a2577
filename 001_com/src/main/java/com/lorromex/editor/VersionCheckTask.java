/*
 * On-demand check run when the help panel opens without a cached result. It stores the result in
 * HelpDisplay.latestVersion, shows uptodate, reinstall or newversion in the panel, and clears
 * updateAvailable when nothing newer exists; on failure it shows the check error message.
 */
package com.lorromex.editor;

import com.lorromex.common.Logger3;
import com.lorromex.common.StateStore;
import com.lorromex.common.VersionManager;
import com.lorromex.editor.gui.TemplateHtmlPanel;

final class VersionCheckTask
  implements Runnable
{
  final String checkUrl;
  final EditorDisplayProperties properties;
  final String keyPrefix;
  final TemplateHtmlPanel panel;
  
  VersionCheckTask(String checkUrl, EditorDisplayProperties properties, String keyPrefix, TemplateHtmlPanel panel)
  {
    this.checkUrl = checkUrl;
    this.properties = properties;
    this.keyPrefix = keyPrefix;
    this.panel = panel;
  }
  
  @Override
  public void run()
  {
    try
    {
      HelpDisplay.latestVersion = VersionManager.checkForUpdate(this.checkUrl);
      HelpDisplay.updateVersionState(this.properties, this.keyPrefix, this.panel, HelpDisplay.latestVersion == null ? "uptodate" : HelpDisplay.latestVersion.isReinstall() ? "reinstall" : "newversion");
      if (HelpDisplay.latestVersion == null)
      {
        StateStore prefs = Editor.getPrefs();
        prefs.remove("updateAvailable");
        prefs.save(true);
      }
    }
    catch (Exception e)
    {
      Logger3.error("Failed to check version.", e);
      // Errors use the .check error key, separate from the state keys used for results.
      this.panel.getReplacements().put("STATE", this.properties.getText(this.keyPrefix + ".help.version.update.state.check", "error"));
      this.panel.refresh();
    }
    // Cleared whether or not the check succeeded, so the update link can start a download.
    HelpDisplay.updateThread = null;
  }
}
