/*
 * Turns key events in one duration text field into changes to its SpinnerValue: arrow presses step
 * the value, and each key release parses the text and passes it to setValueFromInput.
 */
package com.lorromex.edit.value.handler;

import com.lorromex.edit.overlay.Overlay;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

class FieldKeyListener extends KeyAdapter {
    final DurationEditValueHandler owner;
    final SpinnerValue spinner;
    final Overlay overlay;
    final JTextField textField;

    FieldKeyListener(DurationEditValueHandler durationEditValueHandler, SpinnerValue spinner, Overlay overlay, JTextField textField) {
        this.owner = durationEditValueHandler;
        this.spinner = spinner;
        this.overlay = overlay;
        this.textField = textField;
    }

    public void keyPressed(KeyEvent e) {
        // 38 = up arrow, 40 = down arrow
        if (e.getKeyCode() == 38)
            spinner.increment(overlay);
        else if (e.getKeyCode() == 40)
            spinner.decrement(overlay);
    }

    public void keyReleased(KeyEvent e) {
        String text = textField.getText();
        // Ignores an empty field, so clearing it keeps the old value until digits are typed.
        if (text.length() == 0)
        {
            return;
        }
        int num = Integer.valueOf(text).intValue();
        spinner.setValueFromInput(overlay, num);
    }
}
