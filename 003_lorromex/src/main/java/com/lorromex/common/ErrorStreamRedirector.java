/*
 * Runs on its own thread, logging the child's stderr until end of stream. It then logs how long
 * has passed since the command was started.
 */
package com.lorromex.common;

import java.io.IOException;

class ErrorStreamRedirector
  implements Runnable
{
  final long startTimeMillis;
  final CommandProcess process;

  ErrorStreamRedirector(CommandProcess process, long startTimeMillis)
  {
    this.process = process;
    this.startTimeMillis = startTimeMillis;
  }

  public void run() {
    try {
      CommandProcess.redirectToLog(this.process, this.process.process.getErrorStream());
    }
    catch (IOException ex) {
      // A read failure is logged rather than rethrown, so the duration line below is still
      // written.
      Logger.error(ex);
    }
    Logger.debug((Object) ("Redirect thread exiting. (duration: " + (System.currentTimeMillis() - this.startTimeMillis) + "ms)"));
  }
}
