/*
 * Background job that sends a feedback report. It uploads the current log when a log URL is set,
 * then builds plain text with the comment, log name, platform, version and jar details, temp dirs,
 * storage locations with free space, proxy, session, UI id, last error and usage report. This is
 * posted with an email to the support URL, and a success or failure alert is queued on the event
 * thread.
 */
package com.lorromex.editor;

import com.lorromex.SessionStats;
import com.lorromex.common.Analytics;
import com.lorromex.common.AppConstants;
import com.lorromex.common.AppSettings;
import com.lorromex.common.AppTmpDir;
import com.lorromex.common.DownloadUrl;
import com.lorromex.common.FileUtils;
import com.lorromex.common.Logger3;
import com.lorromex.common.TempPaths;
import com.lorromex.common.Usage;
import com.lorromex.common.VersionManager;

import java.awt.EventQueue;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ReportSubmitTask
  implements Runnable
{
  final String comment;
  final SubmitReportListener listener;
  
  ReportSubmitTask(SubmitReportListener listener, String comment)
  {
    this.listener = listener;
    this.comment = comment;
  }
  
  @Override
  public void run()
  {
    String report = "Comment: " + this.comment;
    try
    {
      String logUrl = AppSettings.getFeedbackLogUrl();
      if (logUrl != null)
      {
        // The buffer starts at 1 MiB (1048576 bytes) and grows as needed; LogCapture returns its
        // backing array, so reads are bounded by size() to skip unused bytes.
        ByteArrayOutputStream logStream = new LogCapture(this, 1048576);
        Logger3.writeTo(logStream);
        String logName = DownloadUrl.upload(logUrl, Collections.emptyMap(), new ByteArrayInputStream(logStream.toByteArray(), 0, logStream.size()));
        report = report + "\n\nLogName: " + logName.trim();
      }
    }
    catch (Exception e)
    {
      // An upload failure does not stop the report: the stack trace goes into the LogName field
      // instead.
      Logger3.error("Failed to upload logs", e);
      StringWriter stackTrace = new StringWriter();
      PrintWriter writer = new PrintWriter(stackTrace);
      e.printStackTrace(writer);
      writer.close();
      report = report + "\n\nLogName: " + stackTrace.toString();
    }
    String reportWithPlatform = report + "\n\nPlatform: " + AppConstants.systemInfo;
    String details = reportWithPlatform + "\n\nApplet: " + VersionManager.isReady();
    // When ready, the version and classpath are reported; otherwise the version and the jar files
    // listed for it. A failed lookup records the exception message as the version.
    if (VersionManager.isReady())
    {
      try
      {
        String version = VersionManager.getCurrentVersion();
        details = details + "\n\nVersion: " + version;
      }
      catch (Exception e)
      {
        details = details + "\n\nVersion: " + e.getMessage();
      }
      details = details + "\n\nClasspath: " + System.getProperty("java.class.path");
    }
    else
    {
      try
      {
        String version = VersionManager.getCurrentVersion();
        details = details + "\n\nVersion: " + version;
        details = details + "\n\nJars:";
        for (File jar : (List<File>)VersionManager.listJarFiles(version)) {
          details = details + "\n    " + jar.getPath();
        }
      }
      catch (Exception e)
      {
        details = details + "\n\nVersion: " + e.getMessage();
      }
    }
    details = details + "\n\nAppTmpDir: " + AppTmpDir.getTmpDir().getPath();
    details = details + "\n\nRealTmpDir: " + TempPaths.getPath();
    details = details + "\n\nLocations:";
    // Each location line shows its free space, such as "    /data  (Free: 512MB)".
    for (String location : (List<String>)Editor.getLocations())
    {
      details = details + "\n    " + location + "  (Free: " + FileUtils.getFreeSpaceMb(new File(location)) + "MB)";
    }
    details = details + "\n\nCurrent Location: " + Editor.getCurrentLocationStore();
    details = details + "\n\nProxy: " + DownloadUrl.describeProxy(this.listener.supportUrl);
    details = details + "\n\nSession: " + SomSession.describe();
    details = details + "\n\nUI: " + SessionStats.createUiId();
    details = details + "\n\nLast Error: " + Logger3.getLastError();
    details = details + "\n\n" + Usage.buildReport();
    Map params = new HashMap();
    // The email typed in the form wins; an empty field falls back to the session email.
    params.put("email", this.listener.form.getTitleField().getText().isEmpty() ? SomSession.getEmail() : this.listener.form.getTitleField().getText());
    params.put("comment", details);
    try
    {
      // Analytics and the post share one try, so a failure in either shows the failure alert.
      Analytics.track("AppContactSupport", new Object[0]);
      DownloadUrl.post(this.listener.supportUrl, Collections.emptyMap(), params);
      EventQueue.invokeLater(new ReportSuccessUpdate(this));
    }
    catch (Exception e)
    {
      EventQueue.invokeLater(new ReportFailureUpdate(this));
    }
  }
}
