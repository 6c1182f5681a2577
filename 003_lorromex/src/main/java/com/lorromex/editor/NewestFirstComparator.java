package com.lorromex.editor;

import java.util.Comparator;

/**
 * Orders the publish history groups of a day: keys of the same recording are equal, the others
 * come newest first, and keys with the same time follow their recording id.
 */
class NewestFirstComparator implements Comparator {
    final PublishHistoryLoader owner;

    NewestFirstComparator(PublishHistoryLoader owner) {
        this.owner = owner;
    }

    public int compare(Object left, Object right) {
        TaskKey a = (TaskKey) left;
        TaskKey b = (TaskKey) right;
        if (a.getRecordingId().equals(b.getRecordingId())) {
            return 0;
        }
        int byTime = ((Long) b.getSecond()).compareTo((Long) a.getSecond());
        return byTime != 0 ? byTime : a.getRecordingId().compareTo(b.getRecordingId());
    }
}
