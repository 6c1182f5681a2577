/*
 * Hides or shows the editor's surrounding UI: the applet body's list column and margins when a
 * body exists, and the editor panel's header and footer in every case, then revalidates each.
 */
package com.lorromex.editor;

import com.intellij.uiDesigner.core.GridLayoutManager;
import com.lorromex.editor.body.AppletBody;

import java.awt.Insets;

class PanelVisibilityUpdater implements Runnable {
    final boolean hidden;

    PanelVisibilityUpdater(boolean hidden) {
        this.hidden = hidden;
    }

    public void run() {
        if (AppletBody.getInstance() != null) {
            AppletBody.getInstance().getListColumn().setVisible(!hidden);
            // The original margins are captured once, the first time this runs with a body, so
            // hiding with zero insets can be undone; later runs reuse that saved value even for a
            // new body. The margin panel's layout must be a GridLayoutManager or the cast throws
            // ClassCastException.
            if (EditorManager.margins == null) {
                EditorManager.margins = ((GridLayoutManager) AppletBody.getInstance().getMarginPanel().getLayout()).getMargin();
            }
            if (hidden) {
                ((GridLayoutManager) AppletBody.getInstance().getMarginPanel().getLayout()).setMargin(new Insets(0, 0, 0, 0));
            } else {
                ((GridLayoutManager) AppletBody.getInstance().getMarginPanel().getLayout()).setMargin(EditorManager.margins);
            }
            AppletBody.getInstance().getLayoutPanel().validate();
        }
        EditorManager.editorPanel.getHeader().setVisible(!hidden);
        EditorManager.editorPanel.getFooter().setVisible(!hidden);
        EditorManager.editorPanel.getContent().validate();
    }
}
