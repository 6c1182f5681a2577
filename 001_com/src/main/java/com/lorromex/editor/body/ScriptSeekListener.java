/*
 * On each action event, finds the script section whose span contains the body's current position.
 * It then shows a tooltip for that section, anchored at the section's start on the timeline.
 * Sections are numbered from 1 in list order, and nothing happens if that section's tooltip is
 * already showing. ScriptSeekRunnable, passed with the tooltip, records the section and hides the
 * position bar.
 */
package com.lorromex.editor.body;

import com.lorromex.common.FormUtils;
import com.lorromex.common.SpanHolder;
import com.lorromex.common.TimeSpan;
import com.lorromex.editor.Editor;
import com.lorromex.modify.ScriptSection;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ScriptSeekListener implements ActionListener {
  final String format;
  final int maxLength;
  final Edit2Body body;

  ScriptSeekListener(Edit2Body body, String format, int maxLength) {
    this.body = body;
    this.format = format;
    this.maxLength = maxLength;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    int i = 0;
    for (ScriptSection section : this.body.selections.getSections()) {
      // The counter is raised before the length check, so sections without length still take a
      // number. For example, the third section shows NUM 3 even if the second has no length.
      i++;
      if (!section.hasLength(this.body.selections))
        continue;
      TimeSpan span = section.getSpan(this.body.selections);
      if (!SpanHolder.containsPoint(span, this.body.position)) {
        continue;
      }
      if (this.body.tooltipSection == section) {
        return;
      }
      // Other window manager windows are hidden before the new tooltip is shown.
      Editor.getWindowManager().hideAll();
      int x = this.body.timeline.timeToX(span.getStart());
      Rectangle anchor = Edit2Body.convertRect(this.body, new Rectangle(x, 0, 1, 0));
      String text = section.getText();
      if ((text == null) || (text.isEmpty()))
        text = this.body.properties.getText(this.body.configPrefix, "script.seek.tooltip.notext", "");
      String tooltip = FormUtils.format(this.format, FormUtils.params(new Object[]{"NUM", Integer.valueOf(i), "TEXT", FormUtils.escape(text, this.maxLength)}));
      Editor.getWindowManager().showTooltip(tooltip, null, anchor, 0, null, new ScriptSeekRunnable(this, section));
      // Only the first section containing the position gets a tooltip.
      break;
    }
  }
}
