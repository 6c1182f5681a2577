package com.lorromex;

import com.lorromex.common.StateStore;
import com.lorromex.common.StoredImage;
import com.lorromex.common.TmpDir;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.Arrays;

/**
 * One drawing step. type, color, width, opacity, points, zoom and image are serialized; bounds and
 * positioning are transient and are null after deserialization.
 */
public class Annotation implements Serializable {

  private static final long serialVersionUID = 1L;

  protected Annotation$Type type;
  protected Color color;
  protected int width;
  protected float opacity;
  protected Point[] points;
  protected Rectangle zoom;
  protected StoredImage image;

  private int stateId;

  protected transient Rectangle bounds;
  protected transient TextImageHelper$Positioning positioning;

  public static Annotation newShapeStart() {
    return new Annotation(Annotation$Type.shapeStart);
  }

  public static Annotation newShapeEnd() {
    return new Annotation(Annotation$Type.shapeEnd);
  }

  public static Annotation create(Annotation$Type type,
                                  Color color,
                                  int width,
                                  float opacity,
                                  Point start,
                                  Point end) {
    Annotation annotation = new Annotation(type);
    annotation.color = color;
    annotation.width = width;
    annotation.opacity = opacity;
    // Two-point shapes keep start at index 0 and end at index 1.
    annotation.points = new Point[]{start, end};
    return annotation;
  }

  public static Annotation text(Color color, Point start) {
    Annotation annotation = new Annotation(Annotation$Type.text);
    annotation.color = color;
    // Text holds a single anchor point.
    annotation.points = new Point[]{start};
    return annotation;
  }

  public static Annotation end() {
    return new Annotation(Annotation$Type.end);
  }

  public static Annotation clear() {
    return new Annotation(Annotation$Type.clear);
  }

  public static Annotation zoom(Rectangle zoom) {
    Annotation annotation = new Annotation(Annotation$Type.zoom);
    annotation.zoom = zoom;
    return annotation;
  }

  /**
   * width is reused here to carry the zoom width.
   */
  public static Annotation redraw(int zoomwidth) {
    Annotation annotation = new Annotation(Annotation$Type.redraw);
    annotation.width = zoomwidth;
    return annotation;
  }

  public static StateStore stateFile(TmpDir tmpDir, String scriptName) {
    return new StateStore(tmpDir, scriptName + ".annotating");
  }

  protected Annotation(Annotation$Type type) {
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

  public void draw(Graphics2D graphics, StateStore stateStore, boolean forExport) {
    // The previous composite is restored afterwards so this opacity does not carry over to later
    // drawing on the same Graphics2D.
    Composite oldComposite = graphics.getComposite();
    graphics.setComposite(
      AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity));
    graphics.setColor(color);
    type.draw(this, graphics, stateStore, forExport);
    graphics.setComposite(oldComposite);
  }

  /**
   * Takes the next id from the "lastId" counter, which reads as 0 when absent, so the first id is
   * 1. It stores state under that id's key and commits both together. Every call takes a fresh id,
   * even for the same annotation.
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

  public Annotation$Type getType() {
    return type;
  }

  public TextImageHelper$Positioning getPositioning() {
    return positioning;
  }

  public Rectangle getBounds() {
    return bounds;
  }

  /**
   * For example, type text with id 3 gives "tool_text_3"; changing this format makes previously
   * stored state unreachable.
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
}
