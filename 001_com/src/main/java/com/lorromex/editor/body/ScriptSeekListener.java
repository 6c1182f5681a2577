package com.lorromex.editor.body;

import com.lorromex.common.FormUtils;
import com.lorromex.common.SpanHolder;
import com.lorromex.common.TimeSpan;
import com.lorromex.editor.Editor;
import com.lorromex.modify.ScriptSection;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

/**
 * On each action event, finds the first script section with length whose span contains the
 * playback position. It shows a tooltip numbered by that section's place.
 */
class ScriptSeekListener implements ActionListener {
  final String format;
  final int maxLength;
  final Edit2Body body;

  ScriptSeekListener(Edit2Body paramEdit2Body, String paramString, int paramInt) {
    this.body = paramEdit2Body;
    this.format = paramString;
    this.maxLength = paramInt;
  }

  @Override
  public void actionPerformed(ActionEvent paramActionEvent) {
    int i = 0;
    for (ScriptSection localScriptSection : (List<ScriptSection>) this.body.selections.getSections()) {
      // i counts every section, including those without length, so NUM is the 1-based list
      // position. The third section gives NUM 3 even if the second is empty.
      i++;
      if (!localScriptSection.hasLength(this.body.selections))
        continue;
      TimeSpan localTimeSpan = localScriptSection.getSpan(this.body.selections);
      if (!SpanHolder.containsPoint(localTimeSpan, this.body.position)) {
        continue;
      }
      // When this section's tooltip is already showing, nothing is hidden or shown again.
      if (this.body.tooltipSection == localScriptSection) {
        return;
      }
      Editor.getWindowManager().hideAll();
      int j = this.body.timeline.timeToX(localTimeSpan.getStart());
      // The anchor is 1 pixel wide and 0 high, at the pixel of the section start.
      Rectangle localRectangle = Edit2Body.convertRect(this.body, new Rectangle(j, 0, 1, 0));
      String str1 = localScriptSection.getText();
      if ((str1 == null) || (str1.isEmpty()))
        str1 = this.body.properties.getText(this.body.configPrefix, "script.seek.tooltip.notext", "");
      String str2 = FormUtils.format(this.format, FormUtils.params(new Object[]{"NUM", Integer.valueOf(i), "TEXT", FormUtils.escape(str1, this.maxLength)}));
      Runnable localObject = new ScriptSeekRunnable(this, localScriptSection);
      Editor.getWindowManager().showTooltip(str2, null, localRectangle, 0, null, (Runnable) localObject);
      // Only the first matching section is shown.
      break;
    }
  }
}
