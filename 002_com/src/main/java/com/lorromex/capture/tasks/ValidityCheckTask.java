package com.lorromex.capture.tasks;

import com.lorromex.common.CaptureTmpDir;
import com.lorromex.common.Log;

/**
 * Checks a name off the caller's thread. An exception counts as invalid, and the listener is
 * called once either way.
 */
public class ValidityCheckTask implements Runnable {
   private ActiveListener listener;
   private String name;

   public ValidityCheckTask(String name, ActiveListener listener) {
      this.name = name;
      this.listener = listener;
   }

   public void run() {
      boolean valid = false;

      try {
         valid = CaptureTmpDir.isValid(this.name);
      } catch (Exception e) {
         Log.logException(e);
      }

      this.listener.onActiveChanged(valid);
   }
}
