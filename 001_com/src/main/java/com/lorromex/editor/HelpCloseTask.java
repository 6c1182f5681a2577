/*
 * Runs when the help panel closes: interrupts and joins any running version-check or download
 * thread, then clears the shared reference.
 */
package com.lorromex.editor;

import com.lorromex.common.Logger3;
import com.lorromex.common.ThreadUtils;

final class HelpCloseTask
  implements Runnable
{
  HelpCloseTask() {}
  
  @Override
  public void run()
  {
    Logger3.info("---- Closing Help Display");
    if (HelpDisplay.updateThread != null)
    {
      HelpDisplay.updateThread.interrupt();
      ThreadUtils.joinThread(HelpDisplay.updateThread);
      HelpDisplay.updateThread = null;
    }
  }
}
