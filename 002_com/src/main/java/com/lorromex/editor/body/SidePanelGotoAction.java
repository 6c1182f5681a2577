/*
 * Opens a side panel on the detail body from a key of the form goto:name, either written as a
 * property or built from sideKey by perform.
 */
package com.lorromex.editor.body;

import com.lorromex.common.Log;
import com.lorromex.common.PropertyWriter;
import com.lorromex.editor.Action;

class SidePanelGotoAction implements PropertyWriter, Action {
  SidePanelGotoAction(DetailBody body){
    this.body=body;
  }
  final DetailBody body;
  String sideKey;

  /** As a go-back: opens the side panel sideKey again. */
  SidePanelGotoAction(DetailBody body, String sideKey){
    this(body);
    this.sideKey=sideKey;
  }

  public void perform() {
    setProperty("goto:" + sideKey, null);
  }

  public void setProperty(String key, String property) {
    try {
      // Uses the text between the first and second colon, so "goto:notes" gives "notes"; any
      // failure is logged.
      body.gotoSide(key.split(":")[1]);
    } catch (Exception e) {
      Log.error("Failed to goto side panel for action: " + key.split(":")[1], e);
    }
  }
}
