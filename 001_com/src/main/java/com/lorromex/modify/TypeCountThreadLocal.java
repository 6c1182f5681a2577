package com.lorromex.modify;

import java.util.Map;

/**
 * Each thread gets its own count map, from ModSelectedBase$2$1, on first access.
 */
final class TypeCountThreadLocal extends ThreadLocal {
    protected Map newCountMap() {
        return new ModSelectedBase$2$1(this);
    }

    @Override
    protected Object initialValue() {
        return newCountMap();
    }
}
