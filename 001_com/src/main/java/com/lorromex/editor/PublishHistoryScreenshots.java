/*
 * Keeps a per-id, newest-first set of publish screenshot entries in a state file inside a
 * screenshots subfolder of the app temp dir, and also records each added entry in an app-wide
 * history store keyed by time. Instances come from load, which binds the set into its state store;
 * addEntry then replaces any equal entry, saves, flushes and tells the static listeners. When the
 * class initialises, it first moves older screenshot files into that subfolder.
 */
package com.lorromex.editor;

import java.util.Comparator;

import com.lorromex.common.AppTmpDir;
import com.lorromex.common.DateUtils;
import com.lorromex.common.FileUtils;
import com.lorromex.common.HistoryStore;
import com.lorromex.common.HistoryStores;
import com.lorromex.common.Logger3;
import com.lorromex.common.StateStore;
import com.lorromex.common.TmpDir;

import java.io.Serializable;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Contains actual history stored to disk, behind {@link StateStore}.
 */
public class PublishHistoryScreenshots implements Serializable {
  private static final long serialVersionUID = 1L;

  private static String historyKey = "publishHistoryScreenshots";
  private static String historyFileExtension = ".phs";
  private static String screenshotsDirName = "screenshots";

  private StateStore state;

  private static TmpDir getAppTmpDir() {
    return AppTmpDir.getTmpDir();
  }

  public static TmpDir getScreenshotsDir() {
    return new TmpDir(Paths.get(getAppTmpDir().toString(), screenshotsDirName).toString());
  }

  public static Path getScreenshotsPath() {
    TmpDir screenshotsDir = new TmpDir(Paths.get(getAppTmpDir().toString(), screenshotsDirName).toString());
    return screenshotsDir.getDir().toPath();
  }

  public static PathMatcher getScreenshotFileMatcher() {
    // Escapes each dot, so the regex accepts names like 123.phs.s: digits, then the literal
    // suffix.
    String pattern = ("\\d+" + historyFileExtension + ".s").replace(".", "\\.");
    return FileSystems.getDefault().getPathMatcher("regex:" + pattern);
  }

  public static String getFileBaseName(Path entry) {
    String fileName = entry.getFileName().toString();
    // Keeps the part before the first dot, so 123.phs.s gives 123; for a name with no dot, indexOf
    // returns -1 and substring throws.
    return fileName.substring(0, fileName.indexOf("."));
  }

  public static PublishHistoryScreenshots load(String idUnderScore) {

    PublishHistoryScreenshots history = new PublishHistoryScreenshots();
    history.state = new StateStore(getScreenshotsDir(), idUnderScore + historyFileExtension);
    // The fresh empty set built by the field initialiser is the fallback passed to get; put then
    // hands the store that same set object, the one addEntry changes before each flush.
    history.publishHistoryEntryScreenshotTreeSet = (TreeSet) history.state.get("history", history.publishHistoryEntryScreenshotTreeSet);
    history.state.put("history", history.publishHistoryEntryScreenshotTreeSet);

    return history;
  }

  public void addEntry(PublishHistoryEntryScreenshot entry) {

    // Make sure to update existing entry that matches new entry.
    
    for (PublishHistoryEntryScreenshot item : (publishHistoryEntryScreenshotTreeSet)) {
      // Equal entries compare as 0, so add alone would keep the old element; removing it first
      // lets the new one replace it, and breaking at once stops iterating the set after it
      // changed.
      if (item.equals(entry)) {
        publishHistoryEntryScreenshotTreeSet.remove(item);
        break;
      }
    }

    publishHistoryEntryScreenshotTreeSet.add(entry);
    
    saveEntry(entry);
    
    // state is assigned only in load; without it the entry is kept in memory and in the shared
    // history store only.
    if (state != null) {
      // Flush to disk.
      state.flush(true);
    }

    // Iteration holds the list's lock, as a synchronized list needs, so a concurrent addListener
    // waits until every listener is told.
    synchronized (listeners) {
      for (PublishScreenshotListener listener : listeners) {
        listener.onEntry(entry);
      }
    }

  }

  /**
   * Returns actual history to be used.
   */
  public SortedSet getHistory() {
    return publishHistoryEntryScreenshotTreeSet;
  }

  private TreeSet<PublishHistoryEntryScreenshot> publishHistoryEntryScreenshotTreeSet = new TreeSet<PublishHistoryEntryScreenshot>(
      new PublishHistoryScreenshots.PublishHistoryEntryScreenshotComparator());

  private static final List<PublishScreenshotListener> listeners = Collections
      .synchronizedList(new ArrayList<PublishScreenshotListener>());

  public static void addListener(PublishScreenshotListener listener) {
    listeners.add(listener);
  }

  /**
   * Equal entries give 0. Otherwise entries sort newest first. Distinct entries with the same date
   * are ordered by hash code, so the set keeps each of them.
   */
  static int compareHistoryEntries(PublishHistoryEntryScreenshot o1, PublishHistoryEntryScreenshot o2) {
    if (o1.equals(o2)) {
      return 0;
    }
    // Comparing o2 to o1 reverses the order: if o1 is later, the result is negative and o1 sorts
    // first.
    int byDate = o2.getDate().compareTo(o1.getDate());
    if (byDate != 0) {
      return byDate;
    }
    return Integer.compare(o1.hashCode(), o2.hashCode());
  }
  
  /**
   * Keys the entry by its date in epoch milliseconds; close runs even when put fails, and any
   * failure is only logged, so addEntry still flushes and notifies.
   */
  private static void saveEntry(PublishHistoryEntryScreenshot entry) {

    try {
      HistoryStore hist = HistoryStores.open(getAppTmpDir(), PublishHistoryScreenshots.historyKey);
      try {
        hist.put(DateUtils.toDate(entry.getDate()).getTime(), entry);
      }
      finally {
        hist.close();
      }
    }
    catch (Exception e) {
      Logger3.error("Failed to update main screenshots publish history.", e);
    }
  }
  
  static {
    
    // Moving any screenshot related files into new sub directory location.
    Logger3.info("Moving any old location screenshot related files into new sub directory location.");
    String globPattern = "{ss-*,*.phs.s,*.vc,*.sel}";
    // Runs once at class initialisation, before load or a static call can use the folder, moving
    // files that match any of the four brace-glob forms out of the temp dir root.
    FileUtils.moveFilesByGlob(globPattern, getAppTmpDir().getDir().toPath(), getScreenshotsPath());
  }

  

    // Sort by date descending (latest first).
      static class PublishHistoryEntryScreenshotComparator implements Comparator<PublishHistoryEntryScreenshot>, Serializable {
        private static final long serialVersionUID = 1L;

        public int compareEntries(PublishHistoryEntryScreenshot o1, PublishHistoryEntryScreenshot o2) {
          return PublishHistoryScreenshots.compareHistoryEntries(o1, o2);
        }

        @Override
        public int compare(PublishHistoryEntryScreenshot o1, PublishHistoryEntryScreenshot o2) {
          return compareEntries(o1, o2);
        }
      }
}
