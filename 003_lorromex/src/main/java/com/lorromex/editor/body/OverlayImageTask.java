/*
 * Runs once the choice page is loaded and selects the saved transitionType in the page's HTML
 * document, defaulting to "transition.at.edit.fade". For the "overlayimg" action it also enables
 * or disables arg2 and arg4 from imageEnabled and watches the arg1 radio button through an
 * OverlayRadioListener.
 */
package com.lorromex.editor.body;

import com.lorromex.common.HtmlPanes;
import com.lorromex.editor.EditorManager;

import java.awt.Component;
import java.util.Map;

import javax.swing.JRadioButton;
import javax.swing.text.html.HTMLDocument;

class OverlayImageTask implements Runnable {
  final ChoiceBody owner;

  final String action;

  OverlayImageTask(ChoiceBody owner,
      String action) {
    this.owner = owner;
    this.action = action;
  }

  @Override
  public void run() {
    HTMLDocument doc = (HTMLDocument) owner.body.page.getPane().getDocument();
    HtmlPanes.select((String) EditorManager.getSettings()
        .getValue("transitionType",
            (Object) "transition.at.edit.fade"), doc);
    // Every other action only gets the transition selection.
    if (action.equals("overlayimg")) {
      final Map els = HtmlPanes.getComponents();
      ((Component) els.get("arg2")).setEnabled(owner.body.imageEnabled);
      ((Component) els.get("arg4")).setEnabled(owner.body.imageEnabled);
      
      // The casts assume the overlay page provides arg1, arg2 and arg4; a missing one throws.
      final JRadioButton custimgRadio = (JRadioButton) els.get("arg1");
      custimgRadio.addChangeListener(new OverlayRadioListener(this, els, custimgRadio));
    }
  }
}
