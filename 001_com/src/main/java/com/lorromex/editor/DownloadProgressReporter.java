/*
 * Receives install progress on the download thread and hands each percentage to the event thread
 * as a DownloadProgressUpdate, so the panel is only changed there.
 */
package com.lorromex.editor;

import com.lorromex.common.ProgressListener;

import java.awt.EventQueue;

class DownloadProgressReporter
  implements ProgressListener
{
  final DownloadNewVersionTask task;
  
  DownloadProgressReporter(DownloadNewVersionTask task)
  {
    this.task = task;
  }
  
  @Override
  public void onProgress(int percent)
  {
    EventQueue.invokeLater(new DownloadProgressUpdate(this, percent));
  }
}
