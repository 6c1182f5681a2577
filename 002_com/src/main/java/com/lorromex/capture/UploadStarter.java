/*
 * Runs an upload of the current capture. It loads the capture metadata, prepares the image and
 * encoder stats with the applet's upload settings, and runs a ScreencastTask that reports progress
 * to the named callback. Failures go to that callback as "error" with a code, and run returns
 * after the first one.
 */
package com.lorromex.capture;

import com.lorromex.CaptureMetadata;
import com.lorromex.capture.tasks.ScreencastTask;
import com.lorromex.common.Log;

import java.io.IOException;

class UploadStarter implements Runnable {
   final String callbackName;
   final String uploadName;
   final ActionApplet applet;

   UploadStarter(ActionApplet applet, String callbackName, String uploadName) {
      this.applet = applet;
      this.callbackName = callbackName;
      this.uploadName = uploadName;
   }

   public void run() {
      try {
         CaptureMetadata metadata;
         try {
            metadata = new CaptureMetadata(this.applet.getCaptureId());
         } catch (RuntimeException e) {
            Log.error(e);
            this.applet.m_jsCallBack.call(this.callbackName, new String[]{"error", "-2"});
            return;
         }

         CapturedImageHolder imageHolder = this.applet.prepareUpload(metadata, this.applet.m_uploadFileType, this.applet.m_uploadEncoderUrl, this.applet.m_uploadEncoderExe, metadata.getCaptureSize(), this.applet.m_removeAudio, this.applet.m_removeWebCam, this.applet.m_uploadPostMaxWidth);
         // The zero-duration check comes after prepareUpload, so preparation runs even when there
         // is nothing to upload.
         if(metadata.getDuration() == 0L) {
            Log.info((Object)("Duration is zero so nothing to upload for captureId: " + this.applet.getCaptureId()));
            this.applet.m_jsCallBack.call(this.callbackName, new String[]{"error", "-2"});
            return;
         }

         ScreencastTask task = new ScreencastTask(this.applet.getCaptureId(), this.uploadName, metadata.getDuration(), metadata.getCaptureSize(), imageHolder.image, this.applet.m_uploadPreviewWidthToUrls, this.applet.m_uploadExtraHeaders, imageHolder.stats, new UploadProgressListener(this, this.applet.m_jsCallBack, this.callbackName, true, imageHolder));
         // Chained setters apply the width limit, request URL, post method and proxy choice, then
         // run executes the task on this thread; any other exception is reported as -1.
         task.setMaxWidth(this.applet.m_uploadPostMaxWidth).setRequestPostUrl(this.applet.m_uploadRequestPostUrl).setPostMethod(this.applet.m_uploadPostMethod).setUseProxyFromOS(this.applet.m_uploadPostUseProxyFromOS).run();
      } catch (Exception e) {
         Log.error("Failed to start upload.", e);
         this.applet.m_jsCallBack.call(this.callbackName, new String[]{"error", "-1"});
      }

   }
}
