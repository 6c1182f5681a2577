package com.lorromex.editor.body;

import com.lorromex.editor.gui.HtmlView;

/**
 * A history entry of the edit screen: the tool entry plus the label and template it shows and
 * the editor panel of its tool.
 */
class ToolState extends ToolEntry {
  String label;
  /** The entry's template when its title shows. */
  String value;
  HtmlView editor;
}
