/*
 * Models one overlay on a video frame: an image, a dimming box, or a square or arrow drawing, with
 * its position, size and optional keyframe animation. Pixels are kept in rgb so the object
 * serializes. The transient image caches are rebuilt lazily, each feeding the next: getImage, then
 * getZoomedImage, then getScaledImage, then getShadowImage. Keyframes live in animations, and
 * rebuildInterpolation derives interpolated with extra steps between moving keyframes.
 * applyAnimation copies the keyframe in effect at a time into this overlay and calls invalidate so
 * the caches follow.
 */
package com.lorromex.modify;

import com.lorromex.common.AnimationUtils;
import com.lorromex.common.ImageUtils;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.MarkPositions.Mark;
import com.lorromex.common.UniqueIdGenerator;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.Serializable;
import java.util.Iterator;

public class Overlay implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * ARGB pixels of the unscaled picture, laid out at fullSize when that is set; getImage rebuilds
   * image from these after it is dropped or after deserialization.
   */
  int rgb[];
  /**
   * Current display size; when it differs from fullSize, getImage scales the stored pixels to it.
   */
  Dimension size;
  Point position;
  boolean isCallOut;
  boolean isDimOver;
  boolean isBlur;
  OverlayTextOptions textOptions;
  Point callOutPoints[];
  /**
   * Dimensions the rgb pixels were captured at; setImage sets it equal to size.
   */
  Dimension fullSize;
  MarkPositions animations;
  Overlay.Drawing drawing;
  Overlay.DimType dimType;
  int dropShadowSize;
  float opacity;
  Rectangle zoom;
  private long uniqueId = UniqueIdGenerator.nextId();

  private Overlay.Type type;
  /**
   * Keyframes plus the in-between steps made by rebuildInterpolation; while it is null,
   * applyAnimation reads animations instead.
   */
  transient MarkPositions interpolated;
  private transient boolean hidden;
  private transient boolean hold;
  private transient boolean nearestNeighbor;
  transient boolean dirty;
  /**
   * Cleared by invalidate; getZoomedImage rebuilds zoomedImage and sets it again.
   */
  transient boolean zoomValid;

  private transient BufferedImage zoomedImage;

	private transient BufferedImage image;
  private transient BufferedImage scaledImage;
  /**
   * Scale that scaledImage was built for; asking for a different one rebuilds it.
   */
  private transient float scale;
  private transient BufferedImage shadowImage;
  /**
   * Shadow size that shadowImage was built for.
   */
  private transient int shadowSize;

  public Overlay() {}

  /**
   * Dimming overlay taking its size and location from rect; no pixels are set here.
   */
  public Overlay(Overlay.DimType dimType, Rectangle rect) {
    this.size = rect.getSize();
    this.position = rect.getLocation();
    this.isDimOver = true;
    this.dimType = dimType;
  }

  /**
   * Size must be assigned before renderDrawing, which paints into an image of exactly that size.
   */
  public Overlay(Overlay.Drawing drawing, Rectangle rect) {
    this.size = rect.getSize();
    this.position = rect.getLocation();
    this.drawing = drawing;
    renderDrawing();
  }

  public Overlay(BufferedImage image, Point position) {
    this.image = image;
    this.position = position;
    setImage(image);
  }

  /**
   * Null is ignored. Otherwise the pixels are copied into rgb, and size and fullSize both become
   * the image's dimensions, so getImage does not rescale. The scaled and shadow caches are dropped
   * because they were derived from the old picture.
   */
  public void setImage(BufferedImage image) {
    if (image == null) return;
    this.rgb = ImageUtils.getPixels(image);
    this.size = new Dimension(image.getWidth(), image.getHeight());
    this.fullSize = new Dimension(image.getWidth(), image.getHeight());
    this.image = image;
    scaledImage = null;
    shadowImage = null;
  }

  /**
   * Without a zoom rectangle, this returns the base image. Otherwise the zoom is applied once
   * through an ImageZoomTransform built from fullSize and size, and the result is reused until
   * invalidate clears zoomValid.
   */
  public BufferedImage getZoomedImage() {
    if (zoom == null) return getImage();
    if (!zoomValid) {
      ImageZoomTransform zt = new ImageZoomTransform(new ZoomInfo(fullSize, size));
      zoomedImage = zt.zoomImage(getImage(), zoom);
      zoomValid = true;
    }
    return zoomedImage;
  }

	/**
	 * Rebuilds image from rgb when it was dropped. The pixels are read at fullSize when known. If
	 * size differs, for example fullSize 200x100 and size 100x50, the picture is redrawn into a
	 * 100x50 ARGB image using nearest-neighbor or bilinear interpolation.
	 */
	public BufferedImage getImage() {
    if (image == null) {
      image = ImageUtils.imageFromPixels(rgb, fullSize != null ? fullSize : size);
      if (fullSize != null && !size.equals(fullSize)) {
        BufferedImage scaled = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = scaled.createGraphics();
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, nearestNeighbor ? RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR : RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g2d.drawImage(image, 0, 0, size.width, size.height, null);
        g2d.dispose();
        image = scaled;
      }
    }
    return image;
  }

  /**
   * The zoom and scaled caches are always dropped. A drawing is repainted at the current size. An
   * image overlay drops image only if rgb exists to rebuild it from, and only when image is
   * missing or its dimensions no longer match size.
   */
  public void invalidate() {
    zoomValid = false;
    scaledImage = null;
    if (drawing != null || image == null || image.getWidth() != size.width || image.getHeight() != size.height) {
      if (drawing != null) {
        renderDrawing();
      } else {
        if (rgb != null) {
          image = null;
        }
        scaledImage = null;
      }
    }
  }

  /**
   * Draws the zoomed image at size times scale, truncated; for example, 101x40 at scale 0.5 gives
   * 50x20. Rebuilding also drops shadowImage, since it is derived from the scaled image.
   */
  public BufferedImage getScaledImage(float scale) {
    if (scaledImage == null || scale != this.scale) {
      int width = (int)(size.width * scale);
      int height = (int)(size.height * scale);
      scaledImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g2d = scaledImage.createGraphics();
      g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, nearestNeighbor ? RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR : RenderingHints.VALUE_INTERPOLATION_BILINEAR);
      g2d.drawImage(getZoomedImage(), 0, 0, width, height, null);
      g2d.dispose();
      this.scale = scale;
      shadowImage = null;
    }
    return scaledImage;
  }

  /**
   * Returns null for a shadow size of 0 or less. Otherwise the glow is built from the scaled image
   * and cached by shadow size; getScaledImage clears it whenever the scale changes.
   */
  public BufferedImage getShadowImage(float scale, int dropShadowSize) {
    if (dropShadowSize <= 0) return null;
    BufferedImage scaledImage = getScaledImage(scale);
    if (shadowImage == null || shadowSize != dropShadowSize) {
      shadowImage = ImageUtils.createGlowImage((Image) scaledImage, dropShadowSize);
      shadowSize = dropShadowSize;
    }
    return shadowImage;
  }


  /**
   * Prefers the interpolated steps, so bounds between two keyframes move gradually rather than
   * jumping.
   */
  public Rectangle boundsAt(long ms) {
    return applyAnimation(ms, true);
  }

  /**
   * Takes the previous mark for ms, from interpolated when injected is true and it exists. If that
   * keyframe differs from the current state, it is copied into this overlay and invalidate runs.
   * Returns the applied bounds, or the current ones when there are no animations, no earlier mark,
   * or no change.
   */
  public Rectangle applyAnimation(long ms, boolean injected) {
    int x = position.x, y = position.y, width = size.width, height = size.height;
    Rectangle rect = new Rectangle(x, y, width, height);
    position = new Point(rect.getLocation());
    size = new Dimension(rect.getSize());

    if (hasAnimations()) {
      MarkPositions.Mark mark = injected && interpolated != null ? interpolated.findPreviousMark(ms) : animations.findPreviousMark(ms);
      if (mark != null) {
        boolean changed = !position.equals(((Overlay.Animation)mark.obj).position) || !size.equals(((Overlay.Animation)mark.obj).size) || hidden != ((Overlay.Animation)mark.obj).hide || hold != ((Overlay.Animation)mark.obj).hold;
        // For arrows, a change in either end point also counts, since those points can move while
        // the bounds stay the same.
        if (drawing != null && drawing.type == Overlay.Drawing.Type.Arrow) {
          if (!drawing.points[0].equals(((Overlay.Animation)mark.obj).drawing.points[0]) || !drawing.points[1].equals(((Overlay.Animation)mark.obj).drawing.points[1])) {
            changed = true;
          }
        }
        if (changed) {
          x = ((Overlay.Animation)mark.obj).position.x;
          y = ((Overlay.Animation)mark.obj).position.y;
          width = ((Overlay.Animation)mark.obj).size.width;
          height = ((Overlay.Animation)mark.obj).size.height;
          hidden = ((Overlay.Animation)mark.obj).hide;
          hold = ((Overlay.Animation)mark.obj).hold;
          rect = new Rectangle(x, y, width, height);
          position = new Point(rect.getLocation());
          size = new Dimension(rect.getSize());
          // A keyframe without a drawing leaves the current drawing in place; otherwise a new
          // Drawing is built from the keyframe's.
          if (((Overlay.Animation)mark.obj).drawing != null) {
            drawing = new Overlay.Drawing(((Overlay.Animation)mark.obj).drawing);
          }
          // Repaints the drawing or drops the stale image so the new size and points take effect.
          invalidate();
        }
      }
    }
    return rect;
  }

  public boolean hasAnimations() {
    return animations != null;
  }

  public boolean isHidden() {
    return hidden;
  }

  public boolean isHold() {
    return hold;
  }

  /**
   * Turning animation on creates the keyframe list once, seeded with a visible keyframe at 0 from
   * the current state. Turning it off discards all keyframes and resets hidden and hold so the
   * overlay shows normally.
   */
  public void setAnimated(boolean animated) {
    if (animated) {
      if (animations == null) {
        animations = MarkPositions.create();
        addKeyframe(0, false);
      }
    } else {
      hidden = hold = false;
      animations = null;
    }
  }

  /**
   * Records the current state at ms as a visible keyframe whose hold flag is insert. Then at most
   * one keyframe equal to its predecessor is removed, and the interpolation is rebuilt.
   */
  public void addHoldKeyframe(long ms, boolean insert) {
    setAnimated(true);
    Overlay.Animation a = new Overlay.Animation(this, false, insert);
    animations.addMark(new MarkPositions.Mark(ms, 0, a));
    // drop the first keyframe that repeats the one before it
    MarkPositions.Mark last = null;
    // The loop breaks right after remove, so iteration does not continue over the list it has just
    // changed.
    for (MarkPositions.Mark m : animations.getMarks()) {
      if (last != null && ((Overlay.Animation)m.obj).equals(last.obj)) {
        animations.getMarks().remove(m);
        break;
      }
      last = m;
    }
    rebuildInterpolation();
  }

  /**
   * The new keyframe copies the current state. Its hold flag is true unless a keyframe already
   * starting at ms has hold false, in which case false is kept. Duplicate pruning and the rebuild
   * work as in addHoldKeyframe.
   */
  public void addKeyframe(long ms, boolean hide) {
    setAnimated(true);
    boolean hold = true;
    MarkPositions.Mark m = animations.findMarkStartingAt(ms);
    if (m != null && !((Overlay.Animation)m.obj).hold) hold = false;
    Overlay.Animation a = new Overlay.Animation(this, hide, hold);
    animations.addMark(new MarkPositions.Mark(ms, 0, a));
    // drop the first keyframe that repeats the one before it
    MarkPositions.Mark last = null;
    for (MarkPositions.Mark m2 : animations.getMarks()) {
      if (last != null && ((Overlay.Animation)m2.obj).equals(last.obj)) {
        animations.getMarks().remove(m2);
        break;
      }
      last = m2;
    }
    rebuildInterpolation();
  }

  public void clearInterpolation() {
    interpolated = null;
  }

  /**
   * Copies every keyframe into interpolated. Between consecutive keyframes more than 70 ms apart,
   * where the earlier one is neither hidden nor holding, it adds steps from computeMarkPositions
   * at 70 ms spacing. Step times come back as offsets, so each is shifted by the earlier
   * keyframe's startMS; keyframes at 1000 and 1300 ms get steps at 1000 plus each offset.
   */
  public void rebuildInterpolation() {
    if (!hasAnimations()) return;
    interpolated = MarkPositions.create();
    MarkPositions.Mark last = null;
    for (MarkPositions.Mark m : animations.getMarks()) {
      // insert in-between steps (70 ms apart) when the overlay moves between two keyframes
      if (last != null && m.startMS - last.startMS > 70 && !((Overlay.Animation)last.obj).hide && !((Overlay.Animation)last.obj).hold) {
        Rectangle r1 = new Rectangle(((Overlay.Animation)last.obj).position, ((Overlay.Animation)last.obj).size);
        Rectangle r2 = new Rectangle(((Overlay.Animation)m.obj).position, ((Overlay.Animation)m.obj).size);
        MarkPositions result = AnimationUtils.computeMarkPositions(r1, r2, (int) (m.startMS - last.startMS), 70);
        MarkPositions dResult = null;
        if (drawing != null && drawing.type == Overlay.Drawing.Type.Arrow) {
          // Arrow end points are packed into a rectangle so the same routine can interpolate them:
          // the origin is the start point, and the width and height are the vector to the end.
          // Points (10,10) and (40,30) become origin (10,10), size 30x20.
          r1 = new Rectangle(((Overlay.Animation)last.obj).drawing.points[0], new Dimension(((Overlay.Animation)last.obj).drawing.points[1].x-((Overlay.Animation)last.obj).drawing.points[0].x, ((Overlay.Animation)last.obj).drawing.points[1].y-((Overlay.Animation)last.obj).drawing.points[0].y));
          r2 = new Rectangle(((Overlay.Animation)m.obj).drawing.points[0], new Dimension(((Overlay.Animation)m.obj).drawing.points[1].x-((Overlay.Animation)m.obj).drawing.points[0].x, ((Overlay.Animation)m.obj).drawing.points[1].y-((Overlay.Animation)m.obj).drawing.points[0].y));
          dResult = AnimationUtils.computeMarkPositions(r1, r2, (int) (m.startMS - last.startMS), 70);
        }
        // Arrow steps are taken one per bounds step; dIt is null when there are none, which leaves
        // each step's copied drawing points unchanged.
        Iterator<MarkPositions.Mark> dIt = dResult == null || dResult.getMarks().isEmpty() ? null : dResult.getMarks().iterator();
        for (MarkPositions.Mark mark : result.getMarks()) {
          Rectangle rect = (Rectangle)mark.obj;
          Overlay.Animation nAnim = new Overlay.Animation(rect.x, rect.y, rect.width, rect.height);
          if (drawing != null) {
            nAnim.drawing = new Overlay.Drawing(drawing);
            if (dIt != null) {
              Rectangle rect2 = (Rectangle)dIt.next().obj;
              nAnim.drawing.points[0] = rect2.getLocation();
              // The end point is recovered as the rectangle origin plus its width and height.
              nAnim.drawing.points[1] = new Point(rect2.getLocation().x+rect2.width, rect2.getLocation().y+rect2.height);
            }
          }
          interpolated.addMark(new MarkPositions.Mark(mark.startMS + last.startMS, 0, nAnim));
        }
      }
      last = m;
      interpolated.addMark(m);
    }
  }

  /**
   * Needs a drawing. Sets the color on it and on every keyframe that carries one, so later
   * keyframe copies keep it. Nothing is repainted here.
   */
  public void setColor(Color color) {
    drawing.color = color;
    if (hasAnimations()) {
      for (MarkPositions.Mark m : animations.getMarks()) {
        if (((Overlay.Animation)m.obj).drawing != null) {
          ((Overlay.Animation)m.obj).drawing.color = color;
        }
      }
    }
  }

  /**
   * Like setColor, this updates the drawing and every keyframe's drawing without repainting.
   */
  public void setThickness(int thickness) {
    drawing.thickness = thickness;
    if (hasAnimations()) {
      for (MarkPositions.Mark m : animations.getMarks()) {
        if (((Overlay.Animation)m.obj).drawing != null) {
          ((Overlay.Animation)m.obj).drawing.thickness = thickness;
        }
      }
    }
  }

  /**
   * Paints onto a transparent image of the current size; setImage then makes fullSize equal size
   * and stores the pixels.
   */
  public void renderDrawing() {
    BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g2d = image.createGraphics();
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g2d.setColor(drawing.color);
    if (drawing.type == Overlay.Drawing.Type.Square) {
      g2d.setStroke(new BasicStroke(drawing.thickness, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
      // An even thickness is reduced by one, and the rectangle is offset by half the inset so the
      // centered stroke stays inside the image. Thickness 4 gives inset 3, offset 1, and a width
      // of size minus 3; thickness 5 gives inset 5 and offset 2.
      int inset = drawing.thickness;
      if (inset % 2 == 0) inset--;
      int centerOffset = inset / 2;
      g2d.drawRect(centerOffset, centerOffset, size.width - inset, size.height - inset);
    } else if (drawing.type == Overlay.Drawing.Type.Arrow) {
      Point start = drawing.points[0];
      Point end = drawing.points[1];
      ImageUtils.drawArrow(g2d, drawing.thickness, start, end);
    }
    g2d.dispose();
    setImage(image);
  }

}
