/*
 * Orders keys by the Comparable values they map to; reversed swaps the operands, so with a→3 and
 * b→5 compare(a, b) is negative normally and positive reversed. A key missing from the map yields
 * null and a NullPointerException.
 */
package com.lorromex.editor.body;

import java.util.Comparator;
import java.util.Map;

class MapValueComparator implements Comparator {

    final boolean reversed;
    final Map values;
    final IdSorter sorter;

    MapValueComparator(IdSorter sorter, boolean reversed, Map values) {
        this.sorter = sorter;
        this.reversed = reversed;
        this.values = values;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return reversed
                ? ((Comparable) values.get(o2)).compareTo(values.get(o1))
                : ((Comparable) values.get(o1)).compareTo(values.get(o2));
    }
}
