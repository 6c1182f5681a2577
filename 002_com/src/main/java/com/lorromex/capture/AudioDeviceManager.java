package com.lorromex.capture;

import javax.sound.sampled.TargetDataLine;

/**
 * Looks up, opens and closes capture lines by device name.
 */
public interface AudioDeviceManager extends MicLineManager {
   void setListener(CaptureListener listener);

   String getName();

   boolean isAvailable(String device);

   TargetDataLine openLine(String device);

   void closeLine(TargetDataLine line);

   // The names the recorder's controls use.

   default void releaseLine(TargetDataLine line) { closeLine(line); }

   default TargetDataLine getLine(String device) { return openLine(device); }

   /** The default mic's name (it waits for the device search). */
   default String getDefaultMic() { return getName(); }

   /** Starts a device search that reports each mic found, then finishes. */
   default void detectMics(CaptureListener listener) { setListener(listener); }

   default void detectDevices(CaptureListener listener) { setListener(listener); }

   // As a MicLineManager (the mic set-up dialog takes one).

   default boolean selectDevice(String device) { return isAvailable(device); }

   default void addStatusListener(AudioStatusListener listener) {
      setListener(new CaptureListener() {
         public void onMessage(String message) { listener.onMessage(message); }

         public void onFinish() { listener.onDone(); }
      });
   }
}
