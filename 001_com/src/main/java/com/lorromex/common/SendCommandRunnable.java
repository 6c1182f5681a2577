/*
 * Runs the command's isAppRunning check when executed, discarding its result.
 */
package com.lorromex.common;

class SendCommandRunnable implements Runnable {

   final AppConstants.Command command;

   SendCommandRunnable(AppConstants.Command command) {
      this.command = command;
   }

   @Override
   public void run() {
      command.isAppRunning();
   }
}
