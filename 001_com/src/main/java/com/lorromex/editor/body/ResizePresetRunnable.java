/*
 * Applies a chosen resize preset. "original" restores the edit session's default size; any other
 * item is read as WIDTHxHEIGHT. A successful resize adds an undo point at the current position.
 * The view is refreshed and the overlay selection cleared whether or not the resize succeeded.
 */
package com.lorromex.editor.body;

import com.lorromex.modify.ModSelections;

import java.awt.Dimension;

class ResizePresetRunnable implements Runnable {
  final String size;
  final ResizeMenuHandler handler;

  ResizePresetRunnable(ResizeMenuHandler handler, String size) {
    this.handler = handler;
    this.size = size;
  }

  @Override
  public void run() {
    String[] parts = this.size.split("x");
    // For example, "1280x720" splits into 1280 and 720. Any string other than "original" that
    // lacks an x or holds non-numbers throws.
    Dimension newSize = this.size.equals("original") ? this.handler.body.editSession.getDefaultSize() : new Dimension(Integer.valueOf(parts[0]).intValue(), Integer.valueOf(parts[1]).intValue());
    if (Edit2Body.resizeVideo(this.handler.body, newSize)) {
      this.handler.body.selections.addUndoPoint(new ModSelections.UndoPoint("videoresize", this.handler.body.position).setExpandedSidePanel(true));
    }
    this.handler.body.refreshAfterModify();
    Edit2Body.setOverlaySelection(this.handler.body, null, null);
  }
}
