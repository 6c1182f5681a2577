package com.lorromex.editor;

import java.io.Serializable;
import java.util.Comparator;

// Sort by date descending (latest first).
  class PublishHistoryScreenshots$PublishHistoryEntryScreenshotComparator implements Comparator<PublishHistoryEntryScreenshot>, Serializable {
    /**
     * A TreeSet serializes only if its comparator does, and the history set uses this comparator.
     */
    private static final long serialVersionUID = 1L;

    public int compareEntries(PublishHistoryEntryScreenshot o1, PublishHistoryEntryScreenshot o2) {
      return PublishHistoryScreenshots.compareHistoryEntries(o1, o2);
    }

    @Override
    public int compare(PublishHistoryEntryScreenshot o1, PublishHistoryEntryScreenshot o2) {
      // Ordering and the equality used for replacement both come from compareHistoryEntries.
      return compareEntries(o1, o2);
    }
  }
