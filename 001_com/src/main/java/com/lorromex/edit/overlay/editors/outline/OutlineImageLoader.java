package com.lorromex.edit.overlay.editors.outline;

import com.lorromex.edit.display.OverlayPlayImageContainer;
import com.lorromex.editor.Editor;

import java.awt.Rectangle;

/**
 * Runnable that opens the editor's preview popup on the given container
 * and stores it in the owning editor.
 */
class OutlineImageLoader implements Runnable {
  final OutlineEditor owner;
  final String key;
  final OverlayPlayImageContainer container;
  final Rectangle bounds;
  
  OutlineImageLoader(final OutlineEditor owner, final String key, final OverlayPlayImageContainer container,
      final Rectangle bounds) {
    this.owner = owner;
    this.key = key;
    this.container = container;
    this.bounds = bounds;
  }

  /**
   * Each run replaces owner.preview with the popup just shown for key, anchored on container
   * within bounds.
   */
  @Override
  public void run() {
    owner.preview = Editor.getWindowManager().showPopup(key, container, bounds, 0, null, null);
  }
}
