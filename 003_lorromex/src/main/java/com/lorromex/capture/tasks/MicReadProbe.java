/*
 * Runs on the thread that MicDetector.hasAudioInput starts. It starts the line, tries one 2-byte
 * read, sets result to true if any bytes arrived, stops and flushes the line, and notifies waiters
 * on result. If an exception is thrown, no notify is sent, so the waiter returns only on its
 * timeout.
 */
package com.lorromex.capture.tasks;

import com.lorromex.common.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.sound.sampled.TargetDataLine;

class MicReadProbe implements Runnable {
   final TargetDataLine line;
   final AtomicBoolean result;
   final MicDetector detector;

   MicReadProbe(MicDetector detector, TargetDataLine line, AtomicBoolean result) {
     this.detector = detector;
      this.line = line;
      this.result = result;
   }

   public void run() {
      try {
         Logger.info((Object) ("Starting target data line: " + this.line));
         this.line.start();
         byte[] buf = new byte[2];
         // Any positive read count passes; sound levels are not checked.
         if (this.line.read(buf, 0, buf.length) > 0) {
            Logger.info((Object) "Was able to read bytes so returning this as ok without checking levels");
            this.result.set(true);
         } else {
            Logger.info((Object) "Nothing read from line so failing.");
         }

         this.line.stop();
         this.line.flush();
         // Notifying needs the result lock, which the detector releases only once it is waiting.
         synchronized(this.result) {
            this.result.notify();
         }
      } catch (Exception e) {
         Logger.info((Object) "Ignoring line after exception.");
         Logger.error(e);
      }

   }
}
