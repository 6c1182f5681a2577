/*
 * Settles any active tool, then queues hiding the editor so it happens after the current event
 * finishes.
 */
package com.lorromex.editor.body;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.edit.overlay.Overlay;

import java.awt.EventQueue;

class ToolButtonListener implements ActivationListener {
  final Edit2ShotBody body;

  ToolButtonListener(final Edit2ShotBody body) {
    this.body = body;
  }
  
  @Override
  public void onActivate(EditButton controlView) {
    if (body.activeTool != null) {
      boolean runActive = true;
      Overlay overlay = body.getActiveOverlay();
      // Unlike the overlay type buttons, a steps overlay here is always deselected rather than
      // run, without checking StepsOverlay's skip-deactivate setting.
      if ( (null != overlay) && (Overlay.Type.steps == overlay.getType()) ) {
        runActive = false;
        body.clearSelection();
      }
      if (runActive) {
        body.runActiveTool();
      }
    }
    EventQueue.invokeLater( new ToolButtonDone(this) );
  }
}
