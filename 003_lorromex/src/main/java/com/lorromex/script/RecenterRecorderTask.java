/*
 * Keeps the recorder window's centre in place after its size changes, by moving its top-left
 * corner.
 */
package com.lorromex.script;

import java.awt.Dimension;

class RecenterRecorderTask implements Runnable
{
   final ScriptRecorder recorder;
   final Dimension size;

   RecenterRecorderTask(final ScriptRecorder recorder, final Dimension size) {
      this.recorder = recorder;
      this.size = size;
   }

   /**
    * size holds the earlier size. For example, a window 400 wide at x=100 that grows to 500 moves
    * to 100+200−250 = 50. Coordinates are clamped at 0.
    */
   public void run() {
      if (!this.recorder.getSize().equals(this.size)) {
         this.recorder.setLocation(Math.max(0, this.recorder.getX() + this.size.width / 2 - this.recorder.getWidth() / 2), Math.max(0, this.recorder.getY() + this.size.height / 2 - this.recorder.getHeight() / 2));
      }
   }
}
