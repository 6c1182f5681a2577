package com.lorromex.edit.value.type;

/**
 * Unlike Alignment, these values carry no StyleConstants mapping.
 */
public enum RichTextValueType$VerticalAlignment
{
   TOP,
   MIDDLE,
   BOTTOM,
   ;
}
