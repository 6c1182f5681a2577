/*
 * Handles only the "screenshot" action: it shows the shot body's working state and queues a
 * ScreenShotWorkerTask with the property. Other actions are ignored.
 */
package com.lorromex.editor.body;

import com.lorromex.common.ActionHandlerBase;
import com.lorromex.common.PropertyStore;

import java.awt.EventQueue;
import java.awt.image.BufferedImage;

class ScreenshotAction extends ActionHandlerBase{
  final ShotBody shotBody;
  final PropertyStore overlayState;
  final BufferedImage image;

  ScreenshotAction(ShotBody shotBody, PropertyStore callback, BufferedImage image){
    this.shotBody=shotBody;
    this.overlayState=callback;
    this.image=image;
  }

  @Override
  public void onAction(String action, String property) {
    if(!action.equals("screenshot")){
      return;
    }

    shotBody.showWorking();

    // Queued rather than run here, so the worker runs in a later event, after showWorking has
    // returned.
    EventQueue.invokeLater(new ScreenShotWorkerTask(this, property));
  }
}
