/*
 * Shows the capture's video size in the edit toolbar. It reads the zoom info for the current
 * applet's capture and picks the original-size HTML when the original and new sizes are equal, or
 * the edited-size HTML otherwise. The placeholders are filled in and the pane is set before the
 * body re-lays itself out.
 */
package com.lorromex.editor.body;

import com.lorromex.capture.CaptureApplet;
import com.lorromex.common.HtmlPanes;
import com.lorromex.editor.Action;
import com.lorromex.modify.SelectionStore;
import com.lorromex.modify.ZoomInfo;

class VideoSizeUpdater implements Action {
  final EditBody body;

  VideoSizeUpdater(EditBody b) {
    body = b;
  }

  public void perform() {
    String origSizeHtml = body.displayProperties.getString(body.bodyName, "videosize.orig.html");
    String changedSizeHtml = body.displayProperties.getString(body.bodyName, "videosize.edited.html");
    SelectionStore store = SelectionStore.getInstance(((CaptureApplet) AppletBody.getApplet()).getCaptureId());
    ZoomInfo zoom = store.getZoomInfo();
    String sizeHtml = zoom.origSize.equals(zoom.newSize) ? origSizeHtml : changedSizeHtml;
    // The ORIG_ placeholders are replaced first because VIDEO_WIDTH and VIDEO_HEIGHT also occur
    // inside them and would otherwise be substituted there.
    sizeHtml = sizeHtml
      .replace("ORIG_VIDEO_WIDTH", String.valueOf(zoom.origSize.width))
      .replace("ORIG_VIDEO_HEIGHT", String.valueOf(zoom.origSize.height))
      .replace("VIDEO_WIDTH", String.valueOf(zoom.newSize.width))
      .replace("VIDEO_HEIGHT", String.valueOf(zoom.newSize.height));
    HtmlPanes.setHtml(body.toolbar.getVideoSizePane(), sizeHtml);
    body.relayout();
  }
}
