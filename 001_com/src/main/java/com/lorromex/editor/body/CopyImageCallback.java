/*
 * Copies a captured image to the system clipboard, first showing a success tooltip anchored on the
 * component from the Pair's first element when that text exists.
 */
package com.lorromex.editor.body;

import com.lorromex.common.ClipboardUtil;
import com.lorromex.common.HotKeyFormatter;
import com.lorromex.common.Pair;
import com.lorromex.common.ResultCallback;
import com.lorromex.editor.Editor;

import java.awt.Image;

import javax.swing.JComponent;

class CopyImageCallback implements ResultCallback {
  final Edit2ShotBody body;

  CopyImageCallback(Edit2ShotBody edit2ShotBody) {
    body = edit2ShotBody;
  }

  public void onCopy(Pair pair) {
    String tooltip = body.properties.formatText("screenshot.use.type.copy.success", "tooltip");
    // A missing tooltip text only skips the tooltip; the image is still copied below.
    if (tooltip != null) {
      String hotkey = HotKeyFormatter.format(tooltip);
      Editor.getWindowManager().showTooltip(hotkey, (JComponent) (pair.getFirst()), null, 100);
    }
    ClipboardUtil.setClipboardImage((Image) pair.getSecond());
  }

  @Override
  public void onResult(Object t) {
    onCopy((Pair) (t));
  }
}
