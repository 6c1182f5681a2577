package com.lorromex.common;

/**
 * Calls isAppRunning on the wrapped command and discards the result.
 */
class CommandRunnable2 implements Runnable {

   final AppConstants.Command command;

   CommandRunnable2(AppConstants.Command command) {
      this.command = command;
   }

   @Override
   public void run() {
      command.isAppRunning();
   }
}
