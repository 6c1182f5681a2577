/*
 * Webcam-hiding tool: it previews and records hidewebcam selections over a span. configure marks
 * the edited selection's key disabled through ModSelectedToggleable, and reset enables it again.
 * asExportConfig previews with a WebcamHideSelection. createSelection resizes the edited selection
 * or adds a new one, refusing a zero-length new span. A span counts as changed when nothing is
 * being edited or its start or length differs.
 */
package com.lorromex.edit.tools;

import com.lorromex.ExportConfig;
import com.lorromex.common.AudioPeak;
import com.lorromex.common.TimeSpan;
import com.lorromex.edit.EditController;
import com.lorromex.edit.ModEditToolBase;
import com.lorromex.modify.ModSelectedToggleable;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.ModSelections.Selection;
import com.lorromex.modify.ModSelections.Type;

public class HideWebcam extends ModEditToolBase {

  public HideWebcam() {
  }

  @Override
  protected long getCurrentTime() {
    return editContext.getCurrentSpan().getEnd();
  }

  @Override
  public AudioPeak getPeak(long width, long totalDuration) {
    if (span != null)
      return new AudioPeak(span, true, false);
    else
      return super.getPeak(width, totalDuration);
  }

  @Override
  public void configure(int i, ModSelections.Selection selection, String typeName, TimeSpan targetSpan) {
    super.configure(i, selection, typeName, targetSpan);
    // The key stays disabled until reset reverses this call.
    ModSelectedToggleable.setDisabled(key, true);
  }

  @Override
  public void reset() {
    super.reset();
    ModSelectedToggleable.setDisabled(key, false);
  }

  @Override
  public ExportConfig asExportConfig(EditController editor, TimeSpan targetSpan) {
    audioSource = new WebcamHideSelection(this, editor.getSelections());
    selection = new ModSelections.Selection(targetSpan.getStart(), targetSpan.getEnd(), ModSelections.Type.hidewebcam, 0, 0);
    return editor.previewSelection(selection, audioSource, editContext.getOverlayTrack(), editContext.getStyleService());
  }

  @Override
  public void onSpanChanged(TimeSpan targetSpan) {
    super.onSpanChanged(targetSpan);
    editContext.setEditable(isChanged(targetSpan));
  }

  @Override
  public boolean isModified() {
    return (editedSelection == null || isChanged(editContext.getCurrentSpan())) && !hasError();
  }

  private boolean isChanged(TimeSpan targetSpan) {
    return (editedSelection == null ||
        targetSpan.getStart() != editedSelection.getStartMS() ||
        targetSpan.getEnd() != editedSelection.getLengthMS());
  }

  @Override
  public boolean createSelection(ModSelections selections, String typeName, TimeSpan targetSpan) {
    if (editedSelection != null) {
      // An edited selection keeps its slot and only gets the new start and length.
      selections.resizeSelection(index, targetSpan.getStart(), targetSpan.getEnd(), 0);
      return true;
    }
    else {
      if (targetSpan.getEnd() == 0)
        return false;
      selections.addSelection(new ModSelections.Selection(targetSpan.getStart(), targetSpan.getEnd(), ModSelections.Type.hidewebcam, 0, 0));
      return true;
    }
  }
}
