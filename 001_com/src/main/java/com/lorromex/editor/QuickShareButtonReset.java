/*
 * Saves a button's icon and text when it is built, so that running it later restores them after
 * the copy action has swapped in its toggled look.
 */
package com.lorromex.editor;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Resets the copy button when toggling.
 */
class QuickShareButtonReset implements Runnable
{
  final QuickShareEntry entry;
  final JButton button;

  Icon originalIcon;
  String originalText;

  QuickShareButtonReset(QuickShareEntry entry, JButton button)
  {
    this.entry = entry;
    this.button = button;

    // These values are read once here, so the button must not already be toggled when this is
    // built.
    originalIcon = this.button.getIcon();
    originalText = this.button.getText();
  }

  public void run()
  {
    button.setIcon(originalIcon);
    button.setText(originalText);
  }
}
