/*
 * Supplies, as a time span, the stretch of the recording covered by the script sections from index
 * through endIndex, with both read live from the body's selections.
 */
package com.lorromex.editor.body;

import com.lorromex.common.TimeSpan;
import com.lorromex.modify.ScriptSection;

class ScriptSectionRange implements TimeSpan {
  final int index;
  final int endIndex;
  final Edit2ScriptBody body;
  ScriptSectionRange(Edit2ScriptBody body, int index, int endIndex) { this.body = body; this.index = index;this.endIndex = endIndex; }
  
  @Override
  public long getStart()
  {
    return this.body.selections.getScriptSections().get(this.index).getSpan(this.body.selections).getStart();
  }
  
  @Override
  public long getEnd() {
    ScriptSection section = this.body.selections.getScriptSections().get(this.endIndex);
    TimeSpan span = section.getSpan(this.body.selections);
    // Despite its name, this returns a length measured from getStart, less the last section's
    // silence; for example, a first start of 1000, a last span of 4000 plus 2000 and silence of
    // 500 give 4500.
    return span.getStart() + span.getEnd() - getStart() - section.computeSilence(this.body.selections);
  }
}
