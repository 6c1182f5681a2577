/*
 * Writes screenshot pages into a Word document file and uploads it to Google Docs under the user's
 * account. Progress shows in the task's status and hint fields and is recorded on an
 * UploadProgress. notifyEvent turns percentages into a hint prefixed by the phase in status2,
 * which run switches from "Encoding" to "Uploading". The privacy choice and account are saved to
 * prefs before any work starts. The outcome is success, interrupted when EditorManager is pending,
 * or failed, and the progress is sent on every path.
 */
package com.lorromex.editor.body;

import com.lorromex.GoogleDocs;
import com.lorromex.GoogleDocsUploader;
import com.lorromex.UploadProgress;
import com.lorromex.common.Logger;
import com.lorromex.doc.word.WordDocWriter;
import com.lorromex.editor.EditorManager;
import com.lorromex.editor.EditorTask;
import com.lorromex.editor.EditorTaskBase;
import com.lorromex.editor.GoogleDataLoader;
import com.lorromex.editor.PublishHistory;
import com.lorromex.editor.PublishHistoryEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.List;

class GoogleDocsUploadTask extends EditorTaskBase {
  final DocBody body;

  final String title3;

  final List pages;

  final DocBody.GDocsPrivacy privacy;

  final File file;

  /**
   * Holds the phase label that goes in front of the percentage, so a hint reads "Encoding 40%" or
   * "Uploading 40%".
   */
  private String status2 = "Encoding";

  GoogleDocsUploadTask(DocBody this$0, String name,
      String title3, List pages,
      DocBody.GDocsPrivacy privacy,
      File file) {
    super(name);
    this.body = this$0;
    this.title3 = title3;
    this.pages = pages;
    this.privacy = privacy;
    this.file = file;

    status = this.title3;
    summary = "Upload Screen Shots";
  }

  @Override
  public void notifyEvent(String event, String... params) {
    if (event.equals("doGoogleDocsUpload")) {
      // params[0] is the percentage; events with any other name leave the hint alone.
      hint = status2 + " "
          + params[0] + "%";
    }
  }

  @Override
  public void run() {
    UploadProgress progress = new UploadProgress(title,
        "screenshots-gdocs");
    progress.setDetail("Pages-" + pages.size());
    String username = body.account.getUser();

    // The preferences are saved before the upload, so they persist even when encoding or upload
    // fails.
    body.prefs.put(DocBody.ScreenShotPrefs.GoogleDocsPrivacy, Integer.valueOf(privacy.ordinal()));
    body.prefs.put(DocBody.ScreenShotPrefs.GoogleDocsLastAccount, username);
    body.prefs.save(true);

    try {
      long start = System.currentTimeMillis();
      FileOutputStream fos = new FileOutputStream(file.getPath());
      try {
        WordDocWriter docWriter = new WordDocWriter(
            body.config, body.options,
            body.selection.getImages(),
            new GoogleDocsUploadListener(this));
        docWriter.writeDocument(fos, pages);
      } finally {
        // The stream is closed even when writeDocument throws, so the file is never left open.
        fos.close();
      }
      progress.setEncodeTime(System.currentTimeMillis() - start);
      progress.setFileSize(file.length());

      status2 = "Uploading";
      // privacy.value is used as an index into GoogleDocs.Privacy.values(), so it must lie within
      // that enum's range.
      GoogleDocs.Privacy docsPrivacy = GoogleDocs.Privacy.values()[privacy.value];

      if (GoogleDataLoader.hasMissingJars()) {
        // Any missing Google jars are loaded before the upload needs them.
        GoogleDataLoader.load(new NoOpProgressListener(this));
      }

      start = System.currentTimeMillis();
      String url = GoogleDocsUploader.uploadFile(
          username,
          file,
          title3, true, docsPrivacy, null,
          new GoogleDocsProgressListener(this));
      progress.setUploadTime(System.currentTimeMillis() - start);

      progress.setSuccess(true);
      doneState = EditorTask.DoneState.success;
      summary = "Uploaded Screen Shots";
      // The template comes from config key id + ".create.googledocs.share", with "html" as
      // default. TITLE takes the current status, which the constructor set to title3. SHORTURL is
      // replaced before URL because "URL" is a substring of it; the other order would leave
      // "SHORT" followed by the full url.
      status = body.config.getString(body.id+".create.googledocs.share", "html")
          .replace("TITLE", status)
          .replace("SHORTURL", body.shortUrl(url))
          .replace("URL", url);

      PublishHistoryEntry entry = new PublishHistoryEntry(
          new Date(),
          title,
          "screenshots-gdocs",
          title3,
          url,
          0L,
          0L,
          username);
      // The history entry is keyed by the task's title, and its two numeric fields are recorded as
      // zero.
      PublishHistory.get(title).add(entry);
    } catch (Exception e) {
      progress.setError(e.getMessage());
      // A pending EditorManager at failure time counts as a user cancel rather than an error.
      if (EditorManager.isPending()) {
        Logger.info((Object) ("Cancelled upload to Google Docs for title: "+title3));
        doneState = EditorTask.DoneState.interrupted;
      } else {
        Logger.error("Failed to upload to Google Docs for title: "+title3, e);
        doneState = EditorTask.DoneState.failed;
        // Only a cause whose message contains "Unauthorized" gets the account-specific hint.
        if (e.getCause() != null && e.getCause().getMessage() != null
            && e.getCause().getMessage().contains("Unauthorized")) {
          hint = "Google says we're not authorized for account: "+body.account.getUser();
        } else {
          hint = "Error upload to Google Drive";
        }
      }
    } finally {
      progress.send();
    }
  }
}
