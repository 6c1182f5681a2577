package com.lorromex.modify;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JPanel;

import com.lorromex.ImageListener;
import com.lorromex.common.Logger;

class ResizeReplayListener
  implements ImageListener
{
  ResizeReplayListener(OverlayPanelSetup host)
  {
    owner = host;
  }
  
  public void onResize()
  {
    Logger.warn("Replaying image after resize. (size: " + owner.listener.overlayEditor.overlayContainer.getSize() + ")");
    // Seeks to the clock's position, or 0 without a clock, so the current frame is drawn again at
    // the new size. This is skipped when there is no player or it is playing.
    if ((owner.listener.overlayEditor.playbackController != null) && (!owner.listener.overlayEditor.playbackController.isPlaying())) {
      owner.listener.overlayEditor.playbackController.seek(owner.listener.overlayEditor.playerWindow != null ? owner.listener.overlayEditor.playerWindow.getPosition() : 0L);
    }
    if (owner.listener.overlayEditor.controlsVisible)
    {
      JPanel menuPanel = owner.listener.overlayEditor.overlayAnimator.getPanel();
      
      // Pins the menu 10 px inside the canvas's bottom-right corner. A canvas of 800x600 with a
      // menu of 200x100 places it at (590, 490).
      owner.listener.overlayEditor.bounds = new Rectangle(new Point(owner.listener.mainPanel.getSize().width - 10 - menuPanel.getSize().width, owner.listener.mainPanel.getSize().height - 10 - menuPanel.getSize().height), menuPanel.getSize());
      


      owner.listener.overlayEditor.parentContainer.setLocation(owner.listener.overlayEditor.bounds.x, owner.listener.overlayEditor.bounds.y);
      // The new location is saved to state so it persists beyond this resize.
      owner.listener.overlayEditor.stateStore.setValue(ModSelectedOverlayImg.StateValue.menuPosition, owner.listener.overlayEditor.bounds.getLocation());
    }
  }
  
  final OverlayPanelSetup owner;
}
