/*
 * Keyboard control for the recorder while it is in the RecordSection state, and in no other state.
 * The left and right arrows move between sections, Space toggles recording and playback, and
 * Delete or Backspace restarts or redoes the section.
 */
package com.lorromex.script;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class RecordKeyHandler extends KeyAdapter
{
   final ScriptRecorder recorder;

   RecordKeyHandler(final ScriptRecorder recorder) {
      super();
      this.recorder = recorder;
   }

   @Override
   public void keyPressed(final KeyEvent keyEvent) {
      if (this.recorder.m_state != ScriptRecorder.State.RecordSection) {
         return;
      }
      // Key codes 39, 37 and 32 are KeyEvent.VK_RIGHT, VK_LEFT and VK_SPACE, and each handled key
      // is consumed.
      if (keyEvent.getKeyCode() == 39) {
         keyEvent.consume();
         this.recorder.nextSection();
      }
      else if (keyEvent.getKeyCode() == 37) {
         keyEvent.consume();
         this.recorder.previousSection();
      }
      else if (keyEvent.getKeyCode() == 32) {
         keyEvent.consume();
         if (this.recorder.isRecording()) {
            this.recorder.pauseSection();
         }
         else if (this.recorder.isPlaying()) {
            this.recorder.pauseSection();
         }
         else if (this.recorder.m_demoSections.hasAudio(this.recorder.m_currentSection)) {
            this.recorder.playSection();
         }
         else {
            this.recorder.recordSection();
         }
      }
      else if (keyEvent.getKeyCode() == 127 || keyEvent.getKeyCode() == 8) {
         if (this.recorder.isRecording()) {
            this.recorder.restartSection();
         }
         else if (this.recorder.m_demoSections.hasAudio(this.recorder.m_currentSection)) {
            // Playback is paused before the redo starts.
            if (this.recorder.isPlaying()) {
               this.recorder.pauseSection();
            }
            this.recorder.redoSection();
         }
      }
   }
}
