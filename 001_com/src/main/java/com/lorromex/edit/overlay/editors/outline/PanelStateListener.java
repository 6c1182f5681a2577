package com.lorromex.edit.overlay.editors.outline;

import com.lorromex.edit.overlay.editors.generic.PresetPanelFactory;
import com.lorromex.edit.overlay.editors.generic.TitledGridPanel;
import com.lorromex.edit.overlay.overlays.OutlineOverlay;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listener that refreshes the preset selection of a panel for its overlay
 */
class PanelStateListener implements ChangeListener {

  final OutlineShapeEditor owner;
  final TitledGridPanel panel;
  final OutlineOverlay overlay;

  /**
   * @param panel the preset panel to refresh
   * @param overlay the overlay the panel's presets are compared with
   */
  PanelStateListener(final OutlineShapeEditor owner, final TitledGridPanel panel, final OutlineOverlay overlay) {
    this.owner = owner;
    this.panel = panel;
    this.overlay = overlay;
  }

  /**
   * Any change re-applies preset selection for the overlay captured at construction, whatever the
   * event source.
   */
  @Override
  public void stateChanged(final ChangeEvent arg0) {
    PresetPanelFactory.applyPresetSelection(panel, overlay);
  }

}
