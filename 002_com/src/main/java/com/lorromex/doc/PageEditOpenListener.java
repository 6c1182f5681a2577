/*
 * Switches the dialog from its main view to the confirm view: the current edited page is kept as
 * previousPage and replaced by a copy, the preview is sized to half a page, and the overlay task
 * is queued on the dialog's worker.
 */
package com.lorromex.doc;

import com.lorromex.common.ObjectCopier;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PageEditOpenListener implements ActionListener {
    final PageEditDialog editor;

    PageEditOpenListener(PageEditDialog editor) {
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        editor.previousPage = editor.editedPage;
        // Editing a copy means save() finds editedPage != originalPage and copies the changes
        // back.
        editor.editedPage = (Page) ObjectCopier.copy(editor.editedPage);
        editor.confirmPreviewPanel.setSize(editor.dialogSizer.getHalfPageSize());
        editor.confirmPreviewPanel.setPreferredSize(editor.dialogSizer.getHalfPageSize());
        editor.mainPanel.setVisible(false);
        editor.confirmPanel.setVisible(true);
        editor.taskExecutor.submit(editor.applyTask);
    }
}
