package com.lorromex.edit.overlay.editors.text;

import java.awt.Font;

// used to encapsulate information in text resize calculations

class FontLayout
{
  /**
   * Returned by TextEditor.fitFont and passed on to applyFitResult.
   */
  Font font;        // fitted font
  int valueIndex;   // maximum text width for the fitted font
  int lineCount;
}
