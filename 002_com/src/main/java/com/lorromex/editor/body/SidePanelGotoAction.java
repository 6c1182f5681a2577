package com.lorromex.editor.body;

import com.lorromex.common.Log;
import com.lorromex.common.PropertyWriter;

class SidePanelGotoAction implements PropertyWriter{
  SidePanelGotoAction(DetailBody body){
    this.body=body;
  }
  final DetailBody body;

  public void setProperty(String key, String property) {
    try {
      body.gotoSide(key.split(":")[1]);
    } catch (Exception e) {
      Log.error("Failed to goto side panel for action: " + key.split(":")[1], e);
    }
  }
}
