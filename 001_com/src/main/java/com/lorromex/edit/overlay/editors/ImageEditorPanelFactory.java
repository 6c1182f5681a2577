/*
 * Builds the image editor's side panel: a resize/crop toggle, a zoom preview, the scale slider and
 * a reset button, stacked vertically with 5-pixel gaps. The new zoom panel is stored on the
 * editor, so the editor's refreshZoomPanel and the listeners created here all act on that one
 * instance.
 */
package com.lorromex.edit.overlay.editors;

import com.lorromex.common.FormUtils;
import com.lorromex.display.DisplayProperties;
import com.lorromex.display.EditButton;
import com.lorromex.edit.display.ZoomPanel;
import com.lorromex.edit.overlay.overlays.ImageOverlay;
import com.lorromex.modify.ZoomInfo;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

class ImageEditorPanelFactory extends StyleEditorFactory {
   final ImageOverlayEditor editor;

   ImageEditorPanelFactory(ImageOverlayEditor editor) {
      this.editor = editor;
   }

   @Override
   public JComponent createPreview(DisplayProperties properties, final Runnable repaint) {
      ZoomInfo zoomInfo = new ZoomInfo(((ImageOverlay) editor.overlay).getOriginalSize(), ((ImageOverlay) editor.overlay).getSize());
      int pw = 144;
      // Preview height keeps the original image's proportions at a 144-pixel width; for example,
      // an 800x600 original gives a 144x108 preview.
      int ph = pw * ((ImageOverlay) editor.overlay).getOriginalSize().height / ((ImageOverlay) editor.overlay).getOriginalSize().width;
      editor.zoomPanel = new ZoomPanel(editor.overlayState.hasCustomShape(), zoomInfo, ((ImageOverlay) editor.overlay).getZoom(), new Dimension(pw, ph), (BufferedImage) editor.zoomImage);
      // Dragging the preview's zoom window goes through ZoomBoundsListener, which sets the
      // overlay's zoom.
      editor.zoomPanel.setZoomListener(new ZoomBoundsListener(this));

      // Reset button
      EditButton resetButton =
            new EditButton(properties, "edit2.overlayeditfloat.reset", new ResetButtonListener(this, repaint));

      // Crop/resize Toggle
      JComponent cropToggle =
            editor.createTogglePair(properties, "resizeorcrop", !editor.cropMode,
                  new ResizeCropToggle(this, repaint)
            );

      JPanel panel = new JPanel();
      BoxLayout layout = new BoxLayout(panel, BoxLayout.Y_AXIS);
      panel.setOpaque(false);
      panel.setLayout(layout);
      panel.add(FormUtils.wrap(cropToggle));
      panel.add(Box.createRigidArea(new Dimension(0, 5)));
      panel.add(FormUtils.wrap(editor.zoomPanel));
      panel.add(Box.createRigidArea(new Dimension(0, 5)));
      panel.add(editor.buildScalePanel(repaint));
      panel.add(Box.createRigidArea(new Dimension(0, 5)));
      panel.add(FormUtils.wrap(resetButton));
      return panel;
   }
}
