package com.lorromex.editor;

import com.lorromex.edit.publish.PublishType;

import java.io.File;

public class PublishHistoryStatusService {

  /**
   * Only saveVideo (any case) and "screenshots-docx" (exact case) are checked on disk. Every other
   * type reports ok.
   */
  public static PublishHistoryStatusService.Status getStatus(PublishHistoryEntry entry) {

    String type = entry.getType();

    // Only perform the file check for types that produce a file.
    if (type.equalsIgnoreCase(PublishType.saveVideo.getActionType())) {
      return getFileStatus(entry);
    }

    if (type.equals("screenshots-docx")) {
      return getFileStatus(entry);
    }

    return PublishHistoryStatusService.Status.ok;
  }

  private static PublishHistoryStatusService.Status getFileStatus(PublishHistoryEntry entry) {

    File file = new File(entry.getTarget());
    if (!file.exists()) {
      // Assume the file may have been removed manually.
      return PublishHistoryStatusService.Status.deleted;
    }

    // The check compares length only. A replacement file with the same size still reports ok.
    if (file.length() != entry.getSize()) {
      // Assume the file may have been overridden/replaced manually.
      return PublishHistoryStatusService.Status.overridden;
    }

    return PublishHistoryStatusService.Status.ok;
  }

    public enum Status {
        /**
         * The file is missing (deleted), or its length differs from the recorded size (overridden).
         */
        ok, deleted, overridden
      }
}
