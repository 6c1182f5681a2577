package com.lorromex.editor.body;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders entries by the ids looked up for them; reverse swaps the operands.
 */
class IdComparator implements Comparator {
    final SortedStringList list;
    final boolean reverse;
    final Map ids;

    IdComparator(SortedStringList list, boolean reverse, Map ids) {
        this.list = list;
        this.reverse = reverse;
        this.ids = ids;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return reverse
                ? ((Comparable) ids.get(o2)).compareTo(ids.get(o1))
                : ((Comparable) ids.get(o1)).compareTo(ids.get(o2));
    }
}
