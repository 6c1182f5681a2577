/*
 * Compares raw map keys as Long values in ascending order for Screenshot.loadAll; a null or
 * non-Long key throws.
 */
package com.lorromex.tray.information;

import java.util.Comparator;

final class LongTimeComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        return compareLongs((Long) o1, (Long) o2);
    }

    public int compareLongs(Long a, Long b) {
        if (a.equals(b)) {
            return 0;
        } else {
            return a.compareTo(b);
        }
    }

}
