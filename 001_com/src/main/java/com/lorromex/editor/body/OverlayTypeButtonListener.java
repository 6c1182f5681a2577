/*
 * Settles any active tool, then opens the shot overlay editor for the screen type, or for other
 * types queues that type's editor on the screen selection's first active overlay.
 */
package com.lorromex.editor.body;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.edit.OverlayedSelection;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.overlays.StepsOverlay;

class OverlayTypeButtonListener implements ActivationListener {
  final Overlay.Type type;
  final Edit2ShotBody body;

  OverlayTypeButtonListener(final Edit2ShotBody body, final Overlay.Type type) {
    this.body = body;
    this.type = type;
  }

  @Override
  public void onActivate(EditButton controlView) {
    if (body.activeTool != null) {
      boolean runActive = true;
      Overlay overlay = body.getActiveOverlay();
      // A steps overlay is deselected instead of run, unless StepsOverlay reports skip-deactivate,
      // in which case it runs like any other tool.
      if ( (null != overlay) && (Overlay.Type.steps == overlay.getType())
          && (! StepsOverlay.isSkipDeactivate() )) {
        runActive = false;
        body.clearSelection();
      }
      if (runActive) {
        body.runActiveTool();
      }
    }
    if (type == Overlay.Type.screen) {
      body.openOverlayEditor(body.getShotOverlay());
    }
    else {
      OverlayedSelection selection = body.findSelectionOfType(Overlay.Type.screen);
      if (null != selection) {
        // Without a screen selection nothing opens.
        Overlay overlay = selection.getActiveOverlays().iterator().next();
        body.openOverlayLater(type, overlay);
      }
    }
  }
}
