package com.lorromex.capture.tasks;

/**
 * Receives status text: a clear, a plain message or an error.
 */
public interface MessageSink {
   void onClear();

   void onMessage(String message);

   void onError(String message);
}
