package com.lorromex.editor.body;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;
import com.lorromex.editor.gui.SizeInputPanel;
import com.lorromex.modify.ModSelections;

import java.awt.Dimension;

/**
 * Applies the size typed into the panel as the new video size.
 */
class VideoResizeListener implements ActivationListener
{
  final SizeInputPanel panel;
  final Edit2Body body;

  VideoResizeListener(Edit2Body paramEdit2Body, SizeInputPanel paramSizeInputPanel)
  {
    this.body = paramEdit2Body;
    this.panel = paramSizeInputPanel;
  }

  @Override
  public void onActivate(EditButton paramEditButton) {
    Dimension localDimension = this.panel.getEnteredSize();
    // A zero width or height does nothing at all, not even a refresh.
    if ((localDimension.width == 0) || (localDimension.height == 0)) {
      return;
    }
    // round odd dimensions down to even values
    if ((localDimension.width % 2 != 0) || (localDimension.height % 2 != 0)) {
      // For example, 641x481 becomes 640x480 and 640x481 becomes 640x480.
      localDimension = new Dimension(localDimension.width % 2 == 0 ? localDimension.width : localDimension.width - 1, localDimension.height % 2 == 0 ? localDimension.height : localDimension.height - 1);
    }

    // An undo point is added only when the resize reports a change. The refresh, selection clear
    // and playback bar refresh always run.
    if (Edit2Body.resizeVideo(this.body, localDimension)) {
      this.body.selections.addUndoPoint(new ModSelections.UndoPoint("videoresize", this.body.position).setExpandedSidePanel(true));
    }
    this.body.refreshAfterModify();
    Edit2Body.setOverlaySelection(this.body, null, null);
    this.body.playbackBar.refreshControls();
  }
}
