/*
 * Holds two span and time snapshots for a ModEditToolBase. applyStart restores the first through
 * restoreSpan and applyEnd restores the second, so a caller can move between the two states in
 * either order, as many times as needed.
 */
package com.lorromex.edit;

import com.lorromex.common.SpanHolder;

class SpanEditActions implements EditActionPair
{
    final SpanHolder startSpan;
    final long startTime;
    final SpanHolder endSpan;
    final long endTime;
    final ModEditToolBase owner;
    SpanEditActions(
        final ModEditToolBase editTool,
        SpanHolder span,
        long time,
        SpanHolder endS,
        long endT)
    {
        super();
         owner = editTool;
        startSpan = span;
        startTime = time;
        endSpan = endS;
        endTime = endT;
    }

    @Override
    public void applyStart()
    {
        owner.restoreSpan(startSpan, startTime);
    }

    @Override
    public void applyEnd()
    {
        owner.restoreSpan(endSpan, endTime);
    }
}
