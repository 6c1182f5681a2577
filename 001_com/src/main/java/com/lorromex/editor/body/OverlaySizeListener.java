/*
 * Reacts only to size changes: the canvas size menu gets a button map for the new size, and growth
 * past the background queues a refresh.
 */
package com.lorromex.editor.body;

import com.lorromex.edit.ValueStore;
import com.lorromex.edit.overlay.Overlay;
import com.lorromex.edit.overlay.ValueSetter;
import com.lorromex.edit.overlay.overlays.HandleOverlay;
import com.lorromex.edit.value.type.EditValueType;
import com.lorromex.edit.value.type.ImageValueType;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.io.Serializable;

/**
 * Updates the canvas size when the overlay's size value changes.
 */
class OverlaySizeListener implements ValueSetter {
  final HandleOverlay overlays;
  final Edit2ShotBody body;

  OverlaySizeListener(final Edit2ShotBody body, final HandleOverlay overlays) {
    this.body = body;
    this.overlays = overlays;
  }

  @Override
  public void setValue(final Overlay overlay, final EditValueType type, 
      final ValueStore target, final Serializable sourceValue, final Serializable targetValue, 
      final boolean legacy) {
    if (type == ImageValueType.size) {
      // The size comes from the handle overlay held here, not from the overlay argument.
      Dimension newSize = overlays.getSize();
      
      body.canvasSizeMenu.setButtonMap( body.sizeMap(newSize) );
      Dimension originalSize = body.getBackgroundOverlay().getSize();
      // Larger than the background in either direction: refresh later on the event thread.
      if ( (newSize.width > originalSize.width) || (newSize.height > originalSize.height) ) {
        // SizeGrowTask runs the active tool, then queues SizeGrowDone to reopen the shot overlay
        // editor; with an 800x600 background, a new size of 900x500 triggers this, while 800x600
        // or 700x600 does not.
        EventQueue.invokeLater(new SizeGrowTask(this));
      }
    }
  }
}
