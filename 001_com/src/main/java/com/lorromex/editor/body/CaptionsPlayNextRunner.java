/*
 * Puts the caret at the start of the row after the selected one; it relies on a row existing after
 * selectedIndex.
 */
package com.lorromex.editor.body;

import com.lorromex.captions.CaptionEditor;

class CaptionsPlayNextRunner implements Runnable {
   final Edit2CaptionsBody captionsBody;

   CaptionsPlayNextRunner(Edit2CaptionsBody edit2CaptionsBody) {
      captionsBody = edit2CaptionsBody;
   }

   @Override
   public void run() {
      ((CaptionEditor) captionsBody.captionRows.get(captionsBody.selectedIndex + 1)).placeCaretAt(0);
   }
}
