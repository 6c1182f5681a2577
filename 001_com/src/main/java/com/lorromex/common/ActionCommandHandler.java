/*
 * Adapts a result callback into a command handler: each incoming path goes to the callback, and
 * any exception it throws becomes an error result instead of propagating.
 */
package com.lorromex.common;

final class ActionCommandHandler implements CommandServer.CommandHandler
{
   final ResultCallback listener;
   
   ActionCommandHandler(ResultCallback listener) {
      this.listener = listener;
   }

   @Override
   public CommandServer.CommandHandler.Result handle(String path) {
      // An exception from the listener is logged and answered with the error result, so the caller
      // gets a status rather than a stack unwinding through it.
      try {
         listener.onResult(path);
      }
      catch (Exception e) {
         Logger3.error("Got error so returning not ok", e);
         return CommandServer.CommandHandler.Result.error;
      }
      return CommandServer.CommandHandler.Result.ok;
   }
}
