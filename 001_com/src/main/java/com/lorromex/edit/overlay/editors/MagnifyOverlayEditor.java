/*
 * Edits a magnify overlay. It exposes the DimValueType values, supplies MagnifyEditorPanel as its
 * component factory and an ImageCacheEditor as its handler, and keeps the callback that
 * ZoomToggleAction reports to.
 */
package com.lorromex.edit.overlay.editors;

import com.lorromex.edit.overlay.OverlayCallback;
import com.lorromex.edit.overlay.OverlayComponentFactory;
import com.lorromex.edit.overlay.OverlayInputHandler;
import com.lorromex.edit.overlay.overlays.MagnifyOverlay;
import com.lorromex.edit.value.type.DimValueType;
import com.lorromex.edit.value.type.EditValueType;
import com.lorromex.editor.body.Edit2Body;

import java.awt.image.BufferedImage;

public class MagnifyOverlayEditor extends AbstractOverlayEditor implements OverlayInputHandler {
   /**
    * Null until MagnifyEditorPanel.createPreview runs, so refresh must not be called before the
    * preview is built.
    */
   BaseEditor.ToggleButton toggleButton;
   /**
    * Set by setCallback and used by ZoomToggleAction for its start and status reports.
    */
   OverlayCallback listener;
   /**
    * Loaded from the display properties each time an editor is created.
    */
   BufferedImage dragPointImage = Edit2Body.getDisplayProperties().getImageResource("edit2.overlay.editor.image.dragpoint", "crop");

   protected ImageCacheEditor createBody() {
      return new ImageCacheEditor(this);
   }

   public MagnifyOverlayEditor(MagnifyOverlay overlay) {
      super(overlay);
   }

   @Override
   public EditValueType[] getValueTypes() {
      return DimValueType.values();
   }

   @Override
   public void setCallback(OverlayCallback callback) {
      this.listener = callback;
   }

   @Override
   public OverlayComponentFactory getComponentFactory() {
      return new MagnifyEditorPanel(this);
   }

   /**
    * Syncs the button with the overlay's magnified state and disables it while the overlay is
    * locked.
    */
   @Override
   public void refresh() {
      this.toggleButton.toggle(Boolean.valueOf(((MagnifyOverlay)this.overlay).isMagnified()));
      this.toggleButton.setEnabled(!((MagnifyOverlay)this.overlay).isLocked());
   }

   @Override
   protected EditHandler createHandler() {
      return this.createBody();
   }
}
