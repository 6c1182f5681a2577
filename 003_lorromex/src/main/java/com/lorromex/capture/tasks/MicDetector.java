/*
 * Probes each audio mixer for mics that actually deliver data. It calls onError(name, level) for
 * each working mic and onFinished once all have been tried. Names on the ignore list and names
 * containing "Bluetooth Audio" are skipped. Each line is opened through MicSetupSettings, tested
 * by hasAudioInput and always closed in a finally block. The static lock serializes scans across
 * all instances, so two detectors never probe lines at once.
 */
package com.lorromex.capture.tasks;

import com.lorromex.Native;
import com.lorromex.capture.MicService;
import com.lorromex.capture.MicSetupSettings;
import com.lorromex.common.AudioMixers;
import com.lorromex.common.Logger;
import com.lorromex.common.ThreadUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.sound.sampled.TargetDataLine;

public class MicDetector implements Runnable {
   /**
    * Shared by every instance, so scans from different detectors run one after another.
    */
   private static final Object lock = new Object();
   private List ignoredMics = new ArrayList();
   private ErrorListener callback;

   public MicDetector(ErrorListener callback) {
      this.callback = callback;
   }

   public void run() {
      MicService setup = new MicSetupSettings();
      synchronized(lock) {
         Collection mixers = AudioMixers.getMixers().keySet();
         Iterator iterator = mixers.iterator();

         while(true) {
            String mixName;
            while(iterator.hasNext()) {
               mixName = (String)iterator.next();
               if (this.ignoredMics.contains(mixName)) {
                  Logger.info((Object) ("Skipping mic we're told to ignore: " + mixName));
               } else if (mixName.indexOf("Bluetooth Audio") != -1) {
                  Logger.info((Object) ("Skipping mixer that looks like bluetooth audio: " + mixName));
               } else {
                  Logger.info((Object) ("Testing mixer:" + mixName));

                  try {
                     // A null line means the mixer has no usable input, so it is skipped without a
                     // probe.
                     TargetDataLine lineIn = setup.openLine(mixName);
                     if (lineIn == null) {
                        Logger.info((Object) ("Failed to get target line for mic: " + mixName));
                     } else {
                        try {
                           if (this.hasAudioInput(lineIn)) {
                              int level = -1;
                              // The level stays -1 unless a native id is found for the mixer name.
                              long micId = Native.findMicNativeId(mixName);
                              if (micId != -1L) {
                                 level = Native.getMicVolumeLevel(micId);
                              }

                              Logger.info((Object) ("Calling back that we found audio in mic: " + mixName));
                              this.callback.onError(mixName, level);
                           } else {
                              Logger.info((Object) ("Test failed for Audio in line so ignoring: " + mixName));
                           }
                        } finally {
                           setup.closeLine(lineIn);
                        }
                     }
                  } catch (Exception e) {
                     Logger.info((Object) ("Ignoring line after exception: " + e));
                  }
               }
            }

            this.callback.onFinished();
            break;
         }
      }

   }

   /**
    * Runs the read on its own thread so a line that blocks cannot stall the scan; a line with no
    * data within 1 s counts as silent.
    */
   private boolean hasAudioInput(TargetDataLine lineIn) {
      final AtomicBoolean result = new AtomicBoolean(false);
      Thread thread = new Thread(new MicReadProbe(this, lineIn, result));
      // The thread starts while this thread holds the result lock, and the probe needs that lock
      // to notify, so its notify cannot happen before the wait begins.
      synchronized(result) {
         thread.start();

         try {
            result.wait(1000L);
         } catch (InterruptedException e) {
            Logger.info((Object) "Inturrupted while waiting for audio bytes from line.");
         }
      }

      try {
         // The probe thread is stopped even if it is still blocked in read; if stopping fails, the
         // mic is treated as having no input.
         ThreadUtils.stop(thread, "AudioCheckThread", true);
         return result.get();
      } catch (Exception e) {
         Logger.info((Object) "Failed to stop mic check!!!");
         return false;
      }
   }
}
