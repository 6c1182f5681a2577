/*
 * Holds a recording's cloud metadata as a java.util.Properties set that is read from and written
 * to the cloud "current.properties" file. Instances come from the field constructor, from a
 * stream, or from copyAsDeleted, which clones the properties with the state changed to deleted.
 * The typed getters parse the stored strings on each call. The static helpers build a
 * CachedCloudFile for the current-info path of a recording, read back with a
 * CloudRecordingInfoReader.
 */
package com.lorromex.cloud;

import com.lorromex.common.Install;
import com.lorromex.userdata.Recording;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Properties;

public class CloudRecordingInfo
  implements Serializable
{
  private static final long serialVersionUID = 1L;
  private Properties m_properties;
  
  public static CachedCloudFile infoFileFor(CloudStorage cloudStorage, Recording recording){
    return infoFileForId(cloudStorage, CloudIdStore.getCloudId(recording));
  }
  
  public static CachedCloudFile infoFileForId(CloudStorage cloudStorage, String cloudId){
    String path = CloudPaths.recCurrentInfoFile.pathForRecording(cloudId);
    CloudRecordingInfoReader reader = new CloudRecordingInfoReader();
    return new CachedCloudFile(cloudStorage, path, reader);
  }
  
  public CloudRecordingInfo(CloudRecordingInfo.State state, String name, long created, long duration, long commitId, long sizeInKB, String path){
    initProperties(state, name, created, duration, commitId, sizeInKB, path);
  }
  
  private CloudRecordingInfo(){}
  
  CloudRecordingInfo(InputStream inStream) throws IOException{
    // An empty stream yields state unknown, empty title and path, -1 for created, duration and
    // commit id, and 0 size; CloudInfoCallback treats the unknown state as no info in the cloud.
    if (inStream.available() == 0){
      // if the stream is empty then just use unknown default values
      initProperties(CloudRecordingInfo.State.unknown, "", -1L, -1L, -1L, 0L, "");
    }else{
      m_properties = new Properties();
      m_properties.load(inStream);
    }
  }
  
  private void initProperties(CloudRecordingInfo.State state, String name, long created, long duration, long commitId, long sizeInKB, String path){
    m_properties = new Properties();
    m_properties.setProperty("state", state.name());
    m_properties.setProperty("title", name);
    m_properties.setProperty("created", String.valueOf(created));
    m_properties.setProperty("duration", String.valueOf(duration));
    m_properties.setProperty("commitId", String.valueOf(commitId));
    m_properties.setProperty("sizeInKB", String.valueOf(sizeInKB));
    // Each info built from fields is stamped with this install's id, which the stream and copy
    // paths keep from their source instead.
    m_properties.setProperty("installId", Install.getInstallId());
    m_properties.setProperty("locationPath", path);
  }

  public CloudRecordingInfo.State getState()
  {
    // Enum.valueOf throws if the stored state is missing or not one of unknown, active or deleted.
    return CloudRecordingInfo.State.valueOf(m_properties.getProperty("state"));
  }
  
  public String getTitle(){
    return m_properties.getProperty("title");
  }
  
  public long getCreated(){
    // Long.valueOf throws NumberFormatException if the property is missing or not a number;
    // getDuration and getCommitId behave the same way.
    return Long.valueOf(m_properties.getProperty("created")).longValue();
  }
  
  public long getDuration(){
    return Long.valueOf(m_properties.getProperty("duration")).longValue();
  }
  
  public long getSizeKB() {
    String sizeStr = m_properties.getProperty("sizeInKB");
    // Unlike the other numeric getters, a missing size reads as 0 instead of throwing.
    return sizeStr == null ? 0L : Long.valueOf(sizeStr).longValue();
  }

  public long getCommitId(){
    return Long.valueOf(m_properties.getProperty("commitId")).longValue();
  }
  
  public void setProperty(String key, String value)
  {
    m_properties.setProperty(key, value);
  }
  
  public String getProperty(String key){
    return m_properties.getProperty(key);
  }
  
  public CloudRecordingInfo copyAsDeleted(){
    CloudRecordingInfo newInfo = new CloudRecordingInfo();
    newInfo.m_properties = new Properties();
    // The properties are copied into a new set, so changing the copy leaves this instance
    // untouched.
    newInfo.m_properties.putAll(this.m_properties);
    newInfo.m_properties.setProperty("state", CloudRecordingInfo.State.deleted.name());
    return newInfo;
  }
  
  public void save(OutputStream outStream) throws IOException{
    m_properties.store(outStream, null);
  }

    public enum State {
      unknown, active, deleted;

    }
}
