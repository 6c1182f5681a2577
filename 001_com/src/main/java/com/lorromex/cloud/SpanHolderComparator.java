/*
 * Orders span holders by ascending start time. Holders with equal starts compare as equal, so a
 * sorted set using this comparator keeps only one of them.
 */
package com.lorromex.cloud;

import com.lorromex.common.SpanHolder;

import java.util.Comparator;

final class SpanHolderComparator implements Comparator<SpanHolder> {
    public int compareByStart(final SpanHolder a, final SpanHolder b) {
        return Long.compare(a.getStart(), b.getStart());
    }

    @Override
    public int compare(final SpanHolder o1, final SpanHolder o2) {
        return this.compareByStart(o1, o2);
    }
}
