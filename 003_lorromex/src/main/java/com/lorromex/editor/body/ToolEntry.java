package com.lorromex.editor.body;

import com.lorromex.editor.gui.HtmlView;

// A tool is each editing section that is added as tools are applied in the
// EditBody.
class ToolEntry {
  EditBody.ToolType toolType;
  String title;
  boolean enabled;
  boolean selected;
  String tooltip;
  String sectionId;
  /**
   * This panel is added to the tool panel and refreshed with updateText.
   */
  HtmlView panel;
}
