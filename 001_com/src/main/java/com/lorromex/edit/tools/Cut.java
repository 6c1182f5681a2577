/*
 * Cut tool: it previews and records the removal of a span. asExportConfig builds a preview from
 * CutOffsetSelections and a cut selection. createSelection puts the span on the paste clipboard
 * and then adds a cut selection, flagged as a script edit when the cut meets an active script
 * section as tested below. The tool can be neither moved nor resized.
 */
package com.lorromex.edit.tools;

import com.lorromex.ExportConfig;
import com.lorromex.common.AudioPeak;
import com.lorromex.common.SpanHolder;
import com.lorromex.common.TimeSpan;
import com.lorromex.edit.EditController;
import com.lorromex.edit.ModEditToolBase;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.ModSelections.Selection;
import com.lorromex.modify.ModSelections.Type;
import com.lorromex.modify.PasteInfo;
import com.lorromex.modify.ScriptSection;


public class Cut extends ModEditToolBase {
  @Override
  public AudioPeak getPeak(long width, long totalDuration) {
    TimeSpan effectiveSpan = editContext.getTimeSpan();
    // When the edit context has a span, the peak covers that span with both flags set; otherwise
    // the base peak is used.
    if (effectiveSpan != null) {
      SpanHolder span = new SpanHolder(effectiveSpan);
      return new AudioPeak(span.materialize(), true, true);
    }

    return super.getPeak(width, totalDuration);
  }

  @Override
  public boolean isMovable() {
    return false;
  }

  @Override
  public boolean isResizable() {
    return false;
  }

  @Override
  protected long getCurrentTime() {
    // While an existing cut is being edited, its length is used; otherwise the length of the
    // current span is used.
    if (editedSelection != null) {
      return editedSelection.getLengthMS();
    }
    else {
      return editContext.getCurrentSpan().getEnd();
    }
  }

  @Override
  public ExportConfig asExportConfig(EditController editor, TimeSpan targetSpan) {
    this.audioSource = new CutOffsetSelections(this, editor.getSelections(), targetSpan);
    // The last argument is the negated length, so a span of length 3000 gives -3000.
    this.selection = new ModSelections.Selection(targetSpan.getStart(), targetSpan.getEnd(), ModSelections.Type.cut, 0L, -targetSpan.getEnd());
    return editor.previewSelection(selection, audioSource, editContext.getOverlayTrack(), editContext.getStyleService());
  }

  @Override
  public boolean createSelection(ModSelections selections, String typeName, TimeSpan targetSpan) {
    if (targetSpan.getEnd() == 0)
      return false;
    PasteInfo.setClipboard(new PasteInfo(selections, targetSpan));

    // A TimeSpan holds a start and a length, so the end is the start plus getEnd(); for example,
    // start 2000 and length 500 give end 2500.
    long start = targetSpan.getStart(), end = targetSpan.getStart() + targetSpan.getEnd();
    boolean wasScriptEdit = false;
    for (ScriptSection section : selections.getScriptSections()) {
      if (!section.isActive(selections))
        continue;
      TimeSpan span = section.getSpan(selections);

      // The cut counts as a script edit when it starts inside the section and either ends outside
      // it or shares the section's start or end. For example, with a section at 1000 and length
      // 2000 (ending at 3000), a cut from 1500 to 3500 counts, while a cut from 1500 to 2500 does
      // not.
      if (SpanHolder.containsPoint(span, start) &&
          (!SpanHolder.containsPoint(span, end) ||
              span.getStart() == start ||
              span.getStart() + span.getEnd() == end)) {
        // One matching active section is enough, so the loop stops at the first one.
        wasScriptEdit = true;
        break;
      }
    }
    this.currentSelection = new ModSelections.Selection(targetSpan.getStart(), targetSpan.getEnd(), ModSelections.Type.cut, 0L, -targetSpan.getEnd()).setScriptEdit(wasScriptEdit);

    selections.addSelection(currentSelection);
    return true;
  }
}
