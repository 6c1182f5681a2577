/*
 * Calls persistCache every 3 seconds while the cache's running flag stays true, sleeping before
 * each call.
 */
package com.lorromex.capture;

import com.lorromex.common.ThreadUtils;

class PollTask implements Runnable {
  final TimestampedCache target;

  PollTask(TimestampedCache timestampedCache) {
    target = timestampedCache;
  }

  public void run() {
    while (target.running) {
      ThreadUtils.sleepQuietly(3000L);
      target.persistCache();
    }
  }
}
