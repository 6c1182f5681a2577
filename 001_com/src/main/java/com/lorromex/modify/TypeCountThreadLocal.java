package com.lorromex.modify;

import java.util.Map;

/**
 * Each thread gets its own count map, from TypeCountMap, on first access.
 */
final class TypeCountThreadLocal extends ThreadLocal {
    protected Map newCountMap() {
        return new TypeCountMap(this);
    }

    @Override
    protected Object initialValue() {
        return newCountMap();
    }
}
