package com.lorromex.capture;

import javax.sound.sampled.TargetDataLine;

/**
 * Looks up, opens and closes capture lines by device name.
 */
public interface AudioDeviceManager {
   void setListener(CaptureListener listener);

   String getName();

   boolean isAvailable(String device);

   TargetDataLine openLine(String device);

   void closeLine(TargetDataLine line);
}
