/*
 * Panel that paints itself solid black at 80% opacity over whatever lies beneath it, dimming the
 * view behind an alert.
 */
package com.lorromex.editor.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

@SuppressWarnings("serial")
class DimmedBackdropPanel extends JPanel {
  final AlertPanel owner;

  DimmedBackdropPanel(AlertPanel owner) {
    this.owner = owner;
  }

  @Override
  protected void paintComponent(Graphics g) {
    Graphics2D g2d = (Graphics2D) g;
    // The composite is restored afterwards because Swing goes on to use the same Graphics to paint
    // the border and children.
    Composite originalComposite = g2d.getComposite();
    g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8f));
    g2d.setColor(Color.BLACK);
    g2d.fillRect(0, 0, this.getWidth(), this.getHeight());
    g2d.setComposite(originalComposite);
  }
}
