/*
 * Preset for an outline shape built from a definition string whose first word names an
 * OutlineShapeValue and whose remainder holds either a path or space-separated key=value
 * parameters. The same data serves three uses: drawing a 22x22 icon tinted by hover and selection
 * state, writing the shape and its parameters onto an overlay, and testing whether an overlay's
 * current shape matches the preset. parseParams splits the parameter text, and parseTypedParams
 * converts each value to Integer or Boolean according to the default of its value type.
 */
package com.lorromex.edit.overlay.editors.outline;

import com.lorromex.edit.overlay.editors.generic.PresetValue;
import com.lorromex.edit.overlay.overlays.OutlineOverlay;
import com.lorromex.edit.value.OutlineShapeValue;
import com.lorromex.edit.value.type.EditValueType;
import com.lorromex.edit.value.type.OutlineValueType;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * A class that describes and generates a ShapePreset for the outline editor
 */
public class ShapePreset implements PresetValue {

  /**
   * matchesOverlay compares the key with the draw mode key and with the names rect, roundRect and
   * polygon.
   */
  String key;
  String label;
  /**
   * After construction this holds only the text after the shape name.
   */
  String shapeData;
  OutlineShapeValue shape;

  ShapePreset(final String key, final String label, final String shapeData) {
    Objects.requireNonNull(key);
    Objects.requireNonNull(label);
    Objects.requireNonNull(shapeData);
    this.key = key;
    this.label = label;
    this.shapeData = shapeData;

    // The first word is the shape name and the rest replaces shapeData, e.g. "polygon
    // number_of_sides=5" gives polygon and "number_of_sides=5"; with no space the index is -1 and
    // substring(0) keeps the whole string. Any failure here is rethrown as
    // IllegalArgumentException naming the label, while null arguments fail earlier with
    // NullPointerException.
    try {
      final int index = shapeData.indexOf(' ');
      final String shape;
      if (index == -1) {
        shape = shapeData;
      } else {
        shape = shapeData.substring(0, index);
      }
      this.shape = OutlineShapeValue.valueOf(shape);

      if (this.shape == null) {
        throw new NullPointerException("unrecognized shape value: " + shape);
      }

      this.shapeData = shapeData.substring(index + 1);
    } catch (final Exception e) {
      throw new IllegalArgumentException("Error loading preset for \"" + label + "\"", e);

    }
  }

  /**
   * Create a {@link Shape} that represents this preset and the given size.
   * 
   * @param width the width of the shape.
   * @param height the height of the shape.
   * @return the shape for this preset and size.
   */
  protected Shape createShape(final int width, final int height) {
    Shape s;
    // Lines get the path and a decoration radius and use the stroked shape; custom shapes get the
    // path; the others get their parsed parameters. Each also gets the icon flag.
    if (shape.isLine()) {
      final Map<String, String> params = new HashMap<String, String>();
      params.put("icon", Boolean.TRUE.toString());
      params.put(OutlineValueType.shape_path.toString(), shapeData);
      params.put("decorationRadius", "5");
      s = shape.createGeometry(new Rectangle(0, 0, width, height), params).strokedShape;
    } else if (shape == OutlineShapeValue.custom) {
      final Map<String, String> params = new HashMap<String, String>();
      params.put("icon", Boolean.TRUE.toString());
      params.put(OutlineValueType.shape_path.toString(), shapeData);
      s = shape.createGeometry(new Rectangle(0, 0, width, height), params).shape;
    } else {
      final Map<String, String> params = parseParams(shapeData, true);
      params.put("icon", Boolean.TRUE.toString());
      s = shape.createGeometry(new Rectangle(0, 0, width, height), params).shape;
    }
    // Lines are shifted so the centre of their bounds sits at the integer half-size, e.g. (11,11)
    // for a 22x22 icon.
    if (shape.isLine()) {
      final Rectangle2D bounds = s.getBounds2D();
      s =
          AffineTransform.getTranslateInstance(width / 2 - bounds.getCenterX(),
              height / 2 - bounds.getCenterY()).createTransformedShape(s);
    }
    return s;
  }

  /**
   * Splitting on single spaces turns repeated spaces into empty tokens, which are skipped. Tokens
   * without = are ignored, and a repeated key keeps its last value. With trimming, trailing
   * punctuation is dropped, e.g. "sides=5," stores "5".
   */
  private static Map<String, String> parseParams(final String p, final boolean trimTrailing) {
    final Map<String, String> map = new HashMap<String, String>();

    final String[] pairs = p.split(" ");
    for (String string : pairs) {
      if (string.length() > 0) {
        final int pos = string.indexOf("=");
        if (pos != -1) {
          String value = string.substring(pos + 1);
          // strip trailing characters that are not letters or digits
          while (trimTrailing && value.length() > 0
              && !Character.isLetterOrDigit(value.charAt(value.length() - 1))) {
            value = value.substring(0, value.length() - 1);
          }
          map.put(string.substring(0, pos), value);
        }
      }
    }

    return map;
  }

  /**
   * Each key must name an OutlineValueType whose default is an Integer or a Boolean; any other
   * type or a non-numeric integer raises a RuntimeException. Any text other than true, in any
   * case, parses as false.
   */
  private static Map<EditValueType, Serializable> parseTypedParams(final String p,
      final boolean trimTrailing) {
    final Map<String, String> m = parseParams(p, trimTrailing);
    final Map<EditValueType, Serializable> map = new HashMap<EditValueType, Serializable>();
    final Set<Map.Entry<String, String>> entrySet = m.entrySet();
    for (final Map.Entry<String, String> entry : entrySet) {
      final EditValueType type = OutlineValueType.valueOf(entry.getKey());
      try {
        if (type == null) {
          throw new RuntimeException("An error occurred parsing " + entry);
        } else if (type.getDefaultValue() instanceof Integer) {
          map.put(type, Integer.parseInt(entry.getValue()));
        } else if (type.getDefaultValue() instanceof Boolean) {
          map.put(type, Boolean.parseBoolean(entry.getValue()));
        } else {
          throw new RuntimeException("An error occurred parsing " + entry);
        }
      } catch (final NumberFormatException e) {
        throw new RuntimeException("An error occurred parsing " + entry, e);
      }
    }
    return map;
  }

  /**
   * Creates an icon version of this preset's shape
   */
  protected BufferedImage createIconImage(final Color color) {
    // Icons are a fixed 22 by 22 transparent ARGB image, filled with antialiasing in the given
    // colour.
    final int w = 22;
    final int h = 22;

    final java.awt.image.BufferedImage step1 =
        new java.awt.image.BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    final java.awt.Graphics2D g = step1.createGraphics();

    g.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING,
        java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
    g.setColor(color);
    g.fill(createShape(w, h));
    g.dispose();
    return step1;
  }

  @Override
  public Icon getIcon(final boolean hovered, final boolean selected) {
    // Selected takes precedence over hovered, and each call paints a new image.
    if (selected) {
      final BufferedImage image = createIconImage(OutlineEditor.strokeColor);
      return new ImageIcon(image);
    } else if (hovered) {
      final BufferedImage image = createIconImage(OutlineEditor.blendedColor);
      return new ImageIcon(image);
    } else {
      final BufferedImage image = createIconImage(OutlineEditor.highlightColor);
      return new ImageIcon(image);
    }
  }

  @Override
  public String getLabel() {
    return label;
  }

  /**
   * Applies this preset's shape and parameters to the given overlay.
   *
   * @param overlay the overlay to apply these properties to.
   * @param notify if true then listeners to the overlay will be notified when the shape is set.
   */
  public void applyToOverlay(final OutlineOverlay overlay, final boolean notify) {

    // Parameters are written with the flag set to true; the shape is set last and is the only call
    // that uses the caller's notify value.
    if (shape == OutlineShapeValue.custom) {
      overlay.setValueFlagged(OutlineValueType.shape_path, shapeData, true);
    } else {
      final Map<EditValueType, Serializable> params = parseTypedParams(shapeData, true);
      for (final Map.Entry<EditValueType, Serializable> entry : params.entrySet()) {
        overlay.setValueFlagged(entry.getKey(), entry.getValue(), true);
      }
    }
    overlay.setValueFlagged(OutlineValueType.shape, shape, notify);
  }

  /**
   * @param overlay the overlay to compare with
   * @return true if the overlay's current shape matches this preset
   */
  public boolean matchesOverlay(final OutlineOverlay overlay) {
    // In draw mode only the key of the owner's draw mode is compared; shape values are not.
    final OutlineEditor oe = overlay.getOutlineEditor();
    if (oe.isDrawing()) {
      // if we are in draw mode, then just compare against draw mode
      if (oe.drawMode == null || !oe.drawMode.getKey().equals(key)) {
        return false;
      }
      return true;
    }

    // Outside draw mode the shape must be the same, and line shapes never match.
    if (overlay.getShape() != shape) {
      return false;
    }

    if (overlay.getShape().isLine()) {
      return false;
    }

    if (shape == OutlineShapeValue.custom) {
      final String path = (String) overlay.getValue(OutlineValueType.shape_path);
      return shapeData.equals(path);
    }

    boolean ret = true;
    // Box shapes match only the rect preset. For the other keys, rect needs 4 sides and no
    // rounding (null or 0), roundRect needs 4 sides and rounding above 0, and polygon needs at
    // least 5 sides, so a 4-sided polygon never matches polygon.
    if (shape == OutlineShapeValue.box) {
      return "rect".equals(key);
    } else {
      final Map<EditValueType, Serializable> params = parseTypedParams(shapeData, true);
      if ("rect".equals(key)) {
        // a rect is a 4 sided polygon without rounded corners
        final Integer roundingVal = (Integer) overlay.getValue(OutlineValueType.rounded_corners);
        final boolean noRounding = (roundingVal == null || roundingVal == 0);
        ret = false;
        if (overlay.getShape() == OutlineShapeValue.polygon
            && Integer.valueOf(4).equals(overlay.getValue(OutlineValueType.number_of_sides))
            && noRounding) {
          // this is a 4 sided polygon
          ret = true;
        }
      } else if ("roundRect".equals(key)) {
        // a roundRect is a 4 sided polygon with rounded corners
        final Integer roundingVal = (Integer) overlay.getValue(OutlineValueType.rounded_corners);
        final boolean hasRounding = (roundingVal != null && roundingVal > 0);
        ret = false;
        if (overlay.getShape() == OutlineShapeValue.polygon
            && Integer.valueOf(4).equals(overlay.getValue(OutlineValueType.number_of_sides))
            && hasRounding) {
          // this is a 4 sided polygon
          ret = true;
        }
      } else if ("polygon".equals(key)) {
        final Number sides = (Number) overlay.getValue(OutlineValueType.number_of_sides);
        ret = overlay.getShape() == OutlineShapeValue.polygon && sides != null && sides.intValue() >= 5;
      } else {
        // any other shape: compare the preset's parameters
        params.remove(OutlineValueType.radius);
        params.remove(OutlineValueType.rounded_corners);
        // Radius and rounding are removed so they never affect the match; every remaining preset
        // parameter must equal the overlay's value, and a preset with none left matches.
        final Set<Map.Entry<EditValueType, Serializable>> entrySet = params.entrySet();
        for (final Map.Entry<EditValueType, Serializable> entry : entrySet) {
          if (!Objects.equals(overlay.getValue(entry.getKey()), entry.getValue())) {
            ret = false;
          }
        }
      }
    }
    return ret;
  }

  public String getKey() {
    return key;
  }

  @Override
  public boolean isValueSet(final Object context) {
    // The context must be an OutlineOverlay, or the cast throws ClassCastException.
    return matchesOverlay((OutlineOverlay) context);
  }

  @Override
  public void setValue(final Object context, final boolean notify) {
    applyToOverlay((OutlineOverlay) context, notify);
  }
}
