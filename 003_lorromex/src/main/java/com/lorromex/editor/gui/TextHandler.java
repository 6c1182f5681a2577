/*
 * Callback that receives a string of text; each implementer decides what to do with it.
 */
package com.lorromex.editor.gui;

public interface TextHandler
{
   public void handleText(String text);
}
