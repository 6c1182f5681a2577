package com.lorromex.edit.value.type;

import javax.swing.text.StyleConstants;

/**
 * Each alignment is tied to its Swing StyleConstants value so it can be converted to and from a
 * document attribute.
 */
public enum RichTextValueType$Alignment
{
   LEFT(StyleConstants.ALIGN_LEFT),
   CENTERED(StyleConstants.ALIGN_CENTER),
   RIGHT(StyleConstants.ALIGN_RIGHT),
   JUSTIFIED(StyleConstants.ALIGN_JUSTIFIED),;

   RichTextValueType$Alignment(int styleConstant)
   {
      this.m_styleConstant = styleConstant;
   }

   public int getStyleConstant()
   {
      return m_styleConstant;
   }

   /**
    * Searches all the constants in turn. An int with no matching constant throws
    * IllegalArgumentException, so this never returns null.
    */
   public static RichTextValueType$Alignment fromStyleConstant(int styleConstant)
   {
      for (RichTextValueType$Alignment alignment: RichTextValueType$Alignment.values())
      {
         if (alignment.getStyleConstant() == styleConstant)
         {
            return alignment;
         }
      }

      throw new IllegalArgumentException("The alignment \"" + styleConstant + "\" is not a supported alignment constant.");
   }

   int m_styleConstant;
}
