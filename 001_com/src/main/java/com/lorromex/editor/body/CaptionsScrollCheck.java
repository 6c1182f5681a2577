/*
 * Queues CaptionsScrollAdjuster for one more event-queue pass, so the visibility check for the
 * given row runs after the work already queued.
 */
package com.lorromex.editor.body;

import com.lorromex.captions.CaptionEditor;

import java.awt.EventQueue;

class CaptionsScrollCheck implements Runnable {
   final CaptionEditor section;
   final Edit2CaptionsBody captionsBody;

   CaptionsScrollCheck(Edit2CaptionsBody edit2CaptionsBody, CaptionEditor captionEditor) {
      captionsBody = edit2CaptionsBody;
      section = captionEditor;
   }

   @Override
   public void run() {
      EventQueue.invokeLater(new CaptionsScrollAdjuster(this));
   }
}
