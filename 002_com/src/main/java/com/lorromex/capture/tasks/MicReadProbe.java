package com.lorromex.capture.tasks;

import com.lorromex.common.Log;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.sound.sampled.TargetDataLine;

/**
 * Runs on its own thread because read blocks. Any bytes read within the wait mark the line as
 * usable.
 */
class MicReadProbe implements Runnable {
   final TargetDataLine line;
   final AtomicBoolean readOk;
   final MicScanTask owner;

   MicReadProbe(MicScanTask owner, TargetDataLine line, AtomicBoolean readOk) {
      this.owner = owner;
      this.line = line;
      this.readOk = readOk;
   }

   public void run() {
      try {
         Log.info((Object)("Starting target data line: " + this.line));
         this.line.start();
         byte[] buffer = new byte[2];
         if(this.line.read(buffer, 0, buffer.length) > 0) {
            Log.info((Object)"Was able to read bytes so returning this as ok without checking levels");
            this.readOk.set(true);
         } else {
            Log.info((Object)"Nothing read from line so failing.");
         }

         this.line.stop();
         this.line.flush();
         // Notifies under readOk's monitor. If an exception skips this, the waiter's timed wait
         // still ends.
         synchronized(this.readOk) {
            this.readOk.notify();
         }
      } catch (Exception e) {
         Log.info((Object)"Ignoring line after exception.");
         Log.logException(e);
      }

   }
}
