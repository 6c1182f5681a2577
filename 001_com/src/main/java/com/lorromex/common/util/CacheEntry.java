package com.lorromex.common.util;

/**
 * Wraps a cached value with its creation time and a sequence number, so that entries order by age:
 * the earlier timestamp comes first, and ties are broken by creation order.
 */
class CacheEntry implements Comparable {
    
    static long sequenceCounter = Long.MIN_VALUE;
    
    final long timestamp = System.currentTimeMillis();
    /**
     * The shared counter starts at Long.MIN_VALUE and breaks ties between entries created in the
     * same millisecond.
     */
    final long sequence = sequenceCounter++;
    final Object value;

    CacheEntry(Object value) {
        this.value = value;
    }

    public int compareAge(CacheEntry other) {
        if (other == this) {
            return 0;
        }

        //We compare linearly: first absolute time, then the sequence #,
        //and that's it.
        int diff = Long.compare(timestamp, other.timestamp);
        if (diff != 0) {
            return diff;
        }

        return Long.compare(sequence, other.sequence);
    }

    @Override
    public int compareTo(Object o) {
        return this.compareAge((CacheEntry) o);
    }
}
