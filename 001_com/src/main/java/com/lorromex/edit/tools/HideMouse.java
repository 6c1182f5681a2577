package com.lorromex.edit.tools;

import com.lorromex.ExportConfig;
import com.lorromex.common.AudioPeak;
import com.lorromex.common.TimeSpan;
import com.lorromex.edit.EditController;
import com.lorromex.edit.ModEditToolBase;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.ModSelections.Selection;
import com.lorromex.modify.ModSelections.Type;
import com.lorromex.modify.MouseHideMod;

public class HideMouse extends ModEditToolBase {
  public HideMouse() {
  }

  @Override
  protected long getCurrentTime() {
    return playback.getDefaultSpan().getEnd();
  }

  @Override
  public AudioPeak getPeak(long width, long totalDuration) {
    if (highlight != null)
      return new AudioPeak(highlight, true, false);
    else
      return super.getPeak(width, totalDuration);
  }

  @Override
  public void configure(int i, ModSelections.Selection selection, String typeName, TimeSpan targetSpan) {
    super.configure(i, selection, typeName, targetSpan);
    // Set while an existing selection is edited; reset clears it again.
    MouseHideMod.setHidden(stateKey, true);
  }

  @Override
  public void reset() {
    super.reset();
    MouseHideMod.setHidden(stateKey, false);
  }

  @Override
  public ExportConfig asExportConfig(EditController editor, TimeSpan targetSpan) {
    audioSource = new MouseHideSelection(this, editor.getSelections());
    // The preview selection is rebuilt from the current span on every call.
    selection = new ModSelections.Selection(targetSpan.getStart(), targetSpan.getEnd(), ModSelections.Type.removemouse, 0, 0);
    return editor.previewSelection(selection, audioSource, playback.getTimeline(), playback.getViewOptions());
  }

  @Override
  public void onSpanChanged(TimeSpan targetSpan) {
    super.onSpanChanged(targetSpan);
    playback.setSaveEnabled(isChanged(targetSpan));
  }

  @Override
  public boolean isModified() {
    // A new selection can be saved unless in error; an existing one only after its start or length
    // changed.
    return (existing == null || isChanged(currentSpan)) && !hasError();
  }

  private boolean isChanged(TimeSpan targetSpan) {
    return (existing == null ||
        targetSpan.getStart() != existing.getStart() ||
        targetSpan.getEnd() != existing.getEnd());
  }

  @Override
  public boolean createSelection(ModSelections selections, String typeName, TimeSpan targetSpan) {
    if (existing != null) {
      // An existing selection is updated even with zero length.
      selections.updateSelection(selectionIndex, targetSpan.getStart(), targetSpan.getEnd(), 0);
      return true;
    }
    else {
      // An empty span is rejected only when adding a new selection.
      if (targetSpan.getEnd() == 0)
        return false;
      selections.addSelection(new ModSelections.Selection(targetSpan.getStart(), targetSpan.getEnd(), ModSelections.Type.removemouse, 0, 0));
      return true;
    }
  }
}
