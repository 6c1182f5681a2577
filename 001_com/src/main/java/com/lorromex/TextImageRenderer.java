/*
 * Renders styled text into a given BufferedImage by laying it out in an off-screen JTextPane and
 * painting the pane into the image's graphics. The pane is sized to width and height plus the
 * offsets and painted shifted back by the offsets, so the image shows the window of the pane
 * starting at xOffset, yOffset. Afterwards border-wide strips along each image edge are filled
 * with the background colour.
 */
package com.lorromex;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.JTextPane;
import javax.swing.border.EmptyBorder;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

final class TextImageRenderer
  implements Runnable
{
  final AnnotationTextStyle.Align align;
  final boolean alignFlag;
  final Color textColor;
  final String text;
  final int width;
  final int xOffset;
  final int height;
  final int yOffset;
  final Font font;
  final Color background;
  final int border;
  final boolean showCaret;
  final int selectionStart;
  final int selectionEnd;
  final BufferedImage image;

  TextImageRenderer(AnnotationTextStyle.Align align, boolean alignFlag, Color textColor, String text, int width, int xOffset, int height, int yOffset, Font font, Color background, int border, boolean showCaret, int selectionStart, int selectionEnd, BufferedImage image)
  {
    this.align = align;
    this.alignFlag = alignFlag;
    this.textColor = textColor;
    this.text = text;
    this.width = width;
    this.xOffset = xOffset;
    this.height = height;
    this.yOffset = yOffset;
    this.font = font;
    this.background = background;
    this.border = border;
    this.showCaret = showCaret;
    this.selectionStart = selectionStart;
    this.selectionEnd = selectionEnd;
    this.image = image;
  }

  @Override
  public void run()
  {
    JTextPane pane = new JTextPane();
    this.align.apply(pane, this.alignFlag);
    SimpleAttributeSet attributes = new SimpleAttributeSet();
    StyleConstants.setForeground(attributes, this.textColor);
    pane.setCharacterAttributes(attributes, false);
    pane.setText(this.text);
    // The extra size covers the area hidden by the later negative translation, so the visible
    // window still spans width by height.
    pane.setSize(this.width + this.xOffset, this.height + this.yOffset);
    pane.setFont(this.font);
    pane.setBackground(this.background);
    pane.setBorder(new EmptyBorder(this.border, this.border, this.border, this.border));
    pane.setMargin(new Insets(0, 0, 0, 1));
    if (this.showCaret) {
      pane.getCaret().setVisible(true);
    }
    pane.getCaret().setSelectionVisible(true);
    // -1 leaves the pane's default selection bounds in place.
    if (this.selectionStart != -1) {
      pane.setSelectionStart(this.selectionStart);
    }
    if (this.selectionEnd != -1) {
      pane.setSelectionEnd(this.selectionEnd);
    }
    Graphics2D graphics = this.image.createGraphics();
    graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    graphics.translate(-this.xOffset, -this.yOffset);
    pane.paint(graphics);
    // With a fully transparent background the strips below are drawn in Clear mode, erasing those
    // pixels to transparent instead of painting them.
    if (this.background.getAlpha() == 0) {
      graphics.setComposite(AlphaComposite.Clear);
    }
    // Undoes the shift so the strips use image coordinates.
    graphics.translate(this.xOffset, this.yOffset);
    // Paint the border strips around the text area in the background color
    graphics.setColor(this.background);
    graphics.fillRect(0, 0, this.width, this.border);
    // E.g. width 200, height 80 and border 4 cover rows 0-3 and 76-79 and columns 0-3 and 196-199.
    graphics.fillRect(0, this.height - this.border, this.width, this.border);
    graphics.fillRect(0, 0, this.border, this.height);
    graphics.fillRect(this.width - this.border, 0, this.border, this.height);
  }
}
