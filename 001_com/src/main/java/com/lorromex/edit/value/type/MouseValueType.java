/*
 * Declares the mouse cursor properties and groups the style ones: each highlight pairs a show
 * toggle with a color under a shared group name, "cursor_halo", "cursor_left" or "cursor_right".
 * One-argument constants are "POSITION" with no handler or group, three-argument constants are
 * "STYLE" with both, and getGroup exposes the group to grouped-value consumers.
 */
package com.lorromex.edit.value.type;

import com.lorromex.edit.value.ClickHighlightTypeValue;
import com.lorromex.edit.value.MouseHighlightTypeValue;
import com.lorromex.edit.value.handler.ColorValueHandler;
import com.lorromex.edit.value.handler.EditValueHandler;
import com.lorromex.edit.value.handler.ToggleValueHandler;

import java.awt.Color;
import java.io.Serializable;

public enum MouseValueType implements GroupedValueType
{
   // Overall Mouse Cursor.
   magnify(100),
   opacity(100),
   
   // Mouse Cursor Highlight (aka Mouse Halo)...
   highlight_show(MouseHighlightTypeValue.halo, new ToggleValueHandler(MouseHighlightTypeValue.halo, MouseHighlightTypeValue.none), "cursor_halo"),
   /**
    * Color(int) ignores the top byte and sets full alpha, so 0xFFFF00 is stored as 0xFFFFFF00.
    */
   highlight_color(new Color(0xFFFF00).getRGB(), new ColorValueHandler(true, false), "cursor_halo"),
   /**
    * Thickness and size use the one-argument constructor, so they carry no group even though they
    * follow the halo settings.
    */
   highlight_thickness(3),
   highlight_size(75),
      
   // Mouse Cursor Click Highlight (Left click)...
   left_show(ClickHighlightTypeValue.ring, new ToggleValueHandler(ClickHighlightTypeValue.ring, ClickHighlightTypeValue.none), "cursor_left"),
   left_color(new Color(0x0000FF).getRGB(), new ColorValueHandler(true, false), "cursor_left"),
   
   // Mouse Cursor Click Highlight (Right click)...
   right_show(ClickHighlightTypeValue.ring, new ToggleValueHandler(ClickHighlightTypeValue.ring, ClickHighlightTypeValue.none), "cursor_right"),
   right_color(new Color(0xFF0000).getRGB(), new ColorValueHandler(true, false), "cursor_right"),   
   
   hide(1.0f),
   ;	
	
   MouseValueType(Serializable defaultValue)
   {
      this.defaultValue = defaultValue;
      this.type = "POSITION";
   }

   MouseValueType(Serializable defaultValue, EditValueHandler editValueHandler, String group)
   {
      this.defaultValue = defaultValue;
      this.editValueHandler = editValueHandler;
      this.type = "STYLE";
      this.group = group;
   }

   @Override
   public Serializable getDefaultValue()
   {
      return this.defaultValue;
   }

   @Override
   public EditValueHandler getEditValueHandler()
   {
      return editValueHandler;
   }

   @Override
   public String getType()
   {
      return this.type;
   }

   @Override
   public String getGroup()
   {
      return this.group;
   }

   /** The default value. */
   Serializable defaultValue;

   EditValueHandler editValueHandler;

   /** The type, either position or style. */
   String type;

   /** The group for this value if it's grouped. */
   String group;
}
