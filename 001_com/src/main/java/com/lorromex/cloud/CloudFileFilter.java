/*
 * Filters a list of cloud file requests and remembers which mapped keys have finished
 * transferring, so a recording's files are not sent again. filterFiles keeps each request whose
 * mapped key is not yet recorded and that the current CloudFileMatcher accepts, and wraps it as a
 * CloudFileUpload tied back to this filter. It also sets the pending count that recordUpload
 * counts down. recordUpload adds each finished key and its byte size to lists loaded from, and
 * saved to, a per-recording StateStore. Because those lists are reloaded in the constructor, keys
 * recorded in earlier runs stay excluded.
 */
package com.lorromex.cloud;

import com.lorromex.common.Logger3;
import com.lorromex.common.StateStore;
import com.lorromex.common.TimeFormatter;
import com.lorromex.common.TmpDir;
import com.lorromex.common.ValueConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CloudFileFilter
{
  private String recordingId;
  private TmpDir tmpDir;
  private ValueConverter keyMapper;
  private StateStore cloudState;
  /**
   * Mapped keys already recorded as transferred, shared with the StateStore under
   * cloudFileMonitorUploadList; shouldInclude tests membership with a linear contains.
   */
  private ArrayList uploadedKeys;
  /**
   * Byte size for each key in uploadedKeys, persisted under cloudFileToSize and summed by
   * getUploadedSizeKB.
   */
  private HashMap keySizes;
  
  /**
   * Until setFilter replaces it, matching is delegated to a CloudPassFilter built around this
   * instance.
   */
  CloudFileMatcher filter;
  /**
   * Set to the number of entries the last filterFiles call returned and decremented by
   * recordUpload; reaching zero forces a state write.
   */
  private int pendingCount;
  /**
   * Zero until the first successful save, which makes the first recordUpload call always write,
   * since its elapsed time is the whole clock value.
   */
  private long lastWriteTime = 0L;

  long totalBytes = 0L;

  
  
  public CloudFileFilter(String cloudId, TmpDir tmpDir, ValueConverter keyMapper)
  {
    this.filter = new CloudPassFilter(this);
    this.recordingId = cloudId;
    this.tmpDir = tmpDir;
    this.keyMapper = keyMapper;
    // Both lists start from whatever an earlier instance with the same recording id saved, or
    // empty collections when nothing was stored.
    this.uploadedKeys = ((ArrayList)getState().get(CloudFileFilter.StateValue.cloudFileMonitorUploadList, new ArrayList()));
    this.keySizes = ((HashMap)getState().get(CloudFileFilter.StateValue.cloudFileToSize, new HashMap()));
  }
  

  public synchronized void setFilter(CloudFileMatcher filter)
  {
    this.filter = filter;
  }
  
  public synchronized List filterList(List list){
    return filterFiles("", list);
  }
 

  public synchronized List filterFiles(final String startPath, List listIn)
  {
    List listOut = new ArrayList();
    for(final Iterator iterator = listIn.iterator(); iterator.hasNext(); ){
      CloudRequest request = (CloudRequest)iterator.next();
      if (shouldInclude(request)){
        Logger3.log("CLOUD FILE FILTER include key: " + request.getName());
        // The key is mapped before wrapping, so the later recordUpload key matches the form
        // shouldInclude checks against.
        listOut.add(wrapEntry(startPath, request));
      }
    }
    // The pending count is replaced, not added to, so a second filterFiles call resets the
    // countdown for recordUpload.
    this.pendingCount = listOut.size();
    return listOut;
  }
  

  public long getTotalKB()
  {
    return this.totalBytes / 1024L;
  }
  
  /**
   * Sums the stored size of every recorded key, counting a key with no size entry as zero, then
   * divides by 1024 with truncation, e.g. 1500 + 700 bytes gives 2 KB.
   */
  public synchronized long getUploadedSizeKB(){
    long l = 0L;
    for (final Iterator cloudFileKeyIterator = this.uploadedKeys.iterator(); cloudFileKeyIterator.hasNext();) {
      String fileKey = (String) cloudFileKeyIterator.next();
      Long fileSize = (Long) keySizes.get(fileKey);
      l += (fileSize == null) ? 0L : fileSize;
    }
    return l / 1024L;
  }

  private boolean shouldInclude(RequestParam param)
  {
    // Already transferred keys are rejected before the matcher runs, so the matcher only sees new
    // files.
    if (this.uploadedKeys.contains(mapKey(param.getName()))) {
      return false;
    }
    return this.filter.matches(param);
  }
  
  private String mapKey(String s){
    return (String)keyMapper.convert(s);
  }

  private CloudRequest wrapEntry(final String startPath, CloudRequest request)
  {
    String localKey = mapKey(request.getName());
    return new CloudFileUpload(this, request, startPath, localKey);
  }
  
  synchronized void recordUpload(String key, long bytes)
  {
    this.uploadedKeys.add(key);
    this.keySizes.put(key, Long.valueOf(bytes));
    this.pendingCount -= 1;
    long timelast = System.currentTimeMillis() - this.lastWriteTime;
    // Writes are throttled: with 5 pending entries finishing 200 ms apart, the first call writes,
    // the next ones skip until more than a second has passed, and the call that brings the count
    // to 0 always writes.
    if ((this.pendingCount == 0) || (timelast > 1000L)){
      try{
        Logger3.log("CLOUD FILE FILTER Writing file list out. (Num left: " + this.pendingCount + " Time between writes: " + 
            (this.lastWriteTime == 0L ? "0" : TimeFormatter.formatDurationText(timelast)) + ")");
        getState().put(CloudFileFilter.StateValue.cloudFileMonitorUploadList, this.uploadedKeys)
          .put(CloudFileFilter.StateValue.cloudFileToSize, this.keySizes).save(true);
        this.lastWriteTime = System.currentTimeMillis();
      }catch (Exception e){
        Logger3.error("CLOUD FILE FILTER Failed to write state for file list!", e);
      }
    }
  }

 
  /**
   * The store is created lazily on first use and reused afterwards, named from the recording id,
   * e.g. "cloudFiles.abc" for id abc.
   */
  private StateStore getState(){
    if (this.cloudState != null) {
      return this.cloudState;
    }
    this.cloudState = new StateStore(this.tmpDir, "cloudFiles." + this.recordingId);
    return this.cloudState;
  }

    enum StateValue {
      cloudFileMonitorUploadList, cloudFileToSize;

    }
}
