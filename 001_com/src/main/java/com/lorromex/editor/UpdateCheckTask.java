/*
 * Weekly background check started by HelpDisplay.checkForUpdates. It stamps lastCheck before
 * contacting the server, sets updateAvailable and queues the caller's callback on the event thread
 * when an update is returned, and saves the preferences whatever the outcome.
 */
package com.lorromex.editor;

import com.lorromex.common.Logger3;
import com.lorromex.common.StateStore;
import com.lorromex.common.VersionManager;

import java.awt.EventQueue;

final class UpdateCheckTask
  implements Runnable
{
  final StateStore preferences;
  final String checkUrl;
  final Runnable onComplete;
  
  UpdateCheckTask(StateStore preferences, String checkUrl, Runnable onComplete)
  {
    this.preferences = preferences;
    this.checkUrl = checkUrl;
    this.onComplete = onComplete;
  }
  
  @Override
  public void run()
  {
    Logger3.info("AUTOUPDATE: Time to check for new updates.");
    // Stamped first so a failing check also waits the full week before retrying.
    this.preferences.put("lastCheck", Long.valueOf(System.currentTimeMillis()));
    try
    {
      if (VersionManager.checkForUpdate(this.checkUrl) != null)
      {
        Logger3.info("AUTOUPDATE: Got new updates so marking we have one available.");
        this.preferences.put("updateAvailable", Boolean.valueOf(true));
        EventQueue.invokeLater(new UpdateAvailableNotifier(this));
      }
      else
      {
        Logger3.info("AUTOUPDATE: NO new updates found.");
      }
    }
    catch (Exception e)
    {
      Logger3.error("AUTOUPDATE: Failed to check for updates.", e);
    }
    this.preferences.save(true);
  }
}
