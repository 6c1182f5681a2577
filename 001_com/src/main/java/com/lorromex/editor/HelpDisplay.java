/*
 * Builds the help panel and drives update checks. showHelp assembles help HTML, a version section
 * when a check URL and version file exist, and a feedback form when a comment URL is set.
 * checkForUpdates reuses a stored updateAvailable flag or starts UpdateCheckTask at most once a
 * week. The static updateThread and latestVersion are shared with worker tasks that write them
 * from their own threads.
 */
package com.lorromex.editor;

import com.lorromex.common.AppSettings;
import com.lorromex.common.FormUtils;
import com.lorromex.common.Logger3;
import com.lorromex.common.StateStore;
import com.lorromex.common.ThreadUtils;
import com.lorromex.common.UpdateInfo;
import com.lorromex.common.VersionManager;
import com.lorromex.display.EditButton;
import com.lorromex.editor.gui.FeedbackPanelForm;
import com.lorromex.editor.gui.TemplateHtmlPanel;
import com.lorromex.SessionStats;

import java.awt.Component;
import java.awt.EventQueue;
import java.util.Date;

import javax.swing.JPanel;

public class HelpDisplay
{
  /**
   * One worker at a time: HelpUpdateAction refuses a download while this is set, HelpCloseTask
   * interrupts and joins it, and the tasks clear it when done.
   */
  static Thread updateThread = null;
  /**
   * Result of the last version check; null means no check has finished or no update was found, and
   * buildVersionPanel then starts a fresh check.
   */
  static UpdateInfo latestVersion = null;
  
  public static boolean hasHelpPage(EditorDisplayProperties properties)
  {
    return properties.formatText("app.help", "html") != null;
  }
  
  public static void checkForUpdates(EditorDisplayProperties properties, Runnable onUpdateAvailable)
  {
    // No automatic check is made while VersionManager.isReady() holds.
    if (VersionManager.isReady()) {
      return;
    }
    StateStore prefs = Editor.getPrefs();
    String checkUrl = buildVersionCheckUrl(properties);
    if (checkUrl == null) {
      return;
    }
    // A flag saved by an earlier UpdateCheckTask is reused without contacting the server; the
    // callback is queued to the event thread.
    if (((Boolean)prefs.get("updateAvailable", Boolean.valueOf(false))).booleanValue())
    {
      EventQueue.invokeLater(new DelegatingRunnable(onUpdateAvailable));
    }
    else
    {
      Long lastCheck = (Long)prefs.get("lastCheck", Long.valueOf(0L));
      // 604800000 ms is seven days (7 × 24 × 3600 × 1000); a missing lastCheck defaults to 0, so
      // the first call checks.
      if (System.currentTimeMillis() - lastCheck.longValue() > 604800000L) {
        // UpdateCheckTask stamps lastCheck itself, so even a failed check waits another week.
        ThreadUtils.startThread("AutoUpdateCheck", new UpdateCheckTask(prefs, checkUrl, onUpdateAvailable));
      } else {
        Logger3.info("AUTOUPDATE: Not time to check for updates yet. (lastchecked: " + new Date(lastCheck.longValue()) + ")");
      }
    }
  }
  
  public static void showHelp(EditorDisplayProperties properties, String keyPrefix)
  {
    JPanel panel = FormUtils.createPanel(new Component[0]);
    panel.add(new TemplateHtmlPanel(properties.getText(keyPrefix, "help.html")).getPanel());
    String checkUrl = buildVersionCheckUrl(properties);
    if ((checkUrl != null) && (VersionManager.hasVersionFile()))
    {
      // An empty version means the read failed, and the version section is left out.
      String currentVersion = "";
      try
      {
        currentVersion = VersionManager.readCurrentVersion();
      }
      catch (Exception e)
      {
        Logger3.error("Failed to get current version.", e);
      }
      if (!currentVersion.isEmpty()) {
        panel.add(buildVersionPanel(currentVersion, checkUrl, properties, keyPrefix));
      }
    }
    String commentUrl = AppSettings.getFeedbackCommentUrl();
    if (commentUrl != null)
    {
      panel.add(new EditButton(properties, keyPrefix + ".help.report.header"));
      panel.add(buildReportPanel(properties, keyPrefix, commentUrl));
    }
    Logger3.info("---- Opening Help Display");
    // HelpCloseTask runs when the panel closes, stopping any worker still running.
    Alerts.showPanel(panel, "help", new HelpCloseTask());
  }
  
  private static String buildVersionCheckUrl(EditorDisplayProperties properties)
  {
    String url = properties.getProperty("app.version.check.url");
    if (url == null) {
      return null;
    }
    // Parameters are joined with &, so the configured URL is expected to already carry a query
    // string; session is added only when one exists.
    url = url + "&ui=" + SessionStats.createUiId();
    if (SomSession.getSession() != null) {
      url = url + "&session=" + SomSession.getSession();
    }
    return url;
  }
  
  /**
   * STATE starts as the checking message. With no cached latestVersion a VersionCheckTask replaces
   * it later; otherwise the cached result shows at once: download.complete when the installed
   * version matches, else reinstall or newversion.
   */
  private static JPanel buildVersionPanel(String currentVersion, String checkUrl, EditorDisplayProperties properties, String keyPrefix)
  {
    JPanel panel = FormUtils.createPanel(new Component[0]);
    panel.add(new EditButton(properties, keyPrefix + ".help.version.header", FormUtils.mapOf(new Object[] { "VERSION", currentVersion })));
    TemplateHtmlPanel updatePanel = new TemplateHtmlPanel(properties.getText(keyPrefix + ".help.version.update", "html"), FormUtils.mapOf(new Object[] { "STATE", properties.getText(keyPrefix + ".help.version.update.state", "checking") }), null);
    updatePanel.addHyperlinkListener(new HelpUpdateAction(updatePanel, properties, keyPrefix));
    panel.add(updatePanel.getPanel());
    if (latestVersion == null)
    {
      updateThread = ThreadUtils.startThread("CheckVersionThread", new VersionCheckTask(checkUrl, properties, keyPrefix, updatePanel));
    }
    else if (currentVersion.equals(latestVersion.getVersion()))
    {
      updateVersionState(properties, keyPrefix, updatePanel, "download.complete");
    }
    else
    {
      updateVersionState(properties, keyPrefix, updatePanel, latestVersion.isReinstall() ? "reinstall" : "newversion");
    }
    return panel;
  }
  
  /**
   * Fills NEW_VERSION and, when present, MORE_INFO_URL from latestVersion, then stores the text as
   * STATE; called from VersionCheckTask's worker thread as well.
   */
  static void updateVersionState(EditorDisplayProperties properties, String keyPrefix, TemplateHtmlPanel panel, String state)
  {
    String text = properties.getText(keyPrefix + ".help.version.update.state", state);
    if (latestVersion != null)
    {
      text = text.replace("NEW_VERSION", latestVersion.getVersion());
      if (latestVersion.getFinalLine() != null) {
        text = text.replace("MORE_INFO_URL", latestVersion.getFinalLine());
      }
    }
    panel.getReplacements().put("STATE", text);
    panel.refresh();
  }
  
  private static JPanel buildReportPanel(EditorDisplayProperties properties, String keyPrefix, String supportUrl)
  {
    // Prefills the email field with the session email, falling back to placeholder text when none
    // is known.
    String email = SomSession.getEmail();
    if ((email == null) || (email.isEmpty())) {
      email = properties.getText(keyPrefix, "help.report.email.placeholder");
    }
    FeedbackPanelForm form = new FeedbackPanelForm(email, properties.getText(keyPrefix, "help.report.comment.placeholder"));
    EditButton emailLabel = new EditButton(properties, keyPrefix + ".help.report.email.label");
    emailLabel.linkField(form.getTitleField());
    FormUtils.addComponents(form.getFooterPanel(), new Component[] { emailLabel });
    FormUtils.addComponents(form.getRightPanel(), new Component[] { new EditButton(properties, keyPrefix + ".help.report.desc") });
    EditButton submitButton = new EditButton(properties, keyPrefix + ".help.report.submit", new SubmitReportListener(form, properties, keyPrefix, supportUrl));
    FormUtils.addComponents(form.getLeftPanel(), new Component[] { submitButton });
    return form.getRootPanel();
  }
}
