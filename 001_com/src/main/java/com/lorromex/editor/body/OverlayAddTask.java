/*
 * Builds the tool named after the overlay type and casts it to OverlayAdd, then shows its edit
 * control for the stored overlay and starts it with no overlay focused.
 */
package com.lorromex.editor.body;

import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.tools.OverlayAdd;

/**
 * Starts an overlay add tool for the given overlay type and overlay.
 */
class OverlayAddTask implements Runnable {
  final Overlay overlay;
  final Overlay.Type overlayType;
  final Edit2ShotBody body;

  OverlayAddTask(final Edit2ShotBody body,final Overlay.Type type,final Overlay overlay) {
    this.body = body;
    this.overlayType = type;
    this.overlay = overlay;
  }

  @Override
  public void run() {
    // A type whose tool is not an OverlayAdd fails here with ClassCastException.
    final OverlayAdd tool = (OverlayAdd) body.createTool(overlayType.getToolType(), overlayType.name());
    tool.showEditControl(this.overlay);
    body.setFocusedOverlay(null);
    body.startTool(tool, false);
  }

}
