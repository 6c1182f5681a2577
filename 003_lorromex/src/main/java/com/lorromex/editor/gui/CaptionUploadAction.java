/*
 * Loads a captions file for the selected caption language and passes the result to a
 * CaptionLanguageCallback. The title is the user's text, or the language itself when that text is
 * empty.
 */
package com.lorromex.editor.gui;

import com.lorromex.capture.tasks.CaptionsFileLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CaptionUploadAction implements ActionListener {    
    final ActionPanelController panel;
    
    CaptionUploadAction(ActionPanelController panel){
      this.panel = panel;
    }
    public void actionPerformed(ActionEvent arg0) {
      // The combo must hold CaptionLanguage items, because both the title fallback and cl.name()
      // dereference this value.
      ActionPanel.CaptionLanguage cl = (ActionPanel.CaptionLanguage) panel.captionLanguageCombo
          .getSelectedItem();
      String captionTitle = panel.captionTitleField.getText();

      // without a title the language's display name is used
      if (captionTitle == null || captionTitle.length() == 0)
        captionTitle = cl.toString();

      // The loader runs directly on the calling thread and gets the constant name from cl.name(),
      // not the display string.
      new CaptionsFileLoader(panel.getPanel(),
          panel.videoId, captionTitle, cl.name(),
          new CaptionLanguageCallback(this)).run();
    }
  }
