package com.lorromex.captions;

import com.lorromex.common.ResultCallback;
import com.lorromex.userdata.LocationObject;

/**
 * Gives the recording's location, time range and detection state. CaptionsActionHandler treats a
 * false result from startAudioDetection as detection still running.
 */
public interface CaptionsSource
{
   LocationObject getLocation();
   boolean isDetecting();
   long getStartTime();
   long getEndTime();
   void setSelectedIndex(int selectedIndex);
   boolean startAudioDetection(ResultCallback resultCallback);
}
