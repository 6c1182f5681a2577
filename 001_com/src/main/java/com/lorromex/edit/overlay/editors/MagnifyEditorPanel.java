/*
 * Builds the preview panel for a magnify overlay editor: one toggle button, started in the
 * overlay's current magnified state and laid out vertically. The button is stored on the editor so
 * that refresh can update it, and clicking it runs ZoomToggleAction.
 */
package com.lorromex.edit.overlay.editors;

import com.lorromex.common.FormUtils;
import com.lorromex.display.DisplayProperties;
import com.lorromex.edit.overlay.overlays.MagnifyOverlay;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

class MagnifyEditorPanel extends StyleEditorFactory {
   final MagnifyOverlayEditor editor;

   MagnifyEditorPanel(MagnifyOverlayEditor editor) {
      this.editor = editor;
   }

   @Override
   public JComponent createPreview(DisplayProperties properties, Runnable onChange) {
      // Each call replaces the editor's button with a new one.
      this.editor.toggleButton = this.editor.createToggleButton(properties, "magnifydim", ((MagnifyOverlay)this.editor.overlay).isMagnified(), new ZoomToggleAction(this, onChange));
      JPanel panel = new JPanel();
      BoxLayout layout = new BoxLayout(panel, 1);
      panel.setOpaque(false);
      panel.setLayout(layout);
      panel.add(FormUtils.wrap(this.editor.toggleButton));
      return panel;
   }
}
