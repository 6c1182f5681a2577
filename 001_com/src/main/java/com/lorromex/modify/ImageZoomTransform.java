/*
 * Renders a zoomed view of a frame image into an ARGB buffer sized by ZoomInfo.newSize. It first
 * fills the background and can draw a shadow border, then draws either the whole image fitted to
 * the target with its aspect ratio kept, or a chosen zoom area stretched over the target.
 * transform is the entry point used through ZoomTransform, and createFor gives each new ZoomInfo a
 * fresh instance with its own buffer. The buffer is reused across calls unless a new one is forced
 * or the secondary zoom flag is set, so a returned image can be overwritten by the next call. The
 * Boolean options are nullable, and null falls back to ZoomSettings.
 */
package com.lorromex.modify;

import com.lorromex.LazyImage;
import com.lorromex.common.ImageUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

public class ImageZoomTransform implements ZoomTransform {
  ZoomInfo zoomInfo;
  /**
   * Shared output buffer, reused across calls and sized to newSize when it is created.
   */
  BufferedImage buffer;
  Boolean smoothScaling;
  Boolean blurEnabled;
  Boolean forceNewBuffer;
  boolean noStretch;
  Color background = Color.BLACK;
  boolean drawBorder = true;
  /**
   * Built lazily, once per instance, on the first shadow draw.
   */
  BufferedImage shadowTile;

  public ImageZoomTransform(ZoomInfo zoomInfo) {
    this(zoomInfo, null);
  }
  public ImageZoomTransform(ZoomInfo zoomInfo, BufferedImage currentBuf) {
    this.zoomInfo = zoomInfo;
    background = this.zoomInfo.backgroundColor;
    noStretch = this.zoomInfo.noStretch;
    buffer = currentBuf;
    // Without a buffer from the caller, a new one of the target size is allocated.
    if (buffer == null) {
      buffer = new BufferedImage(this.zoomInfo.newSize.width, this.zoomInfo.newSize.height, BufferedImage.TYPE_INT_ARGB);
    }
  }

  public void setSmoothScaling(Boolean smoothScaling) {
    this.smoothScaling = smoothScaling;
  }

  public void setBlurEnabled(Boolean blurEnabled) {
    this.blurEnabled = blurEnabled;
  }

  public void setForceNewBuffer(Boolean forceNewBuffer) {
    this.forceNewBuffer = forceNewBuffer;
  }

  public void setDrawBorder(boolean drawBorder) {
    this.drawBorder = drawBorder;
  }

  @Override
  public ZoomTransform createFor(ZoomInfo zoomInfo) {
    return new ImageZoomTransform(zoomInfo);
  }

  public BufferedImage zoomImage(BufferedImage image, Rectangle zoomArea) {
    // A zoom area with a negative origin skips all work, and the input image is returned as is.
    if (zoomArea.x >= 0 && zoomArea.y >= 0) {
      Dimension fullOutput = new Dimension(image.getWidth(), image.getHeight());
      BufferedImage writeBackBuffer = buffer;
      // A forced new buffer also bypasses the two early returns below, so the image is always
      // redrawn.
      if ((forceNewBuffer != null && forceNewBuffer) || ZoomSettings.isSecondaryZoomFlag()) {
        writeBackBuffer = new BufferedImage(zoomInfo.newSize.width, zoomInfo.newSize.height, BufferedImage.TYPE_INT_ARGB);
      }
      else if (zoomInfo.newSize.equals(fullOutput) && !zoomInfo.newSize.equals(zoomInfo.fullSize)) {
        return image;
      }
      else if (zoomInfo.newSize.equals(zoomInfo.fullSize) && zoomArea.getSize().equals(fullOutput)) {
        return image;
      }

      if (image instanceof LazyImage) {
        ((LazyImage) image).ensureInitialized();
      }
      // saved is the high-quality flag: blur defaults to it once and then keeps that value, and a
      // non-null smoothScaling overrides it for this instance.
      boolean saved = ZoomSettings.isBestZoomResize();
      if (blurEnabled == null) {
        blurEnabled = saved;
      }
      if (smoothScaling != null) {
        saved = smoothScaling;
      }
      // Zoom area equal to the full frame: fit the whole image into the target.
      if (zoomArea.getSize().equals(zoomInfo.fullSize)) {
        int w, h;
        // With noStretch, an image that already fits is drawn at its own size instead of being
        // enlarged.
        if (noStretch && image.getWidth() <= zoomInfo.newSize.width && image.getHeight() < zoomInfo.newSize.height) {
          w = image.getWidth();
          h = image.getHeight();
        }
        else {
          float imageRatio = image.getWidth() * 1.0f / image.getHeight();
          float xRatio = zoomInfo.newSize.width * 1.0f / image.getWidth();
          float yRatio = zoomInfo.newSize.height * 1.0f / image.getHeight();

          // Odd sizes are bumped up, falling back to the full target size
          if (yRatio == 1D && xRatio == 1D) {
            w = zoomInfo.newSize.width;
            h = zoomInfo.newSize.height;
          }
          else if ((int) (yRatio * 1000) < (int) (xRatio * 1000)) {
            w = (int) (image.getWidth() * yRatio);
            // An odd width, or one a single pixel short of the target, is bumped up by one.
            if (w == zoomInfo.newSize.width - 1 || w % 2 != 0) w++;

            h = (int) (w / imageRatio);
            // An odd height, or one a single pixel short, is snapped to the full target height.
            if (h == zoomInfo.newSize.height - 1 || h % 2 != 0) h = zoomInfo.newSize.height;
          }
          else {
            h = (int) (image.getHeight() * xRatio);
            if (h == zoomInfo.newSize.height - 1 || h % 2 != 0) h++;

            w = (int) (h * imageRatio);
            if (w == zoomInfo.newSize.width - 1 || w % 2 != 0) w = zoomInfo.newSize.width;
          }
        }
        int x = zoomInfo.transX;
        int y = zoomInfo.transY;

        // A translation of -1 means the image is centered on that axis.
        if (x == -1) {
          x = (writeBackBuffer.getWidth() - w) / 2;
        }
        if (y == -1) {
          y = (writeBackBuffer.getHeight() - h) / 2;
        }

        Graphics2D graphics = writeBackBuffer.createGraphics();
        if (drawBorder) {
          drawBackgroundAndShadow(graphics, zoomInfo.transX, zoomInfo.transY, buffer.getWidth() - zoomInfo.transX, buffer.getHeight() - zoomInfo.transY, zoomInfo.showShadow);
        }

        // When the size changes, the high-quality path uses the library's multi-step rescale;
        // otherwise the image is drawn with bilinear interpolation.
        if (saved && (image.getWidth() != w || image.getHeight() != h)) {
          graphics.drawImage(new com.mortennobel.imagescaling.MultiStepRescaleOp(w, h).filter(image, null), x, y, null);
        }
        else {
          graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
          graphics.drawImage(image, x, y, w, h, null);
        }
        graphics.dispose();
      }
      else {
        // The frame translation is carried into zoomed space: it is shifted by the zoom origin in
        // target units and scaled by full size over zoom area size.
        int transX = (int) ((zoomInfo.transX - zoomArea.x * zoomInfo.newSize.width / zoomInfo.fullSize.width) * (zoomInfo.fullSize.width * 1.0f / zoomArea.width));
        int transY = (int) ((zoomInfo.transY - zoomArea.y * zoomInfo.newSize.height / zoomInfo.fullSize.height) * (zoomInfo.fullSize.height * 1.0f / zoomArea.height));
        // The destination origin is the same value clamped at 0 before scaling.
        int sx1 = (int) (Math.max(0, zoomInfo.transX - zoomArea.x * zoomInfo.newSize.width / zoomInfo.fullSize.width) * (zoomInfo.fullSize.width * 1.0f / zoomArea.width));
        int sy1 = (int) (Math.max(0, zoomInfo.transY - zoomArea.y * zoomInfo.newSize.height / zoomInfo.fullSize.height) * (zoomInfo.fullSize.height * 1.0f / zoomArea.height));
        // The source origin is the zoom origin minus the translation in full-size units, clamped
        // at 0.
        int sx2 = Math.max(0, zoomArea.x - zoomInfo.transX * zoomInfo.fullSize.width / zoomInfo.newSize.width);
        int sy2 = Math.max(0, zoomArea.y - zoomInfo.transY * zoomInfo.fullSize.height / zoomInfo.newSize.height);

        Graphics2D graphics = writeBackBuffer.createGraphics();
        if (drawBorder) {
          drawBackgroundAndShadow(graphics, sx1, sy1, (int) (transX + image.getWidth() * (zoomInfo.newSize.width * 1.0f / zoomArea.width)), (int) (transY + image.getHeight() * (zoomInfo.newSize.height * 1.0f / zoomArea.height)), zoomInfo.showShadow);
        }
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);

        // The zoomArea-sized source rectangle at sx2,sy2 is stretched to a destination rectangle
        // the size of newSize that starts at sx1,sy1.
        graphics.drawImage(image, sx1, sy1, zoomInfo.newSize.width + sx1, zoomInfo.newSize.height + sy1, sx2, sy2, zoomArea.width + sx2, zoomArea.height + sy2, null);
        graphics.dispose();
      }
      // The filter runs only when the high-quality flag and blur are both on and the zoom area
      // exceeds the image in either dimension; its result is returned in place of the buffer.
      if (saved && (zoomArea.width > image.getWidth() || zoomArea.height > image.getHeight())) {
        if (blurEnabled) {
          writeBackBuffer = new com.a.d(.3f, 2, 1).filter(writeBackBuffer, null);
        }
      }
      return writeBackBuffer;
    }
    return image;
  }

  /**
   * Fills the buffer with the background, then assembles the shadow from shadowTile: its four
   * corners go to the rectangle corners, and 2-pixel slices from its middle are repeated along
   * each edge between them.
   */
  private void drawBackgroundAndShadow(Graphics2D graphics, int transX1, int transY1, int transX2, int transY2, boolean drawShadow) {
    graphics.setColor(background);
    graphics.fillRect(0, 0, buffer.getWidth(), buffer.getHeight());
    if (drawShadow) {
      // Each shadow band reaches 30 pixels either side of an edge, and the corner pieces take 60
      // pixels of the tile.
      int shadowSize = 15;
      int descent = shadowSize * 2;
      int clipLen = 2 * shadowSize * 2;
      if (shadowTile == null) {
        // The tile is the shadow of a filled 50x50 square, as produced by
        // ImageUtils.createShadowFromImage.
        BufferedImage src = new BufferedImage(50, 50, BufferedImage.TYPE_INT_ARGB);
        src.getGraphics().fillRect(0, 0, 50, 50);
        shadowTile = ImageUtils.createShadowFromImage((Image) src, shadowSize);
      }

      // top left
      graphics.drawImage(shadowTile, transX1 - descent, transY1 - descent, transX1 + descent, transY1 + descent, 0, 0, clipLen, clipLen, null);
      // top right
      graphics.drawImage(shadowTile, transX2 - descent, transY1 - descent, transX2 + descent, transY1 + descent, shadowTile.getWidth() - clipLen, 0, shadowTile.getWidth(), clipLen, null);
      // bottom left
      graphics.drawImage(shadowTile, transX1 - descent, transY2 - descent, transX1 + descent, transY2 + descent, 0, shadowTile.getHeight() - clipLen, clipLen, shadowTile.getHeight(), null);
      // bottom right
      graphics.drawImage(shadowTile, transX2 - descent, transY2 - descent, transX2 + descent, transY2 + descent, shadowTile.getWidth() - clipLen, shadowTile.getHeight() - clipLen, shadowTile.getWidth(), shadowTile.getHeight(), null);

      int lineSize = 2;
      // Edge slices come from the tile's middle row or column, where the shadow is uniform along
      // the edge.
      int half = shadowTile.getWidth() / 2;
      // horizontal shadow lines
      for (int i = transX1 + descent; i < transX2 - descent; i += lineSize) {
        graphics.drawImage(shadowTile, i, transY1 - descent, i + lineSize, transY1 + descent, half, 0, half + lineSize, clipLen, null);
        graphics.drawImage(shadowTile, i, transY2 - descent, i + lineSize, transY2 + descent, half, shadowTile.getHeight() - clipLen, half + lineSize, shadowTile.getHeight(), null);
      }
      // vertical shadow lines
      for (int i = transY1 + descent; i < transY2 - descent; i += lineSize) {
        graphics.drawImage(shadowTile, transX1 - descent, i, transX1 + descent, i + lineSize, 0, half, clipLen, half + lineSize, null);
        graphics.drawImage(shadowTile, transX2 - descent, i, transX2 + descent, i + lineSize, shadowTile.getWidth() - clipLen, half, shadowTile.getWidth(), half + lineSize, null);
      }
    }
  }

  @Override
  public Object transform(Object value, Rectangle zoomArea) {
    // The value must be a BufferedImage, or the cast fails.
    return zoomImage((BufferedImage)value, zoomArea);
  }
}
