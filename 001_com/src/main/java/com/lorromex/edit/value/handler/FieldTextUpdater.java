package com.lorromex.edit.value.handler;

import javax.swing.JTextField;

/**
 * Writes a spinner's current value into its text field, giving single digits a leading zero when
 * padToTwoDigits is set (7 shows as "07"); displayValue runs one of these per field after each
 * change.
 */
class FieldTextUpdater implements Runnable {
    final DurationEditValueHandler owner;
    final SpinnerValue spinner;
    final JTextField textField;
    final boolean padToTwoDigits;

    FieldTextUpdater(DurationEditValueHandler durationEditValueHandler, SpinnerValue spinner, JTextField textField, boolean padToTwoDigits) {
        this.owner = durationEditValueHandler;
        this.spinner = spinner;
        this.textField = textField;
        this.padToTwoDigits = padToTwoDigits;
    }

    public void run() {
        int value = spinner.getValue();
        String text = padToTwoDigits && value < 10 ? "0" : "";
        text += value;
        textField.setText(text);
    }
}
