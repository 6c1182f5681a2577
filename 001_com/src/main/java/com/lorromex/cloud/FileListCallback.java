/*
 * Receives the parsed file list of a cloud commit and starts downloading whichever files are still
 * needed. Each list entry becomes a DownloadableFile under a locally mapped name, and a
 * CloudFileFilter, backed by the file cache's checker and its saved state, drops files already
 * present. If none are left, the loader switches to the commit only when that commit was
 * downloaded before. Otherwise the remaining files get progress reporting, the owner's span
 * tracking is reset to this commit, and downloadWithCache runs them with a FilterCompletionTask
 * that reports the loaded recording at the end.
 */
package com.lorromex.cloud;

import com.lorromex.cloud.records.ParsedRecord;
import com.lorromex.common.ResultCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

class FileListCallback implements ResultCallback
{
  final CloudInfoCallback parent;
  final long commitId;
  final CloudRecordingInfo info;
  final String currentCommitId;
  
  FileListCallback(CloudInfoCallback parent, long commitId, CloudRecordingInfo info, String currentCommitId)
  {
    this.parent = parent;
    this.commitId = commitId;
    this.info = info;
    this.currentCommitId = currentCommitId;
  }

  public void onFileListLoaded(Map map)
  {
    // A null map comes from FileListParser when there was no stream to read, and is reported as a
    // failed load.
    if (map == null) {
      this.parent.owner.log.log("Failed to get file list.");
      this.parent.owner.downloadListener.onRecordingLoaded(null);
      return;
    }
    
    List remoteFiles = new ArrayList();
    
    // The same cache is used to check which files are present and to store the downloaded ones.
    CloudFileCache fileCache = new CloudFileCache(this.parent.owner.localRecording.getTmpDir());
    for (Map.Entry entry : (Set<Map.Entry>) map.entrySet())
    {
      String cloudFileName = (String)entry.getKey();
      ParsedRecord record = (ParsedRecord)entry.getValue();
      Map entries = record.getEntries();
      // Cloud names contain a placeholder for the recording, which fromPlaceholder replaces using
      // the local recording.
      String localFileName = CloudRecIdMapping.fromPlaceholder(this.parent.owner.localRecording, cloudFileName);
      remoteFiles.add(new DownloadableFile(this, localFileName, entries, localFileName, fileCache));
    }
    
    this.parent.owner.log.log("Filtering files.");
    int numRemoteFiles = remoteFiles.size();
    CloudFileFilter f = new CloudFileFilter(this.parent.owner.cloudId, this.parent.owner.localRecording.getTmpDir(), CloudRecIdMapping.createMapper(this.parent.owner.localRecording));
    f.setFilter(fileCache.createChecker());
    // The data path of this commit is the start path given to every kept entry.
    List filtered = f.filterFiles(CloudPaths.recDataPath.pathForLocationCommit(this.parent.owner.localRecording, this.commitId), remoteFiles);
    
    if (filtered.isEmpty()) {
      this.parent.owner.log.log("Just moving to previously downloaded version");
      // With nothing to download, only a commit this owner has already downloaded can be used;
      // otherwise the load fails with a null entry.
      if (!this.parent.owner.containsDownloadedCommit(this.commitId)){
        this.parent.owner.log.log("Failed to switch commit version to one in backup!");
        this.parent.owner.downloadListener.onRecordingLoaded(null);
        return;
      }
      this.parent.owner.postRecordingInfo(this.info);
      this.parent.owner.downloadListener.onRecordingLoaded(new CloudRecordingEntry(this.commitId, this.currentCommitId, f.getTotalKB(), this.info));
      return;
    }
    // The second argument is the number of files skipped, e.g. 10 listed and 7 kept gives 3, so
    // progress can count them as already done.
    List cloudFilesWithProgress = CloudTasks.runWithProgress(filtered, numRemoteFiles - filtered.size(), this.parent.owner.downloadListener);
    // Spans are reset before downloads start, so tracking belongs to this commit and not to the
    // previous one.
    this.parent.owner.spansInProgress.reset(this.commitId);
    
    this.parent.owner.downloadWithCache(cloudFilesWithProgress, fileCache, this.info, new FilterCompletionTask(this, f));
  }

  @Override
  public void onResult(Object obj)
  {
    Map map = (Map)obj;
    this.onFileListLoaded(map);
  }

}
