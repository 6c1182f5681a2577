/*
 * Comparator that sorts Integer values in descending order: 3, 1, 2 become 3, 2, 1.
 */
package com.lorromex.editor;

import java.util.Comparator;

class ReverseIntegerComparator implements Comparator {
    final HistoryCalendarListener calendarListener;

    ReverseIntegerComparator(HistoryCalendarListener historyCalendarListener) {
        calendarListener = historyCalendarListener;
    }

    public int compareDescending(Integer a, Integer b) {
        return b.compareTo(a);
    }

    @Override
    public int compare(Object first, Object second) {
        // Values are cast without checks, so non-Integer values throw ClassCastException, and a
        // null first value throws NullPointerException.
        return compareDescending((Integer) first, (Integer) second);
    }
}
