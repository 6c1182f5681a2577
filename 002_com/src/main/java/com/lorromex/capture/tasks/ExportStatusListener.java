package com.lorromex.capture.tasks;

/**
 * Receives export messages, percent, stage number and cancellation.
 */
public interface ExportStatusListener {
   void onMessage(String message);

   void onPercent(int percent);

   void onStage(int stage);

   void onPercentMessage(int percent, String message);

   void onCancelled();
}
