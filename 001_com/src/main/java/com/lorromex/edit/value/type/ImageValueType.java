/*
 * Declares the editable properties of an image overlay; three constructors set the category: a
 * default alone gives "POSITION", a default with a handler gives "STYLE", and a default with a
 * string uses that string as the category.
 */
package com.lorromex.edit.value.type;

import com.lorromex.common.image.ChromaKeyImageFilter;
import com.lorromex.edit.value.FlipHorizontalValue;
import com.lorromex.edit.value.ImageShapeValue;
import com.lorromex.edit.value.ShadowValue;
import com.lorromex.edit.value.StrokeValue;
import com.lorromex.edit.value.handler.EditValueHandler;
import com.lorromex.edit.value.handler.EnumValueHandler;

import java.io.Serializable;

public enum ImageValueType implements EditValueType
{
   position(null),
   size(null),
   zoom(null),   
   shape(ImageShapeValue.box, new EnumValueHandler(ImageShapeValue.values())),
   shadow(ShadowValue.none, new EnumValueHandler(ShadowValue.basicValues())),
   scaled(100),
   stroke(new StrokeValue()),
   opacity(100),
   hide(1.0f),  
   reset_size(null),
   reset_position(null),
   /**
    * One chroma key filter is created at class initialization, and that same instance is returned
    * as the default on every call.
    */
   chromaKeyImageFilter(ChromaKeyImageFilter.createDefault()),
   /**
    * Both arguments resolve to the String constructor because "" is a String, so this constant's
    * category is the empty string and it has no handler.
    */
   details(null,""),
   flip_horizontal(FlipHorizontalValue.no);
   
   ImageValueType(Serializable defaultValue)
   {
      this.defaultValue = defaultValue;
      this.type = "POSITION";
   }

   ImageValueType(Serializable defaultValue, String type)
   {
      this.defaultValue = defaultValue;
      this.type = type;
   }

   ImageValueType(Serializable defaultValue, EditValueHandler editValueHandler)
   {
      this.defaultValue = defaultValue;
      this.editValueHandler = editValueHandler;
      this.type = "STYLE";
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

   /** The default value. */
   Serializable defaultValue;

   EditValueHandler editValueHandler;

   String type;
}
