/*
 * Orders Long values from largest to smallest by comparing the second against the first; elements
 * that are null or not Long throw.
 */
package com.lorromex.editor;

import java.util.Comparator;

class ReverseLongComparator implements Comparator{
    final CalendarYearListener owner;
    ReverseLongComparator(CalendarYearListener owner) {
        this.owner = owner;
    }
    public int compareReverse(Long recent, Long some) {
        return some.compareTo(recent);
    }

    public int compare(Object o1, Object o2) {
        return compareReverse((Long)o1,(Long)o2);
    }
}
