/*
 * Turns a text overlay's text into a cached image. The text is wrapped to the overlay's maximum
 * width, padded, and drawn over an optional plain or rounded background. When the overlay has a
 * background pointer, the result goes to TextImageHelper.drawCallout to become a callout.
 * createImage fills imageBounds, textBounds, cachedSize and, for callouts, positioning.
 * hasCustomShape rebuilds the image whenever the cached size has been cleared, either by reset or
 * hasStateChanged or because the parent HandleOverlay's bounds differ from the last call.
 */
package com.lorromex.edit.overlay.dim;

import com.lorromex.CalloutInfo;
import com.lorromex.TextImageHelper;
import com.lorromex.common.AudioPeak;
import com.lorromex.display.Positioning;
import com.lorromex.edit.overlay.overlays.HandleOverlay;
import com.lorromex.edit.overlay.overlays.TextOverlay;
import com.lorromex.edit.value.ShadowValue;
import com.lorromex.edit.value.TextBackgroundType;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class TextOverlayRenderer extends CachedRenderer {
   /**
    * Copy of the parent bounds seen on the previous hasCustomShape call; a difference from it
    * clears the cached size.
    */
   private Rectangle lastBounds;
   private TextOverlay textOverlay;
   private Positioning positioning;
   private Rectangle imageBounds;
   private Rectangle textBounds;
   /**
    * Size of the last built image; null means createImage must run again before a size can be
    * returned.
    */
   private Dimension cachedSize;

   @Override
   public synchronized void reset() {
      this.hasStateChanged();
   }

   public void hasStateChanged() {
      this.cachedSize = null;
   }

   public TextOverlayRenderer(TextOverlay overlay) {
      super(overlay);
      this.textOverlay = overlay;
   }

   /**
    * Returns a new Dimension, so callers cannot alter cachedSize. On the first call lastBounds is
    * null and no comparison is made, but cachedSize is also null, so the image is built.
    */
   public Dimension hasCustomShape() {
      Rectangle bounds = ((HandleOverlay)this.textOverlay.getParent()).getBounds();
      if (this.lastBounds != null && !bounds.equals(this.lastBounds)) {
         this.cachedSize = null;
      }

      this.lastBounds = new Rectangle(bounds);
      if (this.cachedSize == null) {
         this.createImage();
      }

      return new Dimension(this.cachedSize);
   }

   /**
    * With a pointer, the origin is the top-left corner of the text position and the pointer
    * together, with the pointer's y taken one pixel lower. For example, text at (50,80) and a
    * pointer at (20,120) give (20,80).
    */
   public Point getLocation() {
      Point location = this.textOverlay.getTextPosition();
      if (!this.textOverlay.hasBackgroundPointer()) {
         return location;
      } else {
         Point calloutPoint = this.textOverlay.getAbsolutePointer();
         return new Point(Math.min(location.x, calloutPoint.x), Math.min(location.y, calloutPoint.y + 1));
      }
   }

   public Rectangle getImageBounds() {
      return this.imageBounds != null?this.imageBounds:new Rectangle();
   }

   public Rectangle getTextBounds() {
      return this.textBounds != null?this.textBounds:new Rectangle();
   }

   public Positioning getPositioning() {
      return this.positioning;
   }

   @Override
   protected synchronized BufferedImage createImage() {
      // Without a pointer the image is the rendered text itself, so its bounds start at the
      // origin; positioning keeps whatever the last callout set.
      if (!this.textOverlay.hasBackgroundPointer()) {
         BufferedImage image = this.renderText();
         this.imageBounds = new Rectangle(0, 0, image.getWidth(), image.getHeight());
         this.cachedSize = this.imageBounds.getSize();
         return image;
      } else {
         CalloutInfo callout = TextImageHelper.drawCallout(
            this.renderText(), this.textOverlay.getPointer(), 0, this.textOverlay.getBackgroundColor(), this.textOverlay.getBackgroundOpacity()
         );
         // The callout's positioning is carried over by enum constant name, so both enums need
         // matching names; a null stays null.
         this.positioning = callout.positioning != null?Positioning.valueOf(callout.positioning.name()):null;
         this.imageBounds = callout.bounds;
         this.cachedSize = new Dimension(callout.image.getWidth(), callout.image.getHeight());
         return callout.image;
      }
   }

   private BufferedImage renderText() {
      int maxWidth = this.textOverlay.getMaxWidth();
      Font font = this.textOverlay.getFont();
      String text = this.textOverlay.getText();
      Graphics2D measure = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
      measure.setFont(font);
      FontMetrics metrics = measure.getFontMetrics();
      int lineHeight = metrics.getHeight();
      // The first part of the result is the list of lines, and the third is the pixel width of the
      // widest line.
      AudioPeak wrapped = wrapText(font, maxWidth, text);
      List lines = (List)wrapped.getFirst();
      int textWidth = ((Integer)wrapped.getThird()).intValue();
      int textHeight = lineHeight * lines.size();
      int padding = getPadding(font);
      // Example: two lines at a line height of 20, a widest line of 100 pixels and a padding of 10
      // give a 120 by 60 image.
      BufferedImage image = new BufferedImage(textWidth + padding * 2 + 0, textHeight + padding * 2 + 0, BufferedImage.TYPE_INT_ARGB);
      measure.dispose();
      Graphics2D graphics = image.createGraphics();
      graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      graphics.setFont(font);
      if (this.textOverlay.getBackgroundType() != TextBackgroundType.none) {
         Composite composite = graphics.getComposite();
         // The opacity applies only to the background, because the old
         // composite is restored before the text is drawn.
         graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, this.textOverlay.getBackgroundOpacity()));
         graphics.setColor(this.textOverlay.getBackgroundColor());
         if (this.textOverlay.getBackgroundType() == TextBackgroundType.rounded) {
            graphics.fillRoundRect(0, 0, image.getWidth(), image.getHeight(), 10, 10);
         } else {
            graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
         }

         // A zero-width stroke outlines the same rounded shape, still under the background
         // opacity.
         graphics.setStroke(new BasicStroke(0.0F));
         graphics.drawRoundRect(0, 0, image.getWidth() - 0, image.getHeight() - 0, 10, 10);
         graphics.setComposite(composite);
      }

      graphics.setColor(this.textOverlay.getTextColor());
      // The first baseline sits one ascent below the top padding, and each further line moves down
      // by one line height.
      int baseline = metrics.getAscent() + padding + 0;

      for (Object line : lines) {
         graphics.drawString((String)line, padding + 0, baseline);
         baseline += lineHeight;
      }

      graphics.dispose();
      // Text bounds start at the origin and leave out the padding.
      this.textBounds = new Rectangle(textWidth, textHeight);
      return image;
   }

   /**
    * Splits text into lines no wider than maxWidth pixels. Only -1 turns wrapping off. Any other
    * value is raised to at least the width of "T", so 0 or a negative value breaks between almost
    * every pair of words.
    */
   public static AudioPeak wrapText(Font font, int maxWidth, String text) {
      Graphics2D measure = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
      measure.setFont(font);
      FontMetrics metrics = measure.getFontMetrics();
      if (maxWidth != -1) {
         maxWidth = Math.max(maxWidth, metrics.stringWidth("T"));
      }

      // line breaks become tokens of their own so that they end the current line
      StringTokenizer tokenizer = new StringTokenizer(text.replaceAll("\n", " \n "), " ");
      ArrayList lines = new ArrayList();
      String line = "";

      // Runs of spaces produce no tokens, so words inside a line are always joined by one space.
      // Example: "ab cd\nef" gives the tokens ab, cd, \n and ef, and the lines "ab cd" and "ef".
      while(tokenizer.hasMoreTokens()) {
         String word = tokenizer.nextToken();
         String candidate = line.length() > 0 ? line + " " + word : word;

         // Only a newline token makes the candidate end in "\n". The line so far is stored without
         // it, and a leading or repeated newline stores an empty line.
         if (candidate.endsWith("\n")) {
            lines.add(line);
            line = "";
         } else if (maxWidth > 0 && line.length() > 0 && metrics.stringWidth(candidate) > maxWidth) {
            lines.add(line);
            line = word;
         } else {
            line = candidate;
         }
      }

      // The last line is always stored, so empty text still yields one empty line and a height of
      // one line.
      lines.add(line);
      String longest = "";

      // Ties keep the earlier line, since only a strictly wider line replaces longest.
      for (Object entry : lines) {
         String current = (String)entry;
         if (metrics.stringWidth(current) > metrics.stringWidth(longest)) {
            longest = current;
         }
      }

      return new AudioPeak(lines, longest, metrics.stringWidth(longest));
   }

   /**
    * The padding is half the font's line height but never under 10 pixels: a height of 30 gives
    * 15, and a height of 16 gives 10.
    */
   public static int getPadding(Font font) {
      Graphics2D measure = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
      measure.setFont(font);
      return Math.max(10, measure.getFontMetrics().getHeight() / 2);
   }

   @Override
   protected int getShadowSize(ShadowValue shadow) {
      int size = super.getShadowSize(shadow);
      return shadow == ShadowValue.solid && this.textOverlay.getBackgroundType() == TextBackgroundType.none?(this.textOverlay.getFontSize() < 33.0D?2:size):size;
   }
}
