/*
 * Sets the handler's cancelled flag when run. AudioDetectionCallback checks this flag and then
 * drops any detection result that arrives later.
 */
package com.lorromex.captions;

class CancelDetectionRunnable implements Runnable
{
   CancelDetectionRunnable(CaptionsActionHandler handler)
   {
      this.handler = handler;
   }

   final CaptionsActionHandler handler;

   @Override
   public void run()
   {
      handler.audioDetectionCancelled = true;
   }
}
