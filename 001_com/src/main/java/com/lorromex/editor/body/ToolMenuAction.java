/*
 * Runs one tool menu command for the parent listener's tool, edit and overlay. "edit" and "delete"
 * go to the body's static action helpers, and "layer" toggles grabbing of the overlay's layer
 * panel. Any other command does nothing. The previously active layer panel is released first if it
 * is a different panel. A panel that ends up grabbed becomes the active one and may show a reorder
 * tooltip.
 */
package com.lorromex.editor.body;

import com.lorromex.display.DragGrabPanel;
import com.lorromex.edit.display.MenuBarControl;
import com.lorromex.editor.Editor;

import java.awt.Rectangle;

class ToolMenuAction implements Runnable {
  final String action;
  final MenuBarControl control;
  final ToolMenuListener parent;

  ToolMenuAction(ToolMenuListener parent, String action, MenuBarControl control) {
    this.parent = parent;
    this.action = action;
    this.control = control;
  }

  @Override
  public void run() {
    if (this.action.equals("edit")) {
      Edit2Body.runEditAction(this.parent.body, this.parent.tool, this.parent.edit, this.parent.overlay);
    } else if (this.action.equals("delete")) {
      Edit2Body.runDeleteAction(this.parent.body, this.parent.tool, this.parent.edit, this.parent.overlay);
    } else if (this.action.equals("layer")) {
      // The layer panel is looked up in the body's layerPanels map, keyed by overlay.
      DragGrabPanel layerPanel = (DragGrabPanel) this.parent.body.layerPanels.get(this.parent.overlay);
      if ((this.parent.body.activeLayerPanel != null) && (this.parent.body.activeLayerPanel != layerPanel))
        this.parent.body.activeLayerPanel.setGrabbed(false);
      layerPanel.toggleGrabbed();
      if (layerPanel.isGrabbed()) {
        this.parent.body.activeLayerPanel = layerPanel;
        String tooltip = this.parent.body.properties.getText("edit2.tool.edit.menu.reorder.tooltip", "html");
        // The tooltip is shown only when the properties supply its text.
        if (tooltip != null) {
          // The anchor is a 16 px wide strip starting 7 px left of the panel's screen position.
          // For example, a panel at x=100 gives a strip from 93 to 109.
          Rectangle anchor = new Rectangle(layerPanel.getLocationOnScreen(), layerPanel.getSize());
          anchor.width = 16;
          anchor.x -= 7;
          Editor.getWindowManager().showTooltip(tooltip, layerPanel, anchor);
        }
      }
    }
  }
}
