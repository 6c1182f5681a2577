package com.lorromex.editor.body;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import javax.swing.text.JTextComponent;

/**
 * Text typed in a form field is kept as the field's value.
 */
class PreviewKeyReleaseListener extends KeyAdapter {
    final Edit2PreviewBody body;

    PreviewKeyReleaseListener(Edit2PreviewBody body) {
        this.body = body;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        if (e.getSource() instanceof JTextComponent)
            body.saveFormValue(((JTextComponent) e.getSource()).getText());
    }
}
