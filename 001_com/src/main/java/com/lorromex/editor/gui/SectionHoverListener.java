/*
 * Shared mouse listener on a section's panels and fields that shows hover feedback and highlights
 * the section on click. Each of the three handlers returns at once while the controller reports
 * dirty.
 */
package com.lorromex.editor.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SectionHoverListener extends MouseAdapter {

    final ScriptSectionPanel section;

    SectionHoverListener(ScriptSectionPanel section) {
        this.section = section;
    }

    public void mouseEntered(MouseEvent evt) {
        if (this.section.controller.isDirty()) {
            return;
        }

        // A disabled number field, for example a locked one, gets no hover border.
        if (this.section.numberField.isEnabled()) {
            this.section.numberField.setBorder(this.section.hoverBorder);
        }

        // An identity check: only the exact normal Color object is swapped. Highlighted and
        // restart backgrounds are left alone.
        if (this.section.rootPanel.getBackground() == this.section.backgroundColor) {
            this.section.rootPanel.setBackground(this.section.hoverColor);
        }
    }

    public void mouseExited(MouseEvent evt) {
        if (this.section.controller.isDirty()) {
            return;
        }

        if (this.section.rootPanel.getBackground() == this.section.hoverColor) {
            this.section.rootPanel.setBackground(this.section.backgroundColor);
        }

        // Keeps the hover border while the field has focus.
        if (!this.section.numberField.isFocusOwner()) {
            this.section.numberField.setBorder(this.section.emptyBorder);
        }
    }

    public void mouseReleased(MouseEvent evt) {
        if (this.section.controller.isDirty()) {
            return;
        }

        // Clicks do nothing in restart mode.
        if (this.section.restartPanel.isVisible()) {
            return;
        }

        // Highlights when the text area is disabled or when the click lands on the root panel
        // itself. Clicks on an enabled text area are left to focus handling.
        if (!this.section.textArea.isEnabled() ||
                evt.getComponent() == this.section.rootPanel) {
            this.section.setSelected(true);
        }
    }

}
