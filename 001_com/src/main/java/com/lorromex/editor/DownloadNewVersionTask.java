/*
 * Background job started from the help panel's update link. It installs HelpDisplay.latestVersion,
 * reporting progress through DownloadProgressReporter, then records the new version, clears the
 * updateAvailable preference and queues DownloadCompleteUpdate on the event thread. Any exception
 * queues DownloadErrorUpdate instead.
 */
package com.lorromex.editor;

import com.lorromex.common.Analytics;
import com.lorromex.common.Logger3;
import com.lorromex.common.StateStore;
import com.lorromex.common.VersionManager;

import java.awt.EventQueue;

class DownloadNewVersionTask
  implements Runnable
{
  final HelpUpdateAction action;
  
  DownloadNewVersionTask(HelpUpdateAction action)
  {
    this.action = action;
  }
  
  @Override
  public void run()
  {
    try
    {
      VersionManager.installUpdate(HelpDisplay.latestVersion, new DownloadProgressReporter(this));
      VersionManager.writeCurrentVersion(HelpDisplay.latestVersion.getVersion());
      Analytics.track("AppUpdated", new Object[] { "newVersion", HelpDisplay.latestVersion.getVersion() });
      StateStore prefs = Editor.getPrefs();
      prefs.remove("updateAvailable");
      prefs.save(true);
      EventQueue.invokeLater(new DownloadCompleteUpdate(this));
    }
    catch (Exception e)
    {
      Logger3.error("Failed to download version.", e);
      EventQueue.invokeLater(new DownloadErrorUpdate(this));
    }
    // Cleared on both paths so the update link can start another download.
    HelpDisplay.updateThread = null;
  }
}
