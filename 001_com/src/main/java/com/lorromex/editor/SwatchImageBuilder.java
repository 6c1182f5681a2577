/*
 * Parses a colon-separated swatch spec into size, corner arc, opacity, optional alpha colour and
 * gradient, then renders it as a rounded ARGB tile. A colour pair joined by "/" becomes a
 * diagonally split swatch. Any other colour is decoded as one colour, optionally laid over a
 * backdrop colour and checkerboard with an inset fill. getSize reports the parsed dimensions
 * without drawing.
 */
package com.lorromex.editor;

import com.lorromex.display.paintpicker.PaintPicker;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;

class SwatchImageBuilder {

   int width;
   int height;
   String colorSpec;
   int arc;
   int opacity;
   String alphaHex;
   String gradientSpec;
   final ColorImageLoader owner;

   public SwatchImageBuilder(ColorImageLoader owner, String spec) {
      this.owner = owner;
      this.width = 16;
      this.height = 16;
      this.arc = 5;
      this.opacity = 100;
      this.alphaHex = null;
      this.gradientSpec = null;
      // Layout is colour:size:arc:opacity:alphaHex:gradient, with later fields optional; e.g.
      // "#ff0000:20x10:4" gives a 20x10 swatch with arc 4 and defaults for the rest. The size
      // field is required once a colon is present, and a single number such as "24" gives a 24x24
      // square.
      if (spec.contains(":")) {
         String[] parts = spec.split(":");
         this.colorSpec = parts[0];
         String sizespec = parts[1];
         if (sizespec.contains("x")) {
            String[] rawSize = sizespec.split("x");
            this.width = Integer.valueOf(rawSize[0]).intValue();
            this.height = Integer.valueOf(rawSize[1]).intValue();
         } else {
            this.width = Integer.valueOf(sizespec).intValue();
            this.height = Integer.valueOf(sizespec).intValue();
         }

         if (parts.length > 2) {
            this.arc = Integer.valueOf(parts[2]).intValue();
         }

         if (parts.length > 3) {
            this.opacity = Integer.valueOf(parts[3]).intValue();
         }

         if (parts.length > 4) {
            this.alphaHex = parts[4];
         }

         if (parts.length > 5) {
            this.gradientSpec = parts[5];
         }
      } else {
         this.colorSpec = spec;
      }

   }

   public BufferedImage render() {
      BufferedImage image;
      Graphics2D gimage;
      // A "first/second" pair holds decimal RGB integers; "clear" as the second leaves that half
      // transparent.
      if (this.colorSpec.contains("/")) {
         String[] color = this.colorSpec.split("/");
         Color firstColor = new Color(Integer.valueOf(color[0]).intValue());
         Color secondColor = color[1].equals("clear") ? null : new Color(Integer.valueOf(color[1]).intValue());
         image = new BufferedImage(this.width, this.height, BufferedImage.TYPE_INT_ARGB);
         gimage = image.createGraphics();
         // Clearing the image, then painting a white rounded tile with Src, makes the tile's alpha
         // a mask. SrcAtop later paints only where the tile is opaque, so corners outside the arc
         // stay transparent.
         gimage.setComposite(AlphaComposite.Clear);
         gimage.fillRect(0, 0, this.width, this.height);
         gimage.setComposite(AlphaComposite.Src);
         gimage.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
         gimage.setColor(Color.WHITE);
         gimage.fillRoundRect(0, 0, this.width, this.height, this.arc, this.arc);
         gimage.setComposite(AlphaComposite.SrcAtop);
         if (secondColor != null) {
            gimage.setColor(secondColor);
            gimage.fillRect(0, 0, this.width, this.height);
         }

         gimage.setColor(firstColor);
         // Top-left triangle (0,0), (w,0), (0,h); for 16x16 that is (0,0), (16,0), (0,16),
         // splitting the tile along the anti-diagonal.
         gimage.fillPolygon(new int[]{0, this.width, 0}, new int[]{0, 0, this.height}, 3);
         if (secondColor == null) {
            // Clears the bottom-right half and outlines the tile in alternating dashes; the white
            // stroke's dash phase of 4 shifts it by one dash so white and grey interleave.
            gimage.setComposite(AlphaComposite.Clear);
            gimage.fillPolygon(new int[]{this.width, this.width, 0}, new int[]{0, this.height, this.height}, 3);
            gimage.setComposite(AlphaComposite.SrcOver);
            gimage.setColor(Color.LIGHT_GRAY);
            gimage.setStroke(new BasicStroke(1.0F, 0, 0, 10.0F, new float[]{4.0F, 4.0F}, 0.0F));
            gimage.drawRoundRect(0, 0, this.width - 1, this.height - 1, this.arc, this.arc);
            gimage.setColor(Color.WHITE);
            gimage.setStroke(new BasicStroke(1.0F, 0, 0, 10.0F, new float[]{4.0F, 4.0F}, 4.0F));
            gimage.drawRoundRect(0, 0, this.width - 1, this.height - 1, this.arc, this.arc);
         }

         gimage.dispose();
         return image;
      } else {
         Color baseColor = Color.decode(this.colorSpec);
         Color gradientColor = this.gradientSpec == null?null:Color.decode(this.gradientSpec);
         image = new BufferedImage(this.width, this.height, BufferedImage.TYPE_INT_ARGB);
         gimage = image.createGraphics();
         gimage.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
         if (this.alphaHex == null) {
            gimage.setColor(baseColor);
            // opacity is a percentage, so 50 paints at alpha 0.5.
            gimage.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)this.opacity / 100.0F));
            gimage.fillRoundRect(0, 0, image.getWidth(), image.getHeight(), this.arc, this.arc);
         } else {
            int alpha = 255;
            // 35 is '#'. A value longer than seven characters, such as "#80ff0000", carries alpha
            // first, giving alpha 128 and leaving "#ff0000" for the RGB part.
            if (this.alphaHex.charAt(0) == 35 && this.alphaHex.length() > 7) {
               alpha = Integer.parseInt(this.alphaHex.substring(1, 3), 16);
               this.alphaHex = "#" + this.alphaHex.substring(3);
            }

            Color opaqueColor = new Color(Integer.decode("0x" + this.alphaHex.replace("#", "")).intValue());
            Color alphaColor = new Color(opaqueColor.getRed(), opaqueColor.getGreen(), opaqueColor.getBlue(), alpha);
            RoundRectangle2D border = new RoundRectangle2D.Float(0.0F, 0.0F, (float)(image.getWidth() - 1), (float)(image.getHeight() - 1), (float)this.arc, (float)this.arc);
            gimage.setColor(alphaColor);
            // The backdrop colour fills the outer tile; when opacity is not 100, a checkerboard is
            // laid over it so it shows through the translucent inner fill.
            gimage.fill(border);
            if (this.opacity != 100) {
               gimage.setPaint(PaintPicker.checkerPaint);
               gimage.fill(border);
            }

            if (gradientColor == null) {
               gimage.setColor(baseColor);
            } else {
               // The gradient runs vertically from baseColor at the tile's top to gradientColor at
               // its bottom; gradientSpec is read only on this branch.
               gimage.setPaint(new GradientPaint(0.0F, (float)border.getMinY(), baseColor, 0.0F, (float)border.getMaxY(), gradientColor));
            }

            gimage.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)this.opacity / 100.0F));
            // Insetting by 1.5 on each side leaves a ring of backdrop; e.g. a 16x16 image's 15x15
            // border becomes a 12x12 fill at (1.5, 1.5).
            border.setFrame(border.getX() + 1.5D, border.getY() + 1.5D, border.getWidth() - 3.0D, border.getHeight() - 3.0D);
            gimage.fill(border);
         }

         gimage.dispose();
         return image;
      }
   }

   public Dimension getSize() {
      return new Dimension(this.width, this.height);
   }
}
