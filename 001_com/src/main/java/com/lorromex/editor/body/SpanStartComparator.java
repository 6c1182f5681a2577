/*
 * Orders time spans by start time, ascending; equal starts compare as 0 and ends are ignored.
 * Arguments that are not TimeSpan make compare throw ClassCastException.
 */
package com.lorromex.editor.body;

import com.lorromex.common.TimeSpan;

import java.util.Comparator;

class SpanStartComparator implements Comparator {
    final Edit2Body body;

    SpanStartComparator(Edit2Body body) {
        this.body = body;
    }

    public int compareStart(TimeSpan span1, TimeSpan span2) {
        return Long.valueOf(span1.getStart()).compareTo(Long.valueOf(span2.getStart()));
    }

    @Override
    public int compare(Object first, Object second) {
        return compareStart((TimeSpan) first, (TimeSpan) second);
    }
}
