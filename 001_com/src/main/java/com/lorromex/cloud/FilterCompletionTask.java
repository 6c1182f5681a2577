/*
 * Runs when the filtered downloads finish and reports the recording to the owner's listener, using
 * the commit id, current id and info kept by the FileListCallback and the filter's total KB.
 */
package com.lorromex.cloud;

class FilterCompletionTask implements Runnable
{
  final FileListCallback parent;
  final CloudFileFilter filter;
  
  FilterCompletionTask(FileListCallback callback, CloudFileFilter f)
  {
    this.parent = callback;
    this.filter = f;
  }

  public void run()
  {
    this.parent.parent.owner.downloadListener.onRecordingLoaded(new CloudRecordingEntry(this.parent.commitId, this.parent.currentCommitId, this.filter.getTotalKB(), this.parent.info));
  }

}
