package com.lorromex.editor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JButton;

class QuickShareButton extends JButton {
      final Color hoverColor;
      final int borderRadius;
      final QuickShareController quickShare;

      QuickShareButton(QuickShareController quickShare, Color hoverColor, int borderRadius) {
        this.quickShare = quickShare;
        this.hoverColor = hoverColor;
        this.borderRadius = borderRadius;
      }

      @Override
      protected void paintComponent(Graphics g) {

        // Paint the hover background first, then the standard paint routine draws the button on top.
        if (hoverColor != null && this.getMousePosition() != null) {

          g.setColor(hoverColor);
          if (borderRadius > 0) {
            ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.fillRoundRect(0, 0, this.getWidth(), this.getHeight(), borderRadius, borderRadius);
          }
          else {
            g.fillRect(0, 0, this.getWidth(), this.getHeight());
          }
        }
        super.paintComponent(g);

      }
    }
