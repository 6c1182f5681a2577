/*
 * Supplies a captured result's header and content frame sources, and a preferred size that grows
 * while its playback controller has status text.
 */
package com.lorromex.editor;

import com.lorromex.CaptureResult;
import com.lorromex.FrameSource;
import com.lorromex.PanelSpec;
import com.lorromex.capture.tasks.PlaybackController;

import java.awt.Dimension;

class EditorPanelSpec extends PanelSpec {
  final PlaybackController task;
  final TaskFactory owner;

  EditorPanelSpec(TaskFactory owner, CaptureResult a, PlaybackController task) {
    super(a);
    this.owner = owner;
    this.task = task;
  }

  @Override
  public FrameSource createHeader() {
    return new CaptionAwareFrameSource(this);
  }

  @Override
  public FrameSource createContent() {
    return new RecordingLookup(this);
  }

  @Override
  public Dimension getPreferredSize() {
    // Copying keeps the parent's Dimension unchanged; when status text is present, a 300-pixel
    // height becomes 378.
    Dimension size = new Dimension(super.getPreferredSize());
    if (task.getStatusText() == null) {
      return size;
    }
    size.height += 78;
    return size;
  }
}
