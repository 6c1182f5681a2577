package com.lorromex.capture.tasks;

/**
 * Receives messages tagged with a level and type, plus a finished signal.
 */
public interface ResultListener {
   void onResult(String message, String level, String type);

   void onFinished();
}
