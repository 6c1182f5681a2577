/*
 * Gives the handle that drags the pointer of a text overlay's background its move cursor, its
 * "pointerpull" image from the display properties and a fixed name.
 */
package com.lorromex.edit.overlay.editors.text;

import com.lorromex.edit.display.ImageResizeHandle;
import com.lorromex.edit.display.ResizeStrategy;
import com.lorromex.editor.body.Edit2Body;

import java.awt.Cursor;
import java.awt.Image;

// simple ResizeHandle implementation which sets the special pull handle and cursor.
// mostly a no-op class

class PointerPullHandle implements ImageResizeHandle
{
  final TextEditorHandles owner;

  PointerPullHandle(TextEditorHandles owner)
  {
    this.owner = owner;
  }

  @Override
  public Cursor getCursor()
  {
    return Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
  }

  @Override
  public ResizeStrategy getResizeStrategy()
  {
    // No strategy is supplied because TextEditorHandles.resizeBy recognises this handle by
    // identity and moves the pointer offset itself.
    return null;
  }

  @Override
  public Image getImage()
  {
    return Edit2Body.getDisplayProperties().getImage("edit2.overlay.editor.text", "pointerpull");
  }

  @Override
  public String toString()
  {
    return "edit2.overlay.editor.text.pointerpull";
  }
}
