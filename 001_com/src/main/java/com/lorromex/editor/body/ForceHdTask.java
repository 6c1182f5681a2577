/*
 * Runnable that forces the preview to an HD size before publishing, records the change as an
 * undoable step and may show a tooltip explaining why. The target is either the plain HD size or
 * the full HD size, chosen from the size it was given.
 */
package com.lorromex.editor.body;

import com.lorromex.common.AppConstants;
import com.lorromex.edit.publish.PublishType;
import com.lorromex.modify.ModSelections;

import java.awt.Dimension;
import java.awt.EventQueue;

class ForceHdTask implements Runnable {
  ForceHdTask(Edit2PreviewBody body, Dimension hdSize, PublishType publishType) { this.body = body; this.size = hdSize; this.publishType = publishType; }
  
  @Override
  public void run() { Dimension dimension = AppConstants.hdSize;
    // Either side reaching the full HD measure is enough, so a size as wide as fullHdSize but
    // shorter than it still selects full HD.
    if ((this.size.width >= AppConstants.fullHdSize.width) || (this.size.height >= AppConstants.fullHdSize.height)) {
      dimension = AppConstants.fullHdSize;
    }
    this.body.applyDimension(dimension);
    // The undo point name publishforcehd is the one ForceHdCheckTask looks for when backing this
    // change out; it also stores the publish type name.
    this.body.selections.addUndoPoint(new ModSelections.UndoPoint("publishforcehd", this.body.position).setPublishType(this.publishType.name()));
    String str = this.body.properties.getText(this.body.configPrefix, "tooltip.forcedhd");
    // The tooltip appears only when the configuration defines tooltip.forcedhd; its TYPE
    // placeholder becomes the publish type's title, and it is shown in a later event-thread task.
    if (str != null) {
      str = str.replace("TYPE", this.publishType.getTitle(this.body.properties));
      EventQueue.invokeLater(new ForceHdTooltipTask(this, str));
    }
  }
  
  final Dimension size;
  final PublishType publishType;
  final Edit2PreviewBody body;
}
