/*
 * Orders Long values ascending for sorted maps; a null or non-Long argument makes compare throw.
 */
package com.lorromex.userdata;

import java.util.Comparator;

final class LongComparator implements Comparator {

    public int compareLongs(Long d1, Long d2) {
        if (d1.equals(d2)) return 0;
        else return d1.compareTo(d2);
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareLongs((Long) o1, (Long) o2);
    }
}
