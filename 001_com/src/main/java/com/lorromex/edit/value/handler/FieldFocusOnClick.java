/*
 * Listens for mouse releases on a duration field's unit label and moves keyboard focus to the
 * linked text field through SOMKeyboardFocusManager, so clicking the label starts editing that
 * field.
 */
package com.lorromex.edit.value.handler;

import com.lorromex.common.focus.SOMKeyboardFocusManager;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTextField;

class FieldFocusOnClick extends MouseAdapter {
    final DurationEditValueHandler owner;
    final JTextField textField;

    FieldFocusOnClick(DurationEditValueHandler durationEditValueHandler, JTextField textField) {
        this.owner = durationEditValueHandler;
        this.textField = textField;
    }

    public void mouseReleased(MouseEvent e) {
        SOMKeyboardFocusManager.focusComponent((Component) textField);
    }
}
