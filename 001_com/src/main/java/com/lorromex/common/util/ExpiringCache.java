package com.lorromex.common.util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TreeMap;

/**
 * A simple cache with an entry limit and an optional lifetime limit.
 *
 * get() returns the cached value for a key, or null if the key is not present.
 * put() stores a value and returns the previous value for the key, or null if the
 * key was not previously present.
 *
 * Every successful call to get() or put() makes that entry the youngest in the cache.
 * When put() causes the cache to exceed its entry limit, the oldest entries are removed.
 *
 * If a lifetime limit is set, expired entries are removed during get() and put()
 * (at most once per lifetime period) and by a global, shared background timer.
 */
public class ExpiringCache {
    
    // Weak references to all caches with a lifetime limit, pruned periodically by the
    // shared background timer running CacheExpiryTask.
    static List<WeakReference<ExpiringCache>> instances = new ArrayList();
    /**
     * The static block runs once, so the only timer thread is named "CacheLUT-0".
     */
    static int threadCount = 0;
    static {
        // One shared daemon timer checks every registered cache once per second, starting after
        // one second, and does not keep the JVM alive.
        new Timer("CacheLUT-" + threadCount++, true).scheduleAtFixedRate(new CacheExpiryTask(), 1000L, 1000L);
    }

    // Maps each key to its entry, which holds the value and the time it was stored or last accessed
    final HashMap valueMap = new HashMap();
    // Maps entries back to their keys, ordered by age (oldest first)
    final TreeMap accessOrder = new TreeMap();
    // Maximum number of Cache entries before eviction
    final int entryLimit;
    // Longest allowable lifetime, in milliseconds, or -1 for no limit
    final int millisLimit;
    // Timestamp of the last pruning pass
    long lastPruneTime = System.currentTimeMillis();

    public ExpiringCache(int entryLimit) {
        if (entryLimit <= 0) {
            throw new IllegalArgumentException("entryLimit (" + entryLimit + ") must be positive");
        }
        this.entryLimit = entryLimit;
        millisLimit = -1;
    } // public ExpiringCache(int entryLimit)

    public ExpiringCache(int entryLimit, int maxMillisLimit) {
        if (entryLimit <= 0) {
            throw new IllegalArgumentException("entryLimit (" + entryLimit + ") must be positive");
        }
        this.entryLimit = entryLimit;
        if (maxMillisLimit <= 0) {
            throw new IllegalArgumentException("millisLimit (" + maxMillisLimit + ") must be positive");
        }
        this.millisLimit = maxMillisLimit;
        // Only caches with a lifetime limit are registered for the timer.
        synchronized (instances) {
            instances.add(new WeakReference(this));
        }
    } // public ExpiringCache(int entryLimit, int maxMillisLimit)

    public synchronized Object get(Object key) {
        
        try {
            CacheEntry oldEntry = (CacheEntry) valueMap.remove(key);
            if (oldEntry == null) {
                return null;
            }

            // Entries are immutable TreeMap keys ordered by timestamp, so making an entry youngest
            // means replacing it.
            CacheEntry newEntry = new CacheEntry(oldEntry.value);
            valueMap.put(key, newEntry);

            // Move access order to current time
            accessOrder.remove(oldEntry);
            accessOrder.put(newEntry, key);

            return oldEntry.value;
        } finally {
        	// Pruning runs after hits and misses alike.
        	prune(System.currentTimeMillis());
        }
    } // public synchronized Object get(Object key)

    public synchronized Object put(Object key, Object value) {
        
        try {
            CacheEntry oldEntry = (CacheEntry) valueMap.remove(key);
            if (oldEntry != null) {
                accessOrder.remove(oldEntry);
            }

            CacheEntry newEntry = new CacheEntry(value);
            valueMap.put(key, newEntry);
            accessOrder.put(newEntry, key);

            // The new entry is the youngest, and entryLimit is at least 1, so eviction never
            // removes the entry just added.
            while (valueMap.size() > entryLimit) {
                Map.Entry e = accessOrder.pollFirstEntry();
                valueMap.remove(e.getValue());
            }
            return oldEntry == null ? null : oldEntry.value;
        } finally {
        	prune(System.currentTimeMillis());
        }
    } // public synchronized Object put(Object key, Object value)

    public synchronized void clear() {
        valueMap.clear();
        accessOrder.clear();
    }

    /**
     * Synchronized, so the timer thread waits for any get or put in progress.
     */
    synchronized void prune(long now) {
        // No lifetime limit
        if(millisLimit == -1) {
        	return;
        }
    	
        // Pruning runs at most once per millisLimit, so an entry can outlive millisLimit by up to
        // another millisLimit.
        if (now - lastPruneTime < millisLimit) {
            return;
        }
        lastPruneTime = now;

        // Entries are oldest first, so the scan stops at the first one that has not expired.
        while (!accessOrder.isEmpty()) {
            Map.Entry e = accessOrder.firstEntry();

            // Strictly greater: with millisLimit 5000, an entry stored at t=1000 is kept at t=6000
            // and removed at t=6001.
            if (now - ((CacheEntry) e.getKey()).timestamp > millisLimit) {
                accessOrder.remove(e.getKey());
                valueMap.remove(e.getValue());
            } else {
                break;
            }
        }
    } // synchronized void prune(long now)
} // public class ExpiringCache
