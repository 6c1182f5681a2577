/*
 * Applies cloud info to the local recording: its name is rewritten only when the cloud title
 * differs from the name taken from its directory, and then the recording's generated id reads the
 * remaining fields from the info.
 */
package com.lorromex.cloud;

class UpdateInfoTask implements Runnable
{
  final CloudRecordingInfo info;
  final CloudDownloader owner;
  
  UpdateInfoTask(CloudDownloader parent, CloudRecordingInfo info)
  {
    this.owner = parent;
    this.info = info;
  }

  public void run()
  {
    if (!this.owner.localRecording.getFileNameFromDir().equals(this.info.getTitle())) {
      this.owner.localRecording.writeName(this.info.getTitle());
    }
    this.owner.localRecording.generateId().readFromCloudInfo(this.info);
  }

}
