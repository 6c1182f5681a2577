/*
 * Handles the captions play button. On a placeholder row it splits the section at once. Otherwise
 * it records the selected row as splitIndex and highlights that row. It then queues
 * CaptionPlayAfterStartRunner, so the selection update and the split window happen on a later
 * event-queue pass.
 */
package com.lorromex.editor.body;

import com.lorromex.captions.CaptionEditor;
import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

import java.awt.EventQueue;

class CaptionPlayButtonListener implements ActivationListener {
   final Edit2CaptionsBody captionsBody;

   CaptionPlayButtonListener(Edit2CaptionsBody edit2CaptionsBody) {
      captionsBody = edit2CaptionsBody;
   }

   @Override
   public void onActivate(EditButton button) {
      if (((CaptionEditor) captionsBody.captionRows.get(captionsBody.selectedIndex)).isPlaceholder()) {
         captionsBody.splitSection();
      } else {
         captionsBody.splitIndex = captionsBody.selectedIndex;
         ((CaptionEditor) captionsBody.captionRows.get(captionsBody.selectedIndex)).onHighlightChanged(true);
         EventQueue.invokeLater(new CaptionPlayAfterStartRunner(this));
      }
   }
}
