/*
 * Editor task that writes the given pages to a local .docx file and reports the outcome. run
 * streams the pages through WordDocumentWriter, and SaveWordDocxProgressListener broadcasts its
 * progress. On success it records time and size, turns the title and subtitle into a saved message
 * and adds a publish-history entry. On any exception it deletes the partly written file. The
 * SessionStats is posted in every case.
 */
package com.lorromex.editor.body;

import com.lorromex.SessionStats;
import com.lorromex.common.Logger3;
import com.lorromex.doc.word.WordDocumentWriter;
import com.lorromex.editor.Editor;
import com.lorromex.editor.EditorTask;
import com.lorromex.editor.EditorTaskBase;
import com.lorromex.editor.PublishHistory;
import com.lorromex.editor.PublishHistoryEntry;
import com.lorromex.userdata.LocationObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.List;

class SaveWordDocxTask extends EditorTaskBase {

  final DocBody owner;
  final File    file;
  final List    pages;

  SaveWordDocxTask(DocBody _owner, LocationObject _location, File _file, List _pages) {
    super(_location);
    owner = _owner;
    file = _file;
    pages = _pages;

    // The path is shown while saving; success replaces it with the resource message.
    subtitle = file.getPath();
    title = "Save Screen Shots";
  }

  @Override
  public void addMessage(String m, String... args) {}

  @Override
  public void run() {
    SessionStats stats = new SessionStats(location.getTmpDir(), owner.context, "screenshots-docx");
    stats.addMode("Pages-" + pages.size());

    try {
      long start = System.currentTimeMillis();

      FileOutputStream fos = new FileOutputStream(file.getPath());
      try {
        WordDocumentWriter wdw = new WordDocumentWriter(owner.resources, owner.layout, owner.project.getEditContext(),
            new SaveWordDocxProgressListener(this));

        wdw.writeDocx(fos, pages);
      } finally {
        fos.close();
      }

      stats.setEventTotal(System.currentTimeMillis() - start);
      stats.setFileSize(file.length());
      stats.setSuccess(true);

      doneState = EditorTask.DoneState.success;
      title = "Saved Screen Shots";
      // SHORTPATH must be replaced before PATH, because PATH also occurs inside SHORTPATH.
      subtitle = owner.resources.getText(owner.resourcePrefix + ".create.word.share", "html") //
          .replace("TITLE", file.getName()) //
          .replace("SHORTPATH", owner.shortenForDisplay(file.getPath())) //
          .replace("PATH", file.getPath());

      PublishHistoryEntry historyItem = new PublishHistoryEntry(new Date(), location,
          "screenshots-docx", file.getName(), file.getPath(), 0L, file.length(), null);
      PublishHistory.load(owner.context).add(historyItem);
    } catch( Exception e ) {
      stats.setError(e.getMessage());
      // Cancel and failure differ only in state, log level and detail; both go on to delete the
      // file.
      if( Editor.isTaskCancelling() ) {
        Logger3.info("Cancelled save word docx to: " + file.getPath());
        doneState = EditorTask.DoneState.interrupted;
      } else {
        Logger3.error("Failed to save word docx to: " + file.getPath(), e);
        doneState = EditorTask.DoneState.failed;
        detail = "Error saving";
      }

      // A failed delete is only logged, and the state set above stays as it is.
      if( !file.delete() ) {
        Logger3.info("Failing to delete save to file: " + file.getPath());
      }
    } finally {
      stats.post();
    }
  }

}
