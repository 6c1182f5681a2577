/*
 * Leaves the edit mode by rebuilding the edited page's overlays, drop shadow and mouse flag from
 * values held in editorState, then restoring the main layout, stopping the executor and emptying
 * the canvas.
 */
package com.lorromex.doc;

import com.lorromex.modify.ModSelectedOverlayImg;
import com.lorromex.modify.ModSelectedOverlayImg.StateValue;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

class ResetEditActionListener implements ActionListener {
    ResetEditActionListener(final PageEditPanel owner) {
        super();
        this.dialog = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // Clearing and then adding replaces the page's overlay list contents in place rather than
        // assigning a new list.
        this.dialog.editedPage.getOverlays().clear();
        this.dialog.editedPage.getOverlays().addAll((List)this.dialog.editorState.getValue(ModSelectedOverlayImg.StateValue.overlays));
        // A missing dropshadow value defaults to 0, which means off; any positive value turns the
        // shadow on, so 3 gives true.
        this.dialog.editedPage.setDropShadow((int)this.dialog.editorState.getValueOrDefault(ModSelectedOverlayImg.StateValue.dropshadow, (Object)0) > 0);
        // showmouse has no default, so it must be present in editorState; a missing value fails
        // when it is unboxed to boolean.
        this.dialog.editedPage.setShowMouse((boolean)this.dialog.editorState.getValue(ModSelectedOverlayImg.StateValue.showmouse));
        // basePage is discarded here rather than put back into editedPage.
        this.dialog.basePage = null;
        this.dialog.mainLayoutPanel.setVisible(true);
        this.dialog.bottomPanel.setVisible(false);
        this.dialog.taskExecutor.stop();
        this.dialog.canvasPanel.removeAll();
    }

    final PageEditPanel dialog;
}
