/*
 * Adapter that gives the side panel a new logger and encoder on each call, properties from the
 * body's settings, and an exit hook.
 */
package com.lorromex.editor.body;

import com.lorromex.SidePanel.Application;
import com.lorromex.SidePanel.Encoder;
import com.lorromex.SidePanel.Logger;
import com.lorromex.common.CaptureTmpDir;
import com.lorromex.editor.EditorController;

class SidePanelApplication implements Application{
  SidePanelApplication(SidePanelBody body, String tempFolder){
    this.body=body;
    this.tempPath=tempFolder;
  }
  final String tempPath;
  final SidePanelBody body;

  public Logger getLogger() {
    return new SidePanelLogger(this);
  }

  public Encoder getEncoder() {
    return new SidePanelEncoder(this);
  }

  public String getProperty(String key) {
    return body.settings.getProperty(key);
  }

  public void exit(boolean normalTermination) {
    // The temp folder is cleaned only on normal termination; the editor closes in both cases.
    if(normalTermination){
      CaptureTmpDir.cleanUp(tempPath);
    }
    EditorController.closeEditor();
  }

}
