/*
 * Holds an event name, a time in milliseconds and a property map, and passes all three to
 * Analytics.writeEvent when run, so the write happens on whatever thread executes the task.
 */
package com.lorromex.common;

import java.util.Map;

final class CacheWriteTask implements Runnable {
    final String eventName;
    final long timeMillis;
    final Map properties;

    CacheWriteTask(String eventName, long timeMillis, Map properties) {
      this.eventName = eventName;
      this.timeMillis = timeMillis;
      this.properties = properties;
    }

    public void run() {
      Analytics.writeEvent(this.eventName, this.timeMillis, this.properties);
    }
  }
