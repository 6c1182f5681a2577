/*
 * Draws a numbered step marker: a filled, outlined circle with the step number fitted inside.
 * createImage chooses between three images. It draws that icon when not selected, a
 * half-transparent pinned preview with crosshair ticks when selected and pinned, and a shared 1x1
 * transparent image when selected but not pinned. drawIcon does the drawing for both the icon and
 * the pinned preview.
 */
package com.lorromex.edit.overlay.dim;

import com.lorromex.common.FittedText;
import com.lorromex.common.FormUtils;
import com.lorromex.edit.OverlayStyleHistory;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.OverlayStyle;
import com.lorromex.edit.value.type.StepsValueType;
import com.lorromex.edit.overlay.overlays.StepsOverlay;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.HashMap;

public class StepsRenderer extends CachedRenderer {
   private StepsOverlay ui;
   
   public StepsRenderer(StepsOverlay ui) {
      super(ui);
      this.ui = ui;
      // The static blank image is created by the first renderer constructed and is shared by all
      // later ones.
      if (null == blankImage) {
         blankImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
         Graphics2D g = (Graphics2D)blankImage.getGraphics();
         g.setComposite(AlphaComposite.Clear);
         g.fillRect(0, 0, blankImage.getWidth(), blankImage.getHeight());
         g.dispose();
      }
   }
   
   @Override
   protected BufferedImage createImage() {
      if (ui.isSelected()) {
         if (ui.isPinned()) {
            return createPinnedImage();
         }
         else {
            return blankImage;
         }
      }
      // getBounds must return a Rectangle here, or the cast fails.
      Dimension size = ((Rectangle)getBounds()).getSize();
      return drawIcon(size, ui.getFillColor(), ui.getOutlineColor(), ui.getTextColor(), ui.getFont(), Integer.toString(ui.getStepNumber()));
   }
   
   private static BufferedImage blankImage;
   
   public static BufferedImage createPinnedImage() {
      // Falls back to the type's default style when the style history holds no values for steps,
      // so fill and outline are read from a non-empty map.
      OverlayStyle style = OverlayStyleHistory.getInstance().styleFor(Overlay.Type.steps);
      if (style.getValues().isEmpty()) {
         style = OverlayStyle.fromType(Overlay.Type.steps);
      }
      HashMap values = style.getValues();

      BufferedImage image = drawIcon((Dimension) StepsValueType.size.getDefaultValue(), new Color((Integer)values.get(StepsValueType.fill), true), new Color((Integer)values.get(StepsValueType.outline), true), null, null, null);

      BufferedImage clipped = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
      Graphics2D g = (Graphics2D)clipped.getGraphics();
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      
      Composite composite = g.getComposite();
      // The icon is drawn at 50 percent alpha, then four gray ticks leave a gap at the centre. For
      // 50x50, tw of 10 gives vertical ticks at x 25 from 10 to 20 and from 30 to 40, with
      // matching horizontal ones.
      g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .5f));
      g.drawImage(image, 0, 0, null);
      g.setComposite(composite);

      int w = clipped.getWidth();
      int h = clipped.getHeight();
      int tw = w / 5;
      int th = h / 5;
      g.setColor(Color.GRAY);
      g.drawLine(w / 2, th, w / 2, th * 2);
      g.drawLine(w / 2, th * 3, w / 2, th * 4);
      g.drawLine(tw, h / 2, tw * 2, h / 2);
      g.drawLine(tw * 3, h / 2, tw * 4, h / 2);
      
      g.dispose();
      
      return clipped;
   }

   private static BufferedImage drawIcon(Dimension size, Color fill, Color outline, Color text, String font, String t) {
      BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g2d = (Graphics2D) image.getGraphics();
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

      // The stroke is 6 percent of the smaller side, at least 1. For 40x40 it is 2 (2.4
      // truncated), which gives a draw offset of 1, an oval of 37x37 and a text box inset by 4 to
      // 32x32.
      double widthFactor = .06d;
      int strokeWidth = Math.max(1, (int) (Math.min(size.width, size.height) * widthFactor));
      int drawOffset = strokeWidth / 2;
      int textOffset = strokeWidth * 2;

      g2d.setColor(fill);
      g2d.fillOval(drawOffset, drawOffset, size.width - 1 - strokeWidth, size.height - 1 - strokeWidth);
      g2d.setColor(outline);
      g2d.setStroke(new BasicStroke(strokeWidth));
      g2d.drawOval(drawOffset, drawOffset, size.width - 1 - strokeWidth, size.height - 1 - strokeWidth);

      // Text is drawn only when colour, font and text are all given; the pinned preview passes
      // null for all three.
      if (null != text && null != font && null != t) {
         g2d.setColor(text);
         Rectangle te = new Rectangle(textOffset, textOffset, size.width - 2 * textOffset, size.height - 2 * textOffset);
         FittedText layout = FormUtils.fitText(g2d, te, font, t);
         g2d.setFont(layout.font);
         g2d.drawString(t, textOffset + layout.offset.x, textOffset + layout.offset.y);
      }

      g2d.dispose();
      return image;
   }
   
   public Point getCenterOffset() {
      Dimension size = this.overlay.getSize();
      // Integer halving truncates; for example, a width of 41 gives -20.
      return new Point(-size.width / 2, -size.height / 2);
   }
}
