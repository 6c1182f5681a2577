/*
 * Records, per thread, which time spans each reader touched. begin installs fresh state,
 * recordSpan appends (overall position, span) pairs under a reader key, and collectSpans turns
 * them into sorted, merged spans per key, rounded to 5000 ms blocks. end discards the state, so
 * calls belong between begin and end on the same thread.
 */
package com.lorromex.cloud;

import com.lorromex.common.Pair;
import com.lorromex.common.SpanHolder;
import com.lorromex.common.TimeSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public class WatchReaders {

    /**
     * Plain ThreadLocals, so each thread has its own map and position, and child threads do not
     * inherit them.
     */
    private static ThreadLocal spanMaps = new ThreadLocal();
    private static ThreadLocal overallPos = new ThreadLocal();

    public static void begin() {
        spanMaps.set(new HashMap());
        overallPos.set(0L);
    }

    public static void end() {
        spanMaps.remove();
        overallPos.remove();
    }

    public static boolean isActive() {
        return spanMaps.get() != null;
    }

    public static void setOverallPos(long newValue) {
        overallPos.set(newValue);
    }

    public static long getOverallPos() {
        // Unboxing throws NullPointerException if begin has not run on this thread.
        return (Long) overallPos.get();
    }

    public static void recordSpan(ReaderKey key, long pos, TimeSpan span) {
        // Zero-length spans are dropped, and a call outside begin/end is silently ignored.
        if (span.getEnd() != 0L) {
            if (spanMaps.get() != null) {
                List spans = (List) ((Map) spanMaps.get()).get(key);
                if (spans == null) {
                    spans = new ArrayList();
                    ((Map) spanMaps.get()).put(key, spans);
                }

                spans.add(new Pair(pos, span));
            }
        }
    }

    public static Map collectSpans() {
        Map resultMap = new HashMap();
        // Requires begin on this thread; otherwise the null map throws NullPointerException.
        Iterator entryIter = ((Map) spanMaps.get()).entrySet().iterator();

        while (entryIter.hasNext()) {
            Map.Entry spansByKey = (Map.Entry) entryIter.next();
            ReaderKey key = (ReaderKey) spansByKey.getKey();
            List spans = (List) spansByKey.getValue();
            SortedSet sortedSpans = (SortedSet) resultMap.get(key);
            if (sortedSpans == null) {
                resultMap.put(key, sortedSpans = new TreeSet(new SpanHolderComparator()));
            }

            Iterator pairIter = spans.iterator();

            while (pairIter.hasNext()) {
                Pair t = (Pair) pairIter.next();
                // Matches the 5000 ms part size used by QueueVideoFileParts.
                int MINIMUM_SPAN_LENGTH = 5000;
                long overallPos = (Long) t.getFirst();
                TimeSpan span = (TimeSpan) t.getSecond();
                // Widen the span outward to whole multiples of the minimum length
                long start = span.getStart() / (long) MINIMUM_SPAN_LENGTH * (long) MINIMUM_SPAN_LENGTH;
                // Example: start 7300 with length 4000 becomes start 5000 and length 6300, then
                // rounds to 10000, covering 5000–15000. An exact 5000 also becomes 10000, because
                // the rounding adds a full block.
                long length = span.getStart() - start + span.getEnd();
                length = (length + (long) MINIMUM_SPAN_LENGTH) / (long) MINIMUM_SPAN_LENGTH * (long) MINIMUM_SPAN_LENGTH;
                WatchReaders.SpanHolderWithOverlayPos thisSpan = new WatchReaders.SpanHolderWithOverlayPos(start, length, overallPos);
                Iterator existingSpans = sortedSpans.iterator();
                long minOverallPos = overallPos;

                // Each overlapping existing span is absorbed. The merged span keeps the smallest
                // overall position among the new and absorbed spans, so the set never holds overlaps.
                while (existingSpans.hasNext()) {

                    WatchReaders.SpanHolderWithOverlayPos existingSpan = (WatchReaders.SpanHolderWithOverlayPos) existingSpans.next();
                    if (existingSpan.overlaps(thisSpan)) {
                        minOverallPos = Math.min(minOverallPos, existingSpan.getOverallPosMS());
                        SpanHolder unionSpan = existingSpan.union(thisSpan);
                        thisSpan = new WatchReaders.SpanHolderWithOverlayPos(unionSpan.getStart(), unionSpan.getEnd(), minOverallPos);
                        existingSpans.remove();
                    }
                }

                // The merged span replaces every span it absorbed.
                sortedSpans.add(thisSpan);
            }
        }

        return resultMap;
    }

    /**
     * A span whose second constructor value is used as a length by collectSpans, plus the earliest
     * overall position recorded for it.
     */
    public static class SpanHolderWithOverlayPos extends SpanHolder {
        private long m_overallPosMS;

        public SpanHolderWithOverlayPos(long start, long end, long overallPos) {
            super(start, end);
            this.m_overallPosMS = overallPos;
        }

        public long getOverallPosMS() {
            return this.m_overallPosMS;
        }
    }
}
