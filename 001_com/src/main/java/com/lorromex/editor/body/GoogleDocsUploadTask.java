/*
 * Editor task that encodes the given pages into a .docx file and uploads it to Google Docs for the
 * selected account. run first stores the chosen privacy and account in preferences. It then writes
 * the file through WordDocumentWriter, loads Google data if needed, and uploads. On success it
 * turns the title and subtitle into a share message and adds a publish-history entry. Timings,
 * file size and any error go into a SessionStats, which is posted in every case.
 */
package com.lorromex.editor.body;

import com.lorromex.GoogleDocs;
import com.lorromex.SessionStats;
import com.lorromex.common.Logger3;
import com.lorromex.doc.word.WordDocumentWriter;
import com.lorromex.editor.Editor;
import com.lorromex.editor.EditorTask;
import com.lorromex.editor.EditorTaskBase;
import com.lorromex.editor.GoogleDataLoader;
import com.lorromex.editor.PublishHistory;
import com.lorromex.editor.PublishHistoryEntry;
import com.lorromex.userdata.LocationObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.List;

class GoogleDocsUploadTask extends EditorTaskBase {

  final DocBody              owner;
  final DocBody.GDocsPrivacy privacy;
  final File                 file;
  final String               uploadTitle;
  final List                 pages;

  private String    statusText = "Encoding";

  GoogleDocsUploadTask(DocBody _owner, LocationObject _location, String _title, List _pages,
      DocBody.GDocsPrivacy privacy, File _file) {
    super(_location);
    owner = _owner;
    uploadTitle = _title;
    pages = _pages;
    this.privacy = privacy;
    file = _file;

    // The subtitle holds the upload title until success, when the share message reads it back as
    // TITLE.
    subtitle = uploadTitle;
    title = "Upload Screen Shots";
  }

  @Override
  public void addMessage(String m, String... args) {
  }

  @Override
  public void run() {
    SessionStats stats = new SessionStats(location.getTmpDir(), owner.context, "screenshots-gdocs");
    stats.addMode("Pages-" + pages.size());

    String email = owner.googleAccounts.getSelectedEmail();

    // Privacy and account are stored before any work starts, so they are kept even if the encoding
    // or upload then fails.
    owner.prefs.put(DocBody.ScreenShotPrefs.GoogleDocsPrivacy, privacy.ordinal());
    owner.prefs.put(DocBody.ScreenShotPrefs.GoogleDocsLastAccount, email);
    owner.prefs.save(true);
    try {
      long start = System.currentTimeMillis();

      FileOutputStream fos = new FileOutputStream(file.getPath());
      try {
        WordDocumentWriter wdw = new WordDocumentWriter(owner.resources, owner.layout, owner.project.getEditContext(),
            new GoogleDocsProgressListener(this));

        wdw.writeDocx(fos, pages);
      } finally {
        fos.close();
      }

      // Covers only the encoding time; start is reset before the upload, which is timed on its
      // own.
      stats.setEventTotal(System.currentTimeMillis() - start);
      stats.setFileSize(file.length());

      statusText = "Uploading";

      // Maps by position: the DocBody privacy value indexes GoogleDocs.Privacy.values(), so both
      // enums must list their constants in the same order. A value outside that range throws and
      // ends in the catch as a failure.
      GoogleDocs.Privacy docsPrivacy = GoogleDocs.Privacy.values()[privacy.value];

      if( GoogleDataLoader.needsDownload() ) {
        GoogleDataLoader.loadWithProgress(new GoogleDocsNoOpListener(this));
      }

      start = System.currentTimeMillis();

      String shareUrl = GoogleDocs.upload(email, file, uploadTitle, true, docsPrivacy, null,
          new GoogleDocsLogListener(this));

      stats.setUploadTime(System.currentTimeMillis() - start);
      stats.setSuccess(true);

      doneState = EditorTask.DoneState.success;
      title = "Uploaded Screen Shots";
      // The subtitle still holds uploadTitle from the constructor. SHORTURL must be replaced before
      // URL, because "URL" is also inside "SHORTURL".
      subtitle = owner.resources.getText(owner.resourcePrefix + ".create.gdocs.share", "html") //
          .replace("TITLE", subtitle) //
          .replace("SHORTURL", owner.shortenForDisplay(shareUrl)) //
          .replace("URL", shareUrl);

      PublishHistoryEntry historyItem = new PublishHistoryEntry(new Date(), location,
          "screenshots-gdocs", uploadTitle, shareUrl, 0L, 0L, email);
      PublishHistory.load(owner.context).add(historyItem);
    } catch( Exception e ) {
      stats.setError(e.getMessage());
      // A cancel also arrives as an exception; while the editor is cancelling, the task ends as
      // interrupted with no detail text.
      if( Editor.isTaskCancelling() ) {
        Logger3.info("Cancelled upload to Google Docs for title: " + uploadTitle);
        doneState = EditorTask.DoneState.interrupted;
        return;
      }

      Logger3.error("Failed to upload to Google Docs for title: " + uploadTitle, e);
      doneState = EditorTask.DoneState.failed;

      // Only a cause whose message contains Unauthorized gets the account-specific detail. An
      // exception with no cause gets the generic text.
      if( e.getCause() != null && e.getCause().getMessage() != null
          && e.getCause().getMessage().contains("Unauthorized") ) {
        detail = "Google says we're not authorized for account: " + owner.googleAccounts.getSelectedEmail();
      } else {
        detail = "Error upload to Google Drive";
      }
    } finally {
      // Runs on success, failure and cancel alike, including the early return on cancel.
      stats.post();
    }
  }

}
