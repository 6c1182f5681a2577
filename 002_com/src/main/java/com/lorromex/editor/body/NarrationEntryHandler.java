/*
 * Acts on links for one narration section: trimming to the section, editing its caption text,
 * seeking, or selecting it with trim handles. When ignoreTrim is set, the edit body's playPosition
 * and toolType are left alone, but the applet calls still happen.
 */
package com.lorromex.editor.body;

import com.lorromex.capture.CaptureApplet;
import com.lorromex.common.ActionHandlerBase;
import com.lorromex.common.Log;
import com.lorromex.editor.EditorController;
import com.lorromex.editor.body.EditBody.ToolType;
import com.lorromex.editor.gui.CaptionEditorDialog;

import java.awt.EventQueue;

class NarrationEntryHandler extends ActionHandlerBase {
  NarrationEntryHandler(ScriptSectionCollector outer, long startTime, long endTime, long mediaLength, String script, int sectionIndex, long playPos, boolean ignoreTrim){
    owner=outer;
    this.startTime=startTime;
    this.endTime=endTime;
    this.mediaLength=mediaLength;
    this.sectionTitle=script;
    this.sectionIndex=sectionIndex;
    this.seekStart=playPos;
    this.ignoreTrim=ignoreTrim;
  }

  final ScriptSectionCollector owner;
  final long startTime, endTime, mediaLength, seekStart;
  final String sectionTitle;
  final int sectionIndex;
  final boolean ignoreTrim;

  @Override
  public void onAction(String name, String value) {
    CaptureApplet applet = (CaptureApplet) AppletBody.getApplet();

    if (name.equals("absorbSilence")) {
      // The end is passed as endTime + 1, so a section from 1000 to 2000 gives 1000 to 2001. The
      // follow-up task is queued on the event thread after the trim is set.
      applet.setTrimRange(startTime, endTime + 1);
      EventQueue.invokeLater(new DeferredSectionTask(this));
    } else if (name.equals("editsection")) {
      EditorController.showPanelDialog(new CaptionEditorDialog(sectionTitle, new PromptResultHandler(this)).getPanel());
    } else {
      // seekstart and seekpoint both go to the stored play position. An unknown value is only
      // logged, yet toolType is still set below.
      if (value.equals("seekstart")) {
        seekTo(applet, seekStart);
      } else if (value.equals("seekend")) {
        seekTo(applet, endTime);
      } else if (value.equals("seekpoint")) {
        seekTo(applet, seekStart);
      } else if (value.equals("seekselect")) {
        Log.info("Setting trim handles: " + seekStart + " - " + (endTime + 1));
        if(!ignoreTrim)owner.editBody.playPosition = seekStart;
        applet.setTrimHandles("setTrimHandles", seekStart, endTime + 1);
      } else {
        Log.warn("Don't now how to deal with narration entry link: " + name + ":" + value);
      }

      if(!ignoreTrim)owner.editBody.toolType = ToolType.demosection;
    }
  }

  private void seekTo(CaptureApplet applet, long playPoint){
    if(!ignoreTrim)owner.editBody.playPosition = playPoint;
    applet.scheduleSeek(playPoint);
  }

}
