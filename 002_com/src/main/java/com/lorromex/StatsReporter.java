/*
 * Sends a usage report for a recording as a WebRequest to AppConstants.siteUrl plus "/stats". When
 * the recording has a name, tags are added first. WebCamOnly is added when
 * FrameFileReader.hasFrames is true, WC- plus the getWebCamUsed value when there is one, and one
 * tag per selection type with its count. Every exception is swallowed. A failure while tagging
 * still lets the report go out, while a failure in sending drops it silently.
 */
package com.lorromex;

import com.lorromex.common.AppConstants;
import com.lorromex.common.CaptureState;
import com.lorromex.common.Platform;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.SelectionStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class StatsReporter implements Runnable
{
  final SessionInfo recorder;
  
  StatsReporter(SessionInfo recorder)
  {
    this.recorder = recorder;
  }
  
  public void run()
  {
    try
    {
      if (recorder.name != null) {
        try
        {
          if (FrameFileReader.hasFrames(recorder.name)) {
            recorder.addTag("WebCamOnly");
          }
          String webcamTag = new CaptureState(recorder.name).getWebCamUsed();
          if (webcamTag != null) {
            recorder.addTag("WC-" + webcamTag);
          }
          SelectionStore store = new SelectionStore(recorder.name);
          
          Map<String, Integer> tagSelections = new HashMap<>();
          // Counts selections by type name, so two selections of type X give the tag X-2; tag
          // order follows the HashMap and is not fixed.
          for (ModSelections.Selection selection : (List<ModSelections.Selection>)store.getSelections()) {
            if (!tagSelections.containsKey(selection.getType().name())) {
              tagSelections.put(selection.getType().name(), Integer.valueOf(0));
            }
            tagSelections.put(selection.getType().name(), Integer.valueOf(tagSelections.get(selection.getType().name()).intValue() + 1));
          }
          if (!tagSelections.isEmpty()) {
            for (Map.Entry<String, Integer> e : tagSelections.entrySet()) {
              recorder.addTag(e.getKey() + "-" + e.getValue());
            }
          }
        } catch (Exception err) {
        }
      }
      WebRequest ping = new WebRequest(AppConstants.siteUrl + "/stats");
      
      // The short keys carry the ui id, path, hidden flag, duration, width, height, start, end and
      // stop times, tags, label, and OS name and version.
      ping.addParam("ui", SessionInfo.getOrCreateUiId());
      ping.addParam("t", recorder.path);
      ping.addParam("s", recorder.hidden ? "1" : "0");
      ping.addParam("d", Long.valueOf(recorder.duration));
      ping.addParam("w", Integer.valueOf(recorder.size.width));
      ping.addParam("h", Integer.valueOf(recorder.size.height));
      ping.addParam("eS", Long.valueOf(recorder.startTime));
      ping.addParam("eT", Long.valueOf(recorder.endTime));
      ping.addParam("uT", Long.valueOf(recorder.stopTime));
      ping.addParam("m", recorder.tags);
      ping.addParam("e", recorder.label);
      ping.addParam("p", Platform.getOsName() + " " + Platform.getOsVersion());
      ping.send();
    }
    catch (Exception err)
    {
    
    }
  }
}
