/*
 * Orders ScanEntry objects newest first by swapping the arguments to Long.compare. Comparing
 * timestamp 5 with timestamp 9 returns 1, so the entry with 9 sorts ahead.
 */
package com.lorromex.tray;

import java.util.Comparator;

class VideoLabelComparator implements Comparator {

    final TrayUi trayUi;

    VideoLabelComparator(TrayUi trayUi) {
        this.trayUi = trayUi;
    }

    public int compareEntries(ScanEntry first, ScanEntry second) {
        return Long.compare(second.timestamp, first.timestamp);
    }

    @Override
    public int compare(Object second, Object first) {
        return this.compareEntries((ScanEntry)second, (ScanEntry)first);
    }
}
