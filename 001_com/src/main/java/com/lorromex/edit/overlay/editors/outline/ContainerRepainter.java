/*
 * Runnable that looks through the open windows for an OverlayPlayImageContainer and asks the
 * container it finds to repaint its parent.
 */
package com.lorromex.edit.overlay.editors.outline;

import com.lorromex.common.swing.ComponentUtil;
import com.lorromex.edit.display.OverlayPlayImageContainer;

import java.awt.Window;

/**
 * Runnable that finds the open play image container
 * and repaints its parent.
 */
class ContainerRepainter implements Runnable {
    final OutlineEditor owner;

    ContainerRepainter(OutlineEditor owner) {
      this.owner = owner;
    }

    @Override
    public void run() {
      // The search covers every window that Window.getWindows returns, and the result is cast to
      // the container type.
      final OverlayPlayImageContainer container = (OverlayPlayImageContainer) ComponentUtil.findComponentByType(OverlayPlayImageContainer.class, Window.getWindows());
      container.repaintParent();

    }
  }
