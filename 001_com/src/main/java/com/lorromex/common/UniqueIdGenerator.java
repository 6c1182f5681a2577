/*
 * Hands out distinct, increasing long ids within one JVM from an atomic counter seeded with the
 * clock.
 */
package com.lorromex.common;

import java.util.concurrent.atomic.AtomicLong;

public class UniqueIdGenerator {

    private static AtomicLong counter = new AtomicLong(System.currentTimeMillis());

    public static long nextId() {
        return counter.incrementAndGet();
    }
}
