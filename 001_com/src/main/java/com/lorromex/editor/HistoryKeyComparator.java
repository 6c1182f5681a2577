/*
 * Comparator for publish-history group keys that orders AudioPeak values newest first by their
 * Long second element.
 */
package com.lorromex.editor;

import com.lorromex.common.AudioPeak;

import java.util.Comparator;

class HistoryKeyComparator implements Comparator {
    final PublishHistoryLinkHandler handler;

    HistoryKeyComparator(PublishHistoryLinkHandler publishHistoryLinkHandler) {
        handler = publishHistoryLinkHandler;
    }

    public int compareByDateDesc(AudioPeak a, AudioPeak b) {
        // Equal keys return 0 before times are compared. Otherwise b's time is compared to a's, so
        // times 200 and 100 put 200 first. Two keys that are not equal but share a time also yield
        // 0, which a TreeMap treats as the same key.
        if (a.equals(b)) {
            return 0;
        }
        return ((Long) b.getSecond()).compareTo((Long) a.getSecond());
    }

    @Override
    public int compare(Object first, Object second) {
        return compareByDateDesc((AudioPeak) first, (AudioPeak) second);
    }
}
