package com.lorromex.modify;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JPanel;

import com.lorromex.ImageListener;
import com.lorromex.common.Logger;

class ResizeReplayListener
  implements ImageListener
{
  ResizeReplayListener(OverlayHost host)
  {
    owner = host;
  }
  
  public void onResize()
  {
    Logger.warn("Replaying image after resize. (size: " + owner.container.editor.window.getSize() + ")");
    // Seeks to the clock's position, or 0 without a clock, so the current frame is drawn again at
    // the new size. This is skipped when there is no player or playback is done.
    if ((owner.container.editor.player != null) && (!owner.container.editor.player.isDone())) {
      owner.container.editor.player.seek(owner.container.editor.clock != null ? owner.container.editor.clock.getPosition() : 0L);
    }
    if (owner.container.editor.menuVisible)
    {
      JPanel menuPanel = owner.container.editor.menu.getPanel();
      
      // Pins the menu 10 px inside the canvas's bottom-right corner. A canvas of 800x600 with a
      // menu of 200x100 places it at (590, 490).
      owner.container.editor.menuBounds = new Rectangle(new Point(owner.container.canvas.getSize().width - 10 - menuPanel.getSize().width, owner.container.canvas.getSize().height - 10 - menuPanel.getSize().height), menuPanel.getSize());
      


      owner.container.editor.menuWindow.setLocation(owner.container.editor.menuBounds.x, owner.container.editor.menuBounds.y);
      // The new location is saved to state so it persists beyond this resize.
      owner.container.editor.state.setValue(ModSelectedOverlayImg.StateValue.menuPosition, owner.container.editor.menuBounds.getLocation());
    }
  }
  
  final OverlayHost owner;
}
