/*
 * Close callback for the publish history panel; it only logs the closing.
 */
package com.lorromex.editor;

import com.lorromex.common.Logger3;

final class PublishHistoryCloseTask
  implements Runnable
{
  PublishHistoryCloseTask() {}
  
  @Override
  public void run()
  {
    Logger3.info("---- Closing Publish History Display");
  }
}
