package com.lorromex.capture.tasks;

import com.lorromex.Native;
import com.lorromex.capture.AudioDeviceManager;
import com.lorromex.capture.AudioLineManager;
import com.lorromex.common.AudioMixerRegistry;
import com.lorromex.common.Log;
import com.lorromex.common.ThreadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.sound.sampled.TargetDataLine;

/**
 * Opens each known mixer and reports every one that yields audio with its volume level, or -1 when
 * no native id is found. onDone follows after all mixers.
 */
public class MicScanTask implements Runnable {
   /**
    * The lock is static, so scans run one at a time across all instances.
    */
   private static final Object lock = new Object();
   private List ignoredMics;
   private UploadListener callback;

   public MicScanTask(UploadListener callback) {
      this.ignoredMics = new ArrayList();
      this.callback = callback;
   }

   public void run() {
      AudioDeviceManager lineManager = new AudioLineManager();
      synchronized(lock) {
         for(String mixerName : (Set<String>)AudioMixerRegistry.getMixers().keySet()) {
            if(this.ignoredMics.contains(mixerName)) {
               Log.info((Object)("Skipping mic we're told to ignore: " + mixerName));
               continue;
            }

            // Mixers named like "Bluetooth Audio" are skipped without being opened.
            if(mixerName.indexOf("Bluetooth Audio") != -1) {
               Log.info((Object)("Skipping mixer that looks like bluetooth audio: " + mixerName));
               continue;
            }

            Log.info((Object)("Testing mixer:" + mixerName));

            try {
               TargetDataLine line = lineManager.openLine(mixerName);
               if(line == null) {
                  Log.info((Object)("Failed to get target line for mic: " + mixerName));
                  continue;
               }

               try {
                  if(this.testLineAudio(line)) {
                     int volumeLevel = -1;
                     long nativeId = Native.findMicNativeId(mixerName);
                     if(nativeId != -1L) {
                        volumeLevel = Native.getMicVolumeLevel(nativeId);
                     }

                     Log.info((Object)("Calling back that we found audio in mic: " + mixerName));
                     this.callback.onStatus(mixerName, volumeLevel);
                  } else {
                     Log.info((Object)("Test failed for Audio in line so ignoring: " + mixerName));
                  }
               } finally {
                  // The line is closed even if testing throws. The outer catch then moves on to
                  // the next mixer.
                  lineManager.closeLine(line);
               }
            } catch (Exception e) {
               Log.info((Object)("Ignoring line after exception: " + e));
            }
         }

         this.callback.onDone();
      }
   }

   /**
    * The probe read can block, so it runs on another thread, and the wait is capped at 1000 ms.
    */
   private boolean testLineAudio(TargetDataLine line) {
      AtomicBoolean readOk = new AtomicBoolean(false);
      Thread probeThread = new Thread(new MicReadProbe(null, line, readOk));
      synchronized(readOk) {
         // Starting the probe while holding readOk means its notify cannot happen before wait
         // releases the monitor.
         probeThread.start();

         try {
            readOk.wait(1000L);
         } catch (InterruptedException e) {
            Log.info((Object)"Inturrupted while waiting for audio bytes from line.");
         }
      }

      try {
         // The probe is stopped whether or not it finished. A failed stop counts as a failed line.
         ThreadUtils.stopThread(probeThread, "AudioCheckThread", true);
      } catch (Exception e) {
         Log.info((Object)"Failed to stop mic check!!!");
         return false;
      }

      return readOk.get();
   }
}
