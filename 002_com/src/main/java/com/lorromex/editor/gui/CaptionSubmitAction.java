/*
 * Loads a caption file for the action panel's capture in the language chosen in the combo. The
 * segment takes its name from the title field, or from the language's display text when that field
 * is empty or null.
 */
package com.lorromex.editor.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.lorromex.capture.tasks.CaptionFileLoader;

class CaptionSubmitAction implements ActionListener {
  final ActionPanel owner;

  CaptionSubmitAction(ActionPanel owner) {
    this.owner = owner;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    final ActionPanel.CaptionLanguage language = (ActionPanel.CaptionLanguage) this.owner.captionLanguageCombo.getSelectedItem();
    String segment = this.owner.captionTitleField.getText();
    if (segment == null || segment.length() == 0) {
      segment = language.toString();
    }
    // The language code passed is name(), while the fallback segment uses toString(); run() is
    // called directly rather than handed to a thread.
    new CaptionFileLoader(this.owner.getPanel(),
        this.owner.captureId,
        segment,
        language.name(),
        new CaptionLoadCallback(this)).run();
  }
}
