package com.lorromex.capture.tasks;

import com.lorromex.CustomUploaderService;
import com.lorromex.capture.VideoUploader;
import com.lorromex.common.Logger;
import com.lorromex.common.TimelineProgressListener;

/**
 * Tracks encoding progress and, once encoding completes, starts either the custom upload or the
 * cloud upload.
 */
class EncodeUploadListener implements TimelineProgressListener
{
  EncodeUploadListener(UploadTask task, long durationMs)
  {
    this.task = task;
    this.durationMs = durationMs;
  }

  final UploadTask task;
  long durationMs;

  @Override
  public void onProgress(long position)
  {
    onTime(position);
  }

  @Override
  public void onTime(long time)
  {
    // Percent complete, multiplied before dividing so integer math keeps precision; e.g. time 1500
    // of durationMs 6000 gives 25. durationMs must be non-zero or the long division throws.
    int completion = (int)((time * 100) / durationMs);
    task.errorHandler.report("encoding", completion);
  }

  @Override
  public void onDone(boolean completed)
  {
    if (completed)
    {
      try
      {
        // do custom upload if a custom id has been set.
        if (CustomUploaderService.getCurrentId() != null)
        {
          CustomUploaderService.getCustomUploader(CustomUploaderService.getCurrentId())
                  .upload(new PreviewUploadVideo(this), new UploadReporter(this), CustomUploaderService.getLogger());
        }
        else
        {
          // proceed with cloud upload
          task.recorder = new VideoUploader();
          task.recorder.setMimeType(task.mimeType);
          task.recorder.setFlagged(task.flagged);
          task.recorder.setFinished(task.finished);
          task.recorder.setHeaders(task.headers);

          if (task.frames != null)
            task.recorder.setFrames(task.frames);

          if (task.metadata != null)
          {
            task.recorder.setPreviewImage(task.previewImage);
            task.recorder.setMetadata(task.metadata);
          }

          task.recorder.upload(task.url, task.title, task.encoder.getOutputFile(), new UploadRetryListener(task));
        }
      }
      catch (Exception ex)
      {
        Logger.info("Upload failed to start after encode.");
        Logger.error(ex);
        // On a failed start, report "-1" and wake one thread waiting on the task's monitor.
        task.errorHandler.error("-1");
        synchronized (task) { task.done = true; task.notify(); }
      }
    }
    else
    {
      // An encode that did not complete reports "-1" and starts no upload.
      task.errorHandler.error("-1");
      synchronized (task) { task.done = true; task.notify(); }
    }
  }
}
