package com.lorromex.editor;

import java.util.Comparator;

class ReverseLongComparator implements Comparator{
    final CalendarYearListener owner;
    ReverseLongComparator(CalendarYearListener owner) {
        this.owner = owner;
    }
    /**
     * Sorts in descending order, so compare(5, 3) is negative and 5 comes before 3.
     */
    public int compareReverse(Long recent, Long some) {
        return some.compareTo(recent);
    }

    public int compare(Object obj1, Object obj2) {
        return compareReverse((Long)obj1,(Long)obj2);
    }
}
