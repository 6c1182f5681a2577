/*
 * Finds the combo box registered under the name "sort" and attaches a ComboSelectionListener to
 * it. If none is registered, a warning is logged and nothing changes.
 */
package com.lorromex.editor.body;

import com.lorromex.common.HtmlUtils;
import com.lorromex.common.Log;

import javax.swing.JComboBox;

class SortBoxInstaller implements Runnable {
  SortBoxInstaller(RecordingsBody body){
    this.body=body;
  }

  final RecordingsBody body;

  public void run() {

    JComboBox sortBox = (JComboBox) HtmlUtils.getNamedComponents().get("sort");

    if (sortBox == null) {
      Log.warn("Failed to get sort select box.");
      return;
    }

    sortBox.addActionListener(new ComboSelectionListener(this, sortBox));
  }
}
