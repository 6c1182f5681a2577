package com.lorromex.script;

import com.lorromex.common.HtmlPanes;
import com.lorromex.common.Logger;

import java.util.Map;

import javax.swing.JButton;

/**
 * The record and clear buttons embedded in the silence-sample page's HTML.
 */
class SilenceButtons
{
   final ScriptRecorder recorder;

   SilenceButtons(final ScriptRecorder recorder) {
      this.recorder = recorder;
      Map components = HtmlPanes.getComponents();
      JButton recordButton = (JButton)components.get("recordSilenceButton");
      JButton clearButton = (JButton)components.get("clearSilenceButton");
      if (recordButton != null) {
         recordButton.addActionListener(new SilenceRecordListener(this));
      } else {
         Logger.warn("Failed to find recordSilenceButton component in HTML!!!!");
      }
      if (clearButton != null) {
         clearButton.addActionListener(new SilenceClearListener(this));
      }
   }
}
