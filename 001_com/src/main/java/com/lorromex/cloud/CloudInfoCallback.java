/*
 * Handles the result of loading a recording's current cloud info and decides whether the recording
 * needs updating. A null or unknown-state result is reported to the downloader's listener as a
 * null recording. If the info file's etag equals the id this callback was built with, the
 * recording counts as already loaded and is reported with size 0. Otherwise the commit's file list
 * is fetched through a CachedCloudFile, parsed by FileListParser, and passed on to a
 * FileListCallback that carries the commit id, the info and the etag.
 */
package com.lorromex.cloud;

import com.lorromex.common.ResultCallback;

class CloudInfoCallback implements ResultCallback
{
  final CloudDownloader owner;
  final CachedCloudFile infoFile;
  /**
   * Id of the version already loaded locally; it is compared with the info file's etag to skip
   * reloading.
   */
  final String currentId;
  
  CloudInfoCallback(CloudDownloader parent, CachedCloudFile infoFile, String currentId)
  {
    this.owner = parent;
    this.infoFile = infoFile;
    this.currentId = currentId;
  }

  public void onInfoLoaded(CloudRecordingInfo info)
  {
    if (info == null){
      owner.log.info("Failed to get latest current info from cloud for recording");
      this.owner.downloadListener.onRecordingLoaded(null);
      return;
    }
    if (info.getState() == CloudRecordingInfo.State.unknown){
      this.owner.log.info("No current info in cloud for recording");
      this.owner.downloadListener.onRecordingLoaded(null);
      return;
    }
    
    // A null etag never equals the stored id, so it leads to fetching the file list.
    String currentId = this.infoFile.readEtag();
    long commitId = info.getCommitId();
    // The commit id is attached to the owner's log fields, so every later message for this load
    // carries it.
    this.owner.log.addField("commitId", Long.valueOf(commitId));
    if (this.currentId.equals(currentId)){
      this.owner.log.info("Current info is already loaded so not updating recording");
      this.owner.downloadListener.onRecordingLoaded(new CloudRecordingEntry(commitId, this.currentId, 0L, info));
      return;
    }
    
    this.owner.log.log("Getting file list.");
    CachedCloudFile fileListFile = new CachedCloudFile(this.owner.cloudConnection, 
        CloudPaths.recCommitFileListFile.pathForLocationCommit(this.owner.localRecording, commitId), 
        new FileListParser(this));
    // The etag read here, not the constructor's id, is passed on as the current commit id for the
    // entry reported after the file list loads.
    fileListFile.getCached(new FileListCallback(this, commitId, info, currentId));
  }

  @Override
  public void onResult(Object obj)
  {
    CloudRecordingInfo info = (CloudRecordingInfo)obj;
    onInfoLoaded(info);
  }

}
