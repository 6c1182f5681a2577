package com.lorromex.capture.tasks;

import com.lorromex.capture.FileUploader;
import com.lorromex.common.Log;
import com.lorromex.common.TimelineProgressListener;

/**
 * Reports encoding progress. After a successful encode it sets up an uploader and starts uploading
 * the recorder's output file.
 */
class UploadCallback implements TimelineProgressListener {
   private long totalLength;
   final ScreencastTask owner;

   UploadCallback(ScreencastTask owner, long totalLength) {
      this.owner = owner;
      this.totalLength = totalLength;
   }

   @Override
   public void onProgress(long position) {
      // Multiplies before dividing so integer math keeps precision: position 250 of 1000 gives 25.
      int percent = (int)(position * 100L / this.totalLength);
      this.owner.listener.report("encoding", percent);
   }

   @Override
   public void onDone(boolean success) {
      if(!success) {
         // "-1" tells the listener the task failed.
         this.owner.listener.error("-1");
         synchronized(this.owner) {
            this.owner.done = true;
            this.owner.notify();
         }
      } else {
         try {
            this.owner.frameSink = new FileUploader();
            this.owner.frameSink.setMethod(this.owner.outputName);
            this.owner.frameSink.setMultipart(this.owner.hidden);
            this.owner.frameSink.setRequestUploadUrl(this.owner.enabled);
            this.owner.frameSink.setRequestHeaders(this.owner.options);
            if(this.owner.arguments != null) {
               this.owner.frameSink.setHeaders(this.owner.arguments);
            }

            if(this.owner.environment != null) {
               this.owner.frameSink.setImage(this.owner.image);
               this.owner.frameSink.setFormFields(this.owner.environment);
            }

            this.owner.frameSink.start(this.owner.commandLine, this.owner.captureId, this.owner.recorder.getOutputFile(), new UploadRetryListener(this.owner));
         } catch (Exception e) {
            Log.info((Object)"Upload failed to start after encode.");
            Log.logException(e);
            this.owner.listener.error("-1");
            // Waiters on owner are woken here when the upload fails to start.
            synchronized(this.owner) {
               this.owner.done = true;
               this.owner.notify();
            }
         }
      }

   }
}
