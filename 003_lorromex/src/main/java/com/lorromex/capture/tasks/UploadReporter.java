/*
 * Reports upload progress to the error handler of the task reached through EncodeUploadListener.
 * On error or done it marks that task done and notifies its monitor, so a thread waiting on the
 * task can go on.
 */
package com.lorromex.capture.tasks;

import com.lorromex.CustomUploader;
import com.lorromex.common.ErrorNotifier;

class UploadReporter implements CustomUploader.Reporter {
   final EncodeUploadListener task;

   UploadReporter(EncodeUploadListener task) {
      this.task = task;
   }

   public void progress(int progress) {
      // A progress of 100 is reported only from done, after the result is known.
      if (progress != 100) {
         this.task.task.errorHandler.report("uploading", progress);
      }

   }

   public void error(String message) {
      ErrorNotifier.show(message);
      // The error code "-1" goes first, followed by the message.
      this.task.task.errorHandler.error(new String[]{"-1", message});
      synchronized(this.task.task) {
         this.task.task.done = true;
         this.task.task.notify();
      }
   }

   public void done(String result) {
      this.task.task.errorHandler.report("uploading", 100);
      // A null result is reported as an empty string, and any other result is trimmed.
      this.task.task.errorHandler.done(result != null ? result.trim() : "");
      synchronized(this.task.task) {
         this.task.task.done = true;
         this.task.task.notify();
      }
   }
}
