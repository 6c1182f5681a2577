/*
 * Turns mouse events over the play container into press, click and hover states for the display
 * layer's play bar. A click fires only when both the press and the release land inside the bar,
 * and each state change repaints the container.
 */
package com.lorromex.capture;

import com.lorromex.PlayImageContainer;
import com.lorromex.common.HtmlLinkBase;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

class PlayBarMouseListener extends HtmlLinkBase {
   Rectangle barBounds;
   final PlayImageContainer container;
   final CaptureController owner;
   private boolean pressedOnBar;

   PlayBarMouseListener(CaptureController owner, PlayImageContainer container) {
      this.owner = owner;
      this.container = container;
      // 10 px from the left, with its bottom 10 px above the status area's bottom edge; each press
      // moves it to the area's height then, as the bar is painted.
      this.barBounds = new Rectangle(10, container.getSize().height - owner.m_p.displayLayer.getSize().height - 10, owner.m_p.displayLayer.getSize().width, owner.m_p.displayLayer.getSize().height);
   }

   public void mousePressed(MouseEvent e) {
      // The bar's top is recomputed from the container's current height on every press; for
      // example, height 400 and bar height 30 give y = 360.
      this.barBounds.y = this.container.getHeight() - this.barBounds.height - 10;
      this.pressedOnBar = this.barBounds.contains(e.getPoint());
      if(!this.pressedOnBar) {
         return;
      }
      this.owner.m_p.displayLayer.setPressed(true);
      this.container.repaint();
   }

   public void mouseReleased(MouseEvent e) {
      if(this.pressedOnBar && this.barBounds.contains(e.getPoint())) {
         this.owner.m_p.displayLayer.fireClick();
      }
      this.pressedOnBar = false;
      this.owner.m_p.displayLayer.setPressed(false);
      this.container.repaint();
   }

   public void mouseMoved(MouseEvent e) {
      boolean over = this.barBounds.contains(e.getPoint());
      // Hover state and the repaint change only when the pointer crosses the bar's edge, not on
      // every move.
      if(this.owner.m_p.displayLayer.isHovered() != over) {
         this.owner.m_p.displayLayer.setHovered(over);
         this.container.repaint();
      }

   }

   public void mouseExited(MouseEvent e) {
      this.owner.m_p.displayLayer.setPressed(false);
      this.owner.m_p.displayLayer.setHovered(false);
      this.container.repaint();
   }
}
