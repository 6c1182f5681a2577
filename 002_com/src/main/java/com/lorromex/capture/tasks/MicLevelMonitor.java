package com.lorromex.capture.tasks;

import com.lorromex.AudioFormats;
import com.lorromex.Native;
import com.lorromex.capture.AudioDeviceManager;
import com.lorromex.common.Log;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.TargetDataLine;

/**
 * Reads the mic in blocks and hands each block, its peak and the current volume to the listener.
 * It applies the level the listener returns and stops when that level is -1.
 */
public class MicLevelMonitor implements Runnable {
   private AudioSink listener;
   private String micName;
   private AudioDeviceManager lineProvider;
   private int sampleSeconds;
   private long nativeMicId;

   public MicLevelMonitor(String micName, AudioDeviceManager lineProvider, AudioSink listener) {
      // Multiplied by bytes per ms to size each block. With 32 bytes per ms, 250 gives 8000 bytes.
      this.sampleSeconds = 250;
      this.nativeMicId = -1L;
      this.micName = micName;
      this.lineProvider = lineProvider;
      this.listener = listener;
   }

   public MicLevelMonitor setSampleSeconds(int sampleSeconds) {
      this.sampleSeconds = sampleSeconds;
      return this;
   }

   public MicLevelMonitor setNativeMicId(long nativeMicId) {
      this.nativeMicId = nativeMicId;
      return this;
   }

   public void run() {
      try {
         // Every early exit closes the listener.
         if(this.micName == null) {
            Log.info((Object)"No micName set so can\'t check it");
            this.listener.close();
         } else {
            // -1 means no id was supplied, so it is looked up by mic name.
            if(this.nativeMicId == -1L) {
               this.nativeMicId = Native.findMicNativeId(this.micName);
               if(this.nativeMicId == -1L) {
                  Log.info((Object)("Failed to get native id for mic: " + this.micName));
                  this.listener.close();
                  return;
               }

               Log.info((Object)("Got native id for mic: " + this.nativeMicId));
            } else {
               Log.info((Object)("Using native id provided to us: " + this.nativeMicId));
            }

            Log.info((Object)"Opening target dataline to check levels.");
            TargetDataLine line = this.lineProvider.openLine(this.micName);
            if(line == null) {
               Log.info((Object)("Failed to get line for mic: " + this.micName));
               this.listener.close();
               return;
            }

            AudioFormat format = line.getFormat();
            this.listener.setFormat(format);
            Log.info((Object)"Checking init mic vol.");
            int volumeLevel = Native.getMicVolumeLevel(this.nativeMicId);
            Log.info((Object)("Got init mic vol: " + volumeLevel));

            try {
               line.start();
               // The start volume is read before the loop, so a failed lookup ends the run before
               // the line starts.
               byte[] buffer = new byte[(int) AudioFormats.getBytesPerMs(format) * this.sampleSeconds];
               int bufferSize = line.getBufferSize();

               // the listener returns the new volume level, or -1 to stop monitoring
               while(volumeLevel != -1) {
                  // Fills the whole block. Each read is capped at the line's buffer size and
                  // advances by the count returned.
                  for(int offset = 0; offset < buffer.length; offset += line.read(buffer, offset, Math.min(bufferSize, buffer.length - offset))) {
                     ;
                  }

                  int peak = AudioFormats.getPeak(buffer, 0, buffer.length, format);
                  int newLevel = this.listener.write(buffer, peak, volumeLevel);
                  if(newLevel != -1 && volumeLevel != newLevel) {
                     // The line is stopped and flushed around the volume change, so buffered audio
                     // from before it is discarded.
                     line.stop();
                     line.flush();
                     Native.setMicVolumeLevel(this.nativeMicId, newLevel);
                     line.start();
                  }

                  volumeLevel = newLevel;
               }
            } finally {
               // Runs on every exit, including exceptions, and releases the line through its
               // provider.
               line.stop();
               line.flush();
               this.lineProvider.closeLine(line);
            }
         }
      } catch (Exception e) {
         Log.logException(e);
         this.listener.close();
      }
   }
}
