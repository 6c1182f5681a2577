/*
 * One drawing step of an annotation sequence: a shape between two points, a text item, or a marker
 * such as shape start or end, end, clear, zoom, redraw or undo. The static factories fill in only
 * the fields their kind uses. draw applies the step's colour and opacity, hands off to its Type,
 * then restores the earlier composite. Text content is not held in the step but in a StateStore,
 * under a key built from the type name and stateId; save allocates that id from a shared "lastId"
 * counter. The transient bounds and positioning are null after deserialization until drawing sets
 * them again.
 */
package com.lorromex;

import com.lorromex.common.StateStore;
import com.lorromex.common.StoredImage;
import com.lorromex.common.TmpDir;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.Arrays;

public class Annotation implements Serializable {

  private static final long serialVersionUID = 1L;

  protected Annotation.Type type;
  protected Color color;
  protected int width;
  protected float opacity;
  /**
   * Shape kinds use two points, start then end; text uses one, its anchor.
   */
  protected Point[] points;
  protected Rectangle zoom;
  protected StoredImage image;

  /**
   * Id of this step's saved state. Together with the type name it forms the store key.
   */
  private int stateId;

  /**
   * Set while drawing to the area a shape or text box covers; transient, so it is not serialized.
   */
  protected transient Rectangle bounds;
  protected transient TextImageHelper.Positioning positioning;

  public static Annotation newShapeStart() {
    return new Annotation(Annotation.Type.shapeStart);
  }

  public static Annotation newShapeEnd() {
    return new Annotation(Annotation.Type.shapeEnd);
  }

  public static Annotation create(Annotation.Type type,
                                  Color color,
                                  int width,
                                  float opacity,
                                  Point start,
                                  Point end) {
    Annotation annotation = new Annotation(type);
    annotation.color = color;
    annotation.width = width;
    annotation.opacity = opacity;
    annotation.points = new Point[]{start, end};
    return annotation;
  }

  public static Annotation text(Color color, Point start) {
    Annotation annotation = new Annotation(Annotation.Type.text);
    annotation.color = color;
    // Text is drawn whole (its style holds its colours).
    annotation.opacity = 1f;
    annotation.points = new Point[]{start};
    return annotation;
  }

  public static Annotation end() {
    return new Annotation(Annotation.Type.end);
  }

  public static Annotation clear() {
    return new Annotation(Annotation.Type.clear);
  }

  public static Annotation zoom(Rectangle zoom) {
    Annotation annotation = new Annotation(Annotation.Type.zoom);
    annotation.zoom = zoom;
    return annotation;
  }

  public static Annotation redraw(int zoomwidth) {
    Annotation annotation = new Annotation(Annotation.Type.redraw);
    annotation.width = zoomwidth;
    return annotation;
  }

  /**
   * Each script's annotation state lives in its own store, named after the script with an
   * ".annotating" suffix.
   */
  public static StateStore stateFile(TmpDir tmpDir, String scriptName) {
    return new StateStore(tmpDir, scriptName + ".annotating");
  }

  protected Annotation(Annotation.Type type) {
    this.type = type;
  }

  public void setColor(Color color) {
    this.color = color;
  }

  public void draw(Graphics2D graphics, StateStore stateStore) {
    draw(graphics, stateStore, false);
  }

  public int getWidth() {
    return this.width;
  }

  /**
   * Opacity in 0..1 becomes an SRC_OVER alpha for everything the type paints, so 0.5 paints a
   * highlight half see-through. Factories that set no opacity leave it at 0, and markers paint
   * nothing anyway. The old composite is put back so later drawing on the same Graphics2D is not
   * faded; the colour set here is left in place.
   */
  public void draw(Graphics2D graphics, StateStore stateStore, boolean forExport) {
    Composite oldComposite = graphics.getComposite();
    graphics.setComposite(
      AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity));
    graphics.setColor(color);
    type.draw(this, graphics, stateStore, forExport);
    graphics.setComposite(oldComposite);
  }

  /**
   * Takes the store's "lastId" (0 when absent) plus one, so the first saved state gets id 1. The
   * state is written under this step's key, the new counter is written, and both are committed
   * together. stateId is assigned before stateKey is called because the key is built from it.
   * Example: lastId 4 on a text step gives id 5 and key "tool_text_5".
   */
  public int save(StateStore stateStore, Serializable state) {
    stateId = (Integer) stateStore.get("lastId", 0);
    stateId = stateId + 1;
    stateStore.put(stateKey(), state);
    stateStore.put("lastId", stateId);
    stateStore.commit();
    return stateId;
  }

  public void setStateId(int id) {
    stateId = id;
  }

  public int getStateId() {
    return stateId;
  }

  public Rectangle getZoom() {
    return zoom;
  }

  public Annotation.Type getType() {
    return type;
  }

  public TextImageHelper.Positioning getPositioning() {
    return positioning;
  }

  public Rectangle getBounds() {
    return bounds;
  }

  /**
   * Steps of different types with the same id get different keys, such as "tool_text_3" and
   * "tool_caption_3".
   */
  final String stateKey() {
    return "tool_" + type.name() + "_" + stateId;
  }

  @Override
  public String toString() {
    return "Annotation{" +
           "type=" + type +
           ", color=" + color +
           ", width=" + width +
           ", opacity=" + opacity +
           ", points=" + Arrays.toString(points) +
           ", zoom=" + zoom +
           ", stateId=" + stateId +
           '}';
  }

  /**
   * This and the other aliases below (createText, newText, createZoom, endMarker, clearMarker,
   * openStateStore, open, startShape) only forward to the matching factory above.
   */
  public static Annotation createShapeStart() {
    return newShapeStart();
  }

  public static Annotation createText(Color color, Point start) {
    return text(color, start);
  }

  public static Annotation newText(Color color, Point start) {
    return text(color, start);
  }

  public static Annotation createZoom(Rectangle zoom) {
    return zoom(zoom);
  }

  public static Annotation endMarker() {
    return end();
  }

  public static Annotation clearMarker() {
    return clear();
  }

  public static StateStore openStateStore(TmpDir tmpDir, String scriptName) {
    return stateFile(tmpDir, scriptName);
  }

  /** The zoom rectangle of a zoom step. */
  public Rectangle getRect() {
    return zoom;
  }

  public Rectangle getZoomRect() {
    return zoom;
  }

  public static StateStore open(TmpDir tmpDir, String scriptName) {
    return stateFile(tmpDir, scriptName);
  }

  public static Annotation startShape() {
    return newShapeStart();
  }

  /**
   * Goes back to the drawing as it stood after annotation idx, counted over the annotations of all
   * marks in order (-1: nothing drawn). width is reused here to carry the index.
   */
  public static Annotation undoTo(int idx) {
    Annotation annotation = new Annotation(Annotation.Type.undo);
    annotation.width = idx;
    return annotation;
  }

  /** Saves state as this step's state (see save). */
  public void setState(StateStore stateStore, Serializable state) {
    save(stateStore, state);
  }

  /** The id of this step's saved state; copyState makes another step share it. */
  public int getState() {
    return stateId;
  }

  /**
   * Points this step at another step's state id without copying the state. Both steps then read
   * one stored entry only if their types match, since the key includes the type name.
   */
  public void copyState(int stateId) {
    this.stateId = stateId;
  }

  /**
   * The kinds of drawing step. Shapes draw between their two points; text kinds draw the text state
   * saved under the step's key; the others are markers that draw nothing themselves.
   */
  public enum Type {
    line, arrow, box, oval, highlight, free, text, textarea, caption,
    shapeStart, shapeEnd, end, clear, zoom, redraw, undo;

    public boolean isText() {
      return this == text || this == textarea || this == caption;
    }

    /**
     * Widens bounds to what the step paints: the box of a text step's saved text, else the stroke
     * (and arrow head) around the shape; cut to the size of limit (the area drawn on, whose corner
     * is the points' origin) when one is given.
     */
    public void updateBounds(Annotation a, StateStore stateStore, Rectangle bounds, Rectangle limit) {
      // Only text kinds look up saved state. A store entry of another class, or one without a
      // rect, falls through to the stroke margin.
      Object state = isText() && stateStore != null ? stateStore.get(a.stateKey(), null) : null;
      if (state instanceof AnnotationTextState && ((AnnotationTextState) state).rect != null) {
        bounds.setBounds(((AnnotationTextState) state).rect);
      } else {
        // The margin equals the arrow head length plus the stroke. Width 2 gives 14 pixels on
        // every side, and widths below 1 count as 1.
        int grow = 4 * Math.max(1, a.width) + 6;
        bounds.grow(grow, grow);
      }
      if (limit != null) {
        // Uses limit's size placed at the origin, so bounds are clipped to 0..width by 0..height
        // of the drawn area whatever limit's own position is.
        Rectangle.intersect(bounds, new Rectangle(limit.getSize()), bounds);
      }
    }

    void draw(Annotation a, Graphics2D g, StateStore stateStore, boolean forExport) {
      switch (this) {
        case line:
        case free:
        case arrow:
        case box:
        case oval:
        case highlight:
          drawShape(a, g);
          break;
        case text:
        case textarea:
        case caption:
          drawText(a, g, stateStore);
          break;
        default:
          break;
      }
    }

    private void drawShape(Annotation a, Graphics2D g) {
      // Needs two non-null points; a step without them draws nothing and leaves bounds unchanged.
      if (a.points == null || a.points.length < 2 || a.points[0] == null || a.points[1] == null) {
        return;
      }
      Point p0 = a.points[0];
      Point p1 = a.points[1];
      // Rectangle(Point) has zero size, so adding p1 gives the box spanned by both corners in
      // either order. For example, (10,20) and (4,30) give x 4, y 20, width 6, height 10.
      Rectangle r = new Rectangle(p0);
      r.add(p1);
      a.bounds = r;
      // Round caps and joins; a width below 1 is drawn as 1.
      g.setStroke(new BasicStroke(Math.max(1, a.width), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
      switch (this) {
        case box:
          g.drawRect(r.x, r.y, r.width, r.height);
          break;
        case oval:
          g.drawOval(r.x, r.y, r.width, r.height);
          break;
        case highlight:
          g.fillRect(r.x, r.y, r.width, r.height);
          break;
        case arrow:
          g.drawLine(p0.x, p0.y, p1.x, p1.y);
          drawArrowHead(g, p0, p1, Math.max(1, a.width));
          break;
        // line and free both draw a straight segment between the two points.
        default:
          g.drawLine(p0.x, p0.y, p1.x, p1.y);
          break;
      }
    }

    /**
     * Draws a filled triangle with its tip at to, pointing along from->to. The transform is moved
     * to the tip and rotated by the line's angle, so the triangle is described once in local
     * coordinates. Width 3 gives len 18 and corners (0,0), (-18,-9), (-18,9). The saved transform
     * is restored so later drawing is not rotated.
     */
    private static void drawArrowHead(Graphics2D g, Point from, Point to, int width) {
      double angle = Math.atan2(to.y - from.y, to.x - from.x);
      int len = 4 * width + 6;
      AffineTransform old = g.getTransform();
      g.translate(to.x, to.y);
      g.rotate(angle);
      g.fillPolygon(new int[] {0, -len, -len}, new int[] {0, -len / 2, len / 2}, 3);
      g.setTransform(old);
    }

    private void drawText(Annotation a, Graphics2D g, StateStore stateStore) {
      // Without a store there is no state, so nothing is drawn.
      Object state = stateStore == null ? null : stateStore.get(a.stateKey(), null);
      if (state instanceof AnnotationCaptionState) {
        // A caption or text area being dragged out: its bounds are the dragged rectangle, which
        // the text window opens over.
        a.bounds = new Rectangle(a.points[0]);
        a.bounds.add(a.points[1]);
      }
      if (!(state instanceof AnnotationTextState)) {
        return;
      }
      AnnotationTextState textState = (AnnotationTextState) state;
      // A text state missing its rect, text or style draws nothing and leaves bounds as they were.
      if (textState.rect == null || textState.text == null || textState.textStyle == null) {
        return;
      }
      a.bounds = new Rectangle(textState.rect);
      AnnotationTextStyle style = textState.textStyle;
      Color bg = style.noBackground ? null : Color.white;
      // The style colour is ARGB and is read with its alpha. The image is rendered at exactly
      // rect's size and drawn at rect's corner, so the painted text covers the same area as
      // bounds.
      BufferedImage image = TextImageHelper.renderTextImage(style.toFont(), style.align, textState.text,
          new Color(style.color, true), textState.rect.getSize(), bg, 0, -1, -1, 0, 0, false, false);
      g.drawImage(image, textState.rect.x, textState.rect.y, null);
    }
  }
}
