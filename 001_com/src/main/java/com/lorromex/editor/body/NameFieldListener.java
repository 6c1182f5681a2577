/*
 * Name text field helper for a recording in the preview body. It uses the recording's directory
 * name as the default name and selects all text on mouse release when the name field is disabled.
 * After a successful commit it refreshes the publish sidebar and calls touch on the body's
 * selections.
 */
package com.lorromex.editor.body;

import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.userdata.Recording;

import java.awt.event.MouseEvent;

import javax.swing.JTextField;

class NameFieldListener extends NameTextFieldHelper {
    final Edit2PreviewBody owner;

    NameFieldListener(Edit2PreviewBody owner, JTextField field, EditorDisplayProperties properties,
                      Recording recording) {
        super(field, properties, recording);
        this.owner = owner;
        // Set up now: the stored name, else the default one, as Escape shows it.
        field.setText(recording.readName(getDefaultName()));
    }

    @Override
    public String getDefaultName() {
        return recording.getDirName();
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (!EditorDisplayProperties.isNameFieldEnabled()) {
            field.selectAll();
        }
    }

    @Override
    protected String commitName() {
        String newName = super.commitName();
        // A null result means nothing was committed, so the sidebar and selections are left alone.
        if (newName != null) {
            owner.refreshPublishSidebar();
            owner.selections.touch();
        }
        return newName;
    }
}
