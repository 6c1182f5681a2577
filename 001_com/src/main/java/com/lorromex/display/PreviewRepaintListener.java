/*
 * Runs the dialog's repaint timer only while the image preview is showing, starting or stopping it
 * on each hierarchy change.
 */
package com.lorromex.display;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

class PreviewRepaintListener implements HierarchyListener {
    final WebCamOptionsDialogUI dialog;
    PreviewRepaintListener(WebCamOptionsDialogUI dialog) {
        this.dialog = dialog;
    }
    @Override
    public void hierarchyChanged(HierarchyEvent e) {
        if (dialog.imagePreview.isShowing()) {
            dialog.repaintTimer.start();
        } else {
            dialog.repaintTimer.stop();
        }
    }
}
