package com.lorromex.editor.body;

import com.lorromex.common.ActionHandlerBase;
import com.lorromex.common.PropertyStore;

import java.awt.EventQueue;
import java.awt.image.BufferedImage;

/**
 * Handles the "screenshot:KIND" links of the shot page: shows the working state, then exports the
 * shot with its overlays as KIND says (clipboard-image, clipboard-html, clipboard-link or save).
 */
class ScreenShotCommand extends ActionHandlerBase {
  final ShotBody shotBody;
  final PropertyStore state;
  final BufferedImage shot;

  ScreenShotCommand(ShotBody shotBody, PropertyStore state, BufferedImage shot) {
    this.shotBody = shotBody;
    this.state = state;
    this.shot = shot;
  }

  @Override
  public void onAction(String action, String kind) {
    if (!action.equals("screenshot")) {
      return;
    }
    shotBody.showWorking();
    EventQueue.invokeLater(new ScreenShotTask(this, kind));
  }
}
