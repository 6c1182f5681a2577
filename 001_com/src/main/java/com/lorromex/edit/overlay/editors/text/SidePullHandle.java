/*
 * Gives the handle that changes a text overlay's maximum wrap width its east-west resize cursor,
 * its "sidepull" image from the display properties and a fixed name.
 */
package com.lorromex.edit.overlay.editors.text;

import com.lorromex.edit.display.ImageResizeHandle;
import com.lorromex.edit.display.ResizeStrategy;
import com.lorromex.editor.body.Edit2Body;

import java.awt.Cursor;
import java.awt.Image;

// simple ResizeHandle implementation which sets the special pull handle and cursor.
// mostly a no-op class

class SidePullHandle implements ImageResizeHandle
{
  final TextEditorHandles owner;

  SidePullHandle(TextEditorHandles owner)
  {
    this.owner = owner;
  }

  @Override
  public Cursor getCursor()
  {
    return Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
  }

  @Override
  public ResizeStrategy getResizeStrategy()
  {
    // No strategy is supplied because TextEditorHandles.resizeBy recognises this handle by
    // identity and turns horizontal drags into a new maximum width.
    return null;
  }

  @Override
  public Image getImage()
  {
    return Edit2Body.getDisplayProperties().getImage("edit2.overlay.editor.text", "sidepull");
  }

  @Override
  public String toString()
  {
    return "edit2.overlay.editor.text.sidepull";
  }
}
