package com.lorromex.capture.tasks;

import java.awt.Cursor;

/**
 * Restores the default cursor on the controls; run from the event queue after a page change.
 */
class ResetCursorTask implements Runnable
{
  ResetCursorTask(ScriptSectionOverlay overlay)
  {
    this.overlay = overlay;
  }

  final ScriptSectionOverlay overlay;

  @Override
  public void run()
  {
    overlay.owner.controls.setCursor(Cursor.getDefaultCursor());
  }
}
