package com.lorromex.captions;

import java.util.concurrent.Future;

/**
 * Adapts a Future to Stoppable by passing allowInterrupt straight to Future.cancel, so a value of
 * true may interrupt a running task.
 */
final class FutureCanceller implements Stoppable
{
   FutureCanceller(Future future)
   {
      this.future = future;
   }

   final Future future;

   @Override
   public void stop(boolean allowInterrupt)
   {
      future.cancel(allowInterrupt);
   }
}
