/*
 * Applies the size typed into the size panel to the video when the button is activated. A zero
 * width or height is ignored, and odd values are rounded down to even. A successful resize adds an
 * undo point. After any non-zero attempt, the view, overlay selection and playback controls are
 * refreshed.
 */
package com.lorromex.editor.body;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.editor.gui.SizeInputPanel;
import com.lorromex.modify.ModSelections;

import java.awt.Dimension;

class VideoResizeListener implements ActivationListener
{
  final SizeInputPanel panel;
  final Edit2Body body;

  VideoResizeListener(Edit2Body body, SizeInputPanel panel)
  {
    this.body = body;
    this.panel = panel;
  }

  @Override
  public void onActivate(EditButton button) {
    Dimension size = this.panel.getEnteredSize();
    if ((size.width == 0) || (size.height == 0)) {
      return;
    }
    // round odd dimensions down to even values
    if ((size.width % 2 != 0) || (size.height % 2 != 0)) {
      // For example, 1281x721 becomes 1280x720, while a width of 1 becomes 0 and is still passed
      // on.
      size = new Dimension(size.width % 2 == 0 ? size.width : size.width - 1, size.height % 2 == 0 ? size.height : size.height - 1);
    }

    if (Edit2Body.resizeVideo(this.body, size)) {
      this.body.selections.addUndoPoint(new ModSelections.UndoPoint("videoresize", this.body.position).setExpandedSidePanel(true));
    }
    this.body.refreshAfterModify();
    Edit2Body.setOverlaySelection(this.body, null, null);
    this.body.playbackBar.refreshControls();
  }
}
