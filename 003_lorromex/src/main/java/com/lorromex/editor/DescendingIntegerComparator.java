package com.lorromex.editor;

import java.util.Comparator;

/**
 * Puts larger Integer values first, so a month's days list the latest day first.
 */
class DescendingIntegerComparator implements Comparator {
    final CalendarYearListener owner;

    DescendingIntegerComparator(CalendarYearListener owner) {
        this.owner = owner;
    }

    public int compare(Object left, Object right) {
        return ((Integer) right).compareTo((Integer) left);
    }
}
