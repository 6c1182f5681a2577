/*
 * Finds the combo box registered under the name "sort" among the HTML panes' components and
 * attaches a sort listener to it, or only logs a warning when no such box is registered.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Logger;

import javax.swing.JComboBox;

class SortBoxListener implements Runnable {
  final RecordingsBody body;

  SortBoxListener(RecordingsBody b) {
    this.body = b;
  }

  public void run() {
    JComboBox view = (JComboBox) com.lorromex.common.HtmlPanes.getNamedComponents().get("sort");
    if (view == null) {
      Logger.warn("Failed to get sort select box.");
      return;
    }
    view.addActionListener(new SortSelectionListener(this, view));
  }
}
