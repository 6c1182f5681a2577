package com.lorromex.common.util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TimerTask;

/**
 * This timer task does the actual work of removing elements from the LUTs.
 * Requires a cached strong reference to all ExpiringCache instances to prevent
 * them from being nullified during the task.
 * 
 */
final class CacheExpiryTask extends TimerTask {
    @Override
    public void run() {
        List<ExpiringCache> list;
        // Retrieve a list of all ExpiringCache instances and cull out any instances that have been GC'ed
        synchronized (ExpiringCache.instances) {
            // Strong references are collected under the lock so each cache stays reachable while
            // it is pruned.
            list = new ArrayList(ExpiringCache.instances.size());
            Iterator<WeakReference<ExpiringCache>> it = ExpiringCache.instances.iterator();
            while (it.hasNext()) {
                WeakReference<ExpiringCache> ref = it.next();
                ExpiringCache c = ref.get();
                // Caches that have been garbage-collected are dropped from the registry here.
                if (c == null) {
                    it.remove();
                } else {
                    list.add(c);
                }
            }
        }
        // Prune everything in the cached list
        long now = System.currentTimeMillis();
        // Pruning happens outside the registry lock, so waiting on one cache's monitor never
        // blocks constructors from registering.
        for (ExpiringCache c : list) {
            c.prune(now);
        }
    }
}
