/*
 * Declares every property of a rich text overlay, each with a category, default, optional handler,
 * optional group and optional converter to a Swing StyleConstants attribute. Two-argument
 * constants give their own category with no handler, four-argument constants are "STYLE", and
 * five-argument constants name their category, used here for "OVERLAY_TRANSITION". Properties with
 * a converter map onto text attributes; the five "CONSTANT" properties are also offered as proxies
 * through getProxyValues. Nested Alignment and VerticalAlignment enums supply the alignment
 * defaults.
 */
package com.lorromex.edit.value.type;

import com.lorromex.edit.overlay.overlays.RichTextOverlay;
import com.lorromex.edit.value.HandlerFactory;
import com.lorromex.edit.value.ShadowValue;
import com.lorromex.edit.value.TextBackgroundType;
import com.lorromex.edit.value.TextTransitionClipValue;
import com.lorromex.edit.value.TextTransitionDeliveryValue;
import com.lorromex.edit.value.handler.ColorValueHandler;
import com.lorromex.edit.value.handler.EditValueHandler;
import com.lorromex.edit.value.handler.EnumValueHandler;
import com.lorromex.edit.value.handler.IntegerValueHandler;
import com.lorromex.edit.value.handler.ListEditValueHandler;
import com.lorromex.edit.value.handler.TextAlignmentValueHandler;
import com.lorromex.edit.value.handler.TextAttributesValueHandler;
import com.lorromex.edit.value.handler.TextVerticalAlignmentValueHandler;
import com.lorromex.edit.value.handler.ToggleValueHandler;
import com.lorromex.editor.Editor;

import java.awt.Color;
import java.io.Serializable;
import java.lang.reflect.Proxy;

import javax.swing.text.StyleConstants;

/** This is where we define all the properties for an rich text overlay. The properties can then appear in the
 *  editor panel and can also be selected and converted to real styles on a selection.
 */
public enum RichTextValueType implements GroupedValueType
{
   position("POSITION", null),
   size("POSITION", null),
   document("CONSTANT", null),
   /**
    * The true literal autoboxes to Boolean, which is Serializable, so the two-argument constructor
    * accepts it as the default.
    */
   fitBackground("CONSTANT", true),

   text_color(
         Editor.getOverlayForegroundColor(),
         new ColorValueHandler(false, true),
         "text",
         new ColorValueWrapper(StyleConstants.Foreground)),
   /**
    * Font family defaults to "Arial" and is chosen from a list handler categorised as "fontlist".
    */
   text_font("Arial", new ListEditValueHandler(HandlerFactory.createHandler(), false).setCategory("fontlist"), "text",
         new ValueWrapper(StyleConstants.FontFamily, true)),
   /**
    * Size limits come from RichTextOverlay's minimum and maximum font size, so changing those
    * changes the allowed range here.
    */
   text_size(16,
         new IntegerValueHandler(
               RichTextOverlay.minFontSize,
               RichTextOverlay.maxFontSize,
               false,
               null,
               false,
               true,
               true,
               true),
         "text",
         new IntegerValueWrapper(StyleConstants.FontSize, true)),
   rotation("POSITION", 0),
   text_background_color(
         new Color(255, 255, 255, 0).getRGB(),
         new ColorValueHandler(false, true),
         "text",
         new ColorValueWrapper(StyleConstants.Background)),
   text_bold(false, new TextAttributesValueHandler(), "text", new ValueWrapper(StyleConstants.Bold, true)),
   text_italic(false, new TextAttributesValueHandler(), "text", new ValueWrapper(StyleConstants.Italic, true)),
   text_underline(false, new TextAttributesValueHandler(), "text", new ValueWrapper(StyleConstants.Underline, true)),
   text_strikethrough(false, new TextAttributesValueHandler(), "text", new ValueWrapper(StyleConstants.StrikeThrough, true)),
   /**
    * The default is an Alignment constant while the converter targets StyleConstants.Alignment,
    * whose values are ints; Alignment.getStyleConstant and fromStyleConstant translate between the
    * two.
    */
   alignment(RichTextValueType.Alignment.CENTERED, new TextAlignmentValueHandler(), "text", new AlignmentValueWrapper(StyleConstants.Alignment, false)),
   /**
    * Vertical alignment has no converter, so it is not mapped to any Swing style attribute.
    */
   vertical_alignment(RichTextValueType.VerticalAlignment.TOP, new TextVerticalAlignmentValueHandler(), "text", null),

   // Background...
   background_visible(true, new ButtonEnablingHandler(), "background", null),
   background_color(Editor.getOverlayBackgroundColor(), new ColorValueHandler(false, true), "background", null),
   background_type(TextBackgroundType.rounded, new EnumValueHandler(new TextBackgroundType[] {TextBackgroundType.rounded, TextBackgroundType.box}), "background", null),
   /**
    * Background opacity is "STYLE" in the background group yet has no edit handler.
    */
   background_opacity(100, null, "background", null),
   shadow(ShadowValue.fuzzy, new EnumValueHandler(ShadowValue.basicValues()), "background", null),

   callout_tip("POSITION", null),
   callout_active(true, new ToggleValueHandler(true, false, false), "background", null),
   callout_placement_absolute("CONSTANT", false),

   user_modified_size("CONSTANT", false),
   user_modified_width("CONSTANT", false),


   opacity("POSITION", 100),
   scaled("POSITION", 100),
   hide("POSITION", 1.0f),

   start_delivery("OVERLAY_TRANSITION", TextTransitionDeliveryValue.none, new EnumValueHandler(TextTransitionDeliveryValue.values(), "overlay.transitions.delivery", "textonly", false), null, null),
   end_delivery("OVERLAY_TRANSITION", TextTransitionDeliveryValue.none, new EnumValueHandler(TextTransitionDeliveryValue.values(), "overlay.transitions.delivery", "textonly", false), null, null),
   /**
    * Durations default to 1000 as a Long; start and end use different handler classes with the
    * same 0 to 20000 range.
    */
   start_duration("OVERLAY_TRANSITION", 1000L, new MaxPositionValueHandler(0, 20000), null, null),
   end_duration("OVERLAY_TRANSITION", 1000L, new MaxRemainingValueHandler(0, 20000), null, null),
   start_clip("OVERLAY_TRANSITION", TextTransitionClipValue.text_box, new EnumValueHandler(TextTransitionClipValue.values(), "transitionclip", "textonly", true), null, null),
   end_clip("OVERLAY_TRANSITION", TextTransitionClipValue.text_box, new EnumValueHandler(TextTransitionClipValue.values(), "transitionclip", "textonly", true), null, null),
   ;

   /**
    * Leaves handler, group and converter unset, so these constants have no editor and getGroup
    * returns null.
    */
   RichTextValueType(String type, Serializable defaultValue)
   {
      this.defaultValue = defaultValue;
      this.type = type;
   }

   RichTextValueType(Serializable defaultValue, EditValueHandler handler, String group, ValueWrapper converter)
   {
      this("STYLE", defaultValue, handler, group, converter);
   }

   RichTextValueType(String type, Serializable defaultValue, EditValueHandler handler, String group, ValueWrapper converter)
   {
      this.defaultValue = defaultValue;
      this.editValueHandler = handler;
      this.type = type;
      this.group = group;
      this.converter = converter;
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

   public ValueWrapper getConverter()
   {
      return this.converter;
   }

   /** Constant-valued types are exposed through a proxy; all others have none. */
   public EditValueType[] getProxyValues()
   {
      // Membership is checked by identity, not by the "CONSTANT" category, so a new constant of
      // that category gets a proxy only if it is added to this condition.
      if ((this == document) || (this == fitBackground) || (this == callout_placement_absolute) || (this == user_modified_size)
            || (this == user_modified_width))
      {
         // Each call builds a fresh proxy whose EditValueType methods are answered by
         // RichTextTypeProxyHandler for this constant.
         RichTextTypeProxyHandler handler = new RichTextTypeProxyHandler(this);
         EditValueType proxy = (EditValueType)Proxy
               .newProxyInstance(RichTextValueType.class.getClassLoader(), new Class<?>[] {EditValueType.class}, handler);
         return new EditValueType[] {proxy};
      }

      // Non-constant properties get an empty array rather than null, so callers can iterate the
      // result directly.
      return new EditValueType[] {};
   }

   Serializable defaultValue;

   EditValueHandler editValueHandler;

   String type;

   /** The group for this value if it's grouped. */
   String group;

   /** The style attribute converter, or null. */
   ValueWrapper converter = null;

    /**
     * Maps each horizontal alignment to its Swing StyleConstants alignment code.
     */
    public static enum Alignment
    {
       LEFT(StyleConstants.ALIGN_LEFT),
       CENTERED(StyleConstants.ALIGN_CENTER),
       RIGHT(StyleConstants.ALIGN_RIGHT),
       JUSTIFIED(StyleConstants.ALIGN_JUSTIFIED),;

       Alignment(int styleConstant)
       {
          this.m_styleConstant = styleConstant;
       }

       public int getStyleConstant()
       {
          return m_styleConstant;
       }

       public static Alignment fromStyleConstant(int styleConstant)
       {
          // Linear scan over all four values; for example StyleConstants.ALIGN_RIGHT checks LEFT
          // and CENTERED before returning RIGHT.
          for (Alignment alignment: Alignment.values())
          {
             if (alignment.getStyleConstant() == styleConstant)
             {
                return alignment;
             }
          }

          // Any int without a matching constant, such as a negative number, ends here instead of
          // returning null.
          throw new IllegalArgumentException("The alignment \"" + styleConstant + "\" is not a supported alignment constant.");
       }

       int m_styleConstant;
    }

    /**
     * Vertical alignment has no style constant mapping and is kept as a plain enum value.
     */
    public static enum VerticalAlignment
    {
       TOP,
       MIDDLE,
       BOTTOM,
       ;
    }
}
