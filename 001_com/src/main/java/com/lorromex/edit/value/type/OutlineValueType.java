/*
 * Declares the editable properties of an outline shape overlay, from position and styling to
 * shape-specific settings such as side count, corner rounding and end decorations. All
 * constructors chain into the three-argument one: a bare default becomes "POSITION", a default
 * with a handler becomes "STYLE", and the four-argument integer form becomes "STYLE" with an
 * IntegerValueHandler. Color and fill_paint start with null handlers that the static block fills
 * in.
 */
package com.lorromex.edit.value.type;

import com.lorromex.awt.DecoratedPath;
import com.lorromex.awt.DecoratedPath.Decoration;
import com.lorromex.edit.overlay.editors.AngleEditor;
import com.lorromex.edit.value.OutlineFillValue;
import com.lorromex.edit.value.OutlineShapeValue;
import com.lorromex.edit.value.ShadowValue;
import com.lorromex.edit.value.control.SliderControl;
import com.lorromex.edit.value.handler.ColorValueHandler;
import com.lorromex.edit.value.handler.EditValueHandler;
import com.lorromex.edit.value.handler.IconOnlyDecorationHandler;
import com.lorromex.edit.value.handler.IntegerValueHandler;
import com.lorromex.editor.Editor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.io.Serializable;

public enum OutlineValueType implements EditValueType {
   position(new Point()),
   size(new Dimension()),
   /**
    * Shape and thickness pass a null handler, so they are "STYLE" with no editor of their own;
    * thickness is instead edited through the slider attached to color's handler.
    */
   shape(OutlineShapeValue.box, null),
   color(Editor.getOverlayBackgroundColor(), null),
   fill_paint(0, null),
   thickness(5, null),
   shadow(ShadowValue.fuzzy, new LocalizedEnumValueHandler(ShadowValue.values())),
   opacity(100),
   scaled(100),
   hide(1.0f),
   rotation(0),

   // Shape-specific properties.
   number_of_sides(4, 5, 10, null),
   /**
    * Calls the three-argument constructor directly to get "STYLE" with a null default and no
    * handler.
    */
   shape_path(null, null, "STYLE"),
   number_of_points(5, 3, 50, null),
   rounded_corners(0, 0, 60, null),
   radius(50, 1, 100, "%"),
   start_decoration(DecoratedPath.Decoration.DECORATION_NONE, new IconOnlyDecorationHandler(true)),
   end_decoration(DecoratedPath.Decoration.DECORATION_NONE, new IconOnlyDecorationHandler(false)),
   fill_type(OutlineFillValue.fill_color, null),
   custom_shadow_color(new Color(0,0,0,50).getRGB(), new ColorValueHandler(false, true)),
   custom_shadow_size(2, 0, 10, null),
   custom_shadow_offset(0, 0, 200, null),
   custom_shadow_angle(45, new AngleEditor(0.0)),
   x0(null),
   y0(null),
   x1(null),
   y1(null),;

   OutlineValueType(Serializable defaultValue) {
      this(defaultValue, null, "POSITION");
   }

   OutlineValueType(Serializable defaultValue, EditValueHandler editValueHandler) {
      this(defaultValue, editValueHandler, "STYLE");
   }

   OutlineValueType(int defaultValue, int minimum, int maximum, String suffix) {
      this(defaultValue, new IntegerValueHandler(minimum, maximum, suffix));
   }

   OutlineValueType(Serializable defaultValue, EditValueHandler editValueHandler, String type) {
      this.defaultValue = defaultValue;
      this.editValueHandler = editValueHandler;
      this.type = type;
   }

   @Override
   public Serializable getDefaultValue() {
      return this.defaultValue;
   }

   @Override
   public EditValueHandler getEditValueHandler() {
      return editValueHandler;
   }

   @Override
   public String getType() {
      return this.type;
   }

   Serializable defaultValue;
   EditValueHandler editValueHandler;
   String type;

   static {
      // Handlers that refer to other constants are assigned once all constants exist.
      color.editValueHandler = new OutlineColorValueHandler(false, true, new SliderControl(thickness, 1, 50, false));

      // Fill_paint's handler carries a toggle over fill_type between plain color and simple
      // gradient, linking the two properties.
      ToggleButtonValueHandler fillColorNoGradient = new ToggleButtonValueHandler(fill_type, OutlineFillValue.fill_color, OutlineFillValue.fill_simple_gradient);
      fill_paint.editValueHandler = new GradientColorValueHandler(false, true, fillColorNoGradient);
   }
}
