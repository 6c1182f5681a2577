/*
 * Defines the cloud storage layout for recordings as path templates under "/recordings", with
 * REC_ID and COMMIT_ID placeholders filled in by resolvePath. The accessor methods check up front
 * which placeholders a template needs and throw IllegalArgumentException when a caller picks one
 * that cannot fill them. Location-based calls turn the location into a cloud id through
 * CloudIdStore first.
 */
package com.lorromex.cloud;

import com.lorromex.userdata.LocationObject;

public enum CloudPaths
{
  recRecordingListFile("/rec-list.txt"), 
  recCurrentInfoFile("/REC_ID/current.properties"), 
  recHistoryListFile("/REC_ID/history-list.txt"), 
  recCommitFileListFile("/REC_ID/commits/COMMIT_ID/file-list.txt"), 
  recCommitPreviewFile("/REC_ID/commits/COMMIT_ID/preview.jpeg"), 
  recDataPath("/REC_ID/data");

  private String m_path;
  
  private CloudPaths(String cloudPath)
  {
    m_path = "/recordings" + cloudPath;
  }

  /**
   * Only recRecordingListFile passes both checks here; every other constant throws.
   */
  public String getPath(){
    checkNoCommitId();
    checkNoRecordingId();
    return m_path;
  }
  
  public String pathForLocation(LocationObject location){
    checkNoCommitId();
    // A commit id of -1 is passed, but it is never written into the path, because checkNoCommitId
    // has already rejected templates that contain COMMIT_ID.
    return pathForLocationCommit(location, -1L);
  }
  
  public String pathForRecording(String cloudId){
    checkNoCommitId();
    return resolvePath(cloudId, -1L);
  }
  
  public String pathForLocationCommit(LocationObject location, long commitId){
    String cloudId = CloudIdStore.getCloudId(location);
    return resolvePath(cloudId, commitId);
  }
  
  public String resolvePath(String cloudId, long commitId){
    // Plain text replacement, e.g. recCommitFileListFile with cloud id abc and commit 7 gives
    // "/recordings/abc/commits/7/file-list.txt".
    return m_path.replace("REC_ID", cloudId).replace("COMMIT_ID", String.valueOf(commitId));
  }
  
  private void checkNoCommitId(){
    if (m_path.contains("COMMIT_ID")){
      throw new IllegalArgumentException("Need commit id for path: " + m_path);
    }
  }
  
  private void checkNoRecordingId(){
    if (m_path.contains("REC_ID")){
      throw new IllegalArgumentException("Need recording id for path: " + m_path);
    }
  }

}
