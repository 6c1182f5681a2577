package com.lorromex.doc;

import com.lorromex.modify.ModSelectedOverlayImg;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

/** Discards any changes made to the edit dialog **/
class ResetEditorAction implements ActionListener {
  final PageEditDialog editor;

  ResetEditorAction(PageEditDialog editor) {
    this.editor = editor;
  }

  public void actionPerformed(ActionEvent e) {
    //Remove all previously set overlays
    editor.editedPage.getOverlays().clear();

    //Add the presumably edited overlays
    editor.editedPage.getOverlays().addAll(
        (List) editor.editCallback.getValue(ModSelectedOverlayImg.StateValue.overlays)
    );
    // The drop shadow is on only when the stored value is above 0. A missing value defaults to 0,
    // which means off.
    editor.editedPage.setOverlayDropShadow(
        ((Integer) editor.editCallback.getValueOrDefault(ModSelectedOverlayImg.StateValue.dropshadow, 0)) > 0
    );

    //Show Mouse Pointer
    editor.editedPage.setShowMouse(((Boolean) editor.editCallback.getValue(ModSelectedOverlayImg.StateValue.showmouse)).booleanValue());

    // Clears previousPage before the view switches back to the main panel.
    editor.previousPage = null;

    //Go back to main view
    editor.mainPanel.setVisible(true);
    editor.confirmPanel.setVisible(false);

    // Stops the preview task and empties the preview panel once the main view is shown again.
    editor.taskExecutor.stop();
    editor.confirmPreviewPanel.removeAll();
  }
}
