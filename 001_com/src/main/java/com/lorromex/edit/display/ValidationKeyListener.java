/*
 * Validates a text component when a key is released and shows any error as a tooltip beside it.
 * keyPressed clears m_handledKeyPress, so validation runs only when nothing else marked that press
 * as handled before release.
 */
package com.lorromex.edit.display;

import com.lorromex.common.Pair;
import com.lorromex.editor.Editor;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ValidationKeyListener extends KeyAdapter {
    final PublishOptions.TextValidateDocument document;

    ValidationKeyListener(PublishOptions.TextValidateDocument document) {
        this.document = document;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        this.document.m_handledKeyPress = false;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        if (this.document.m_handledKeyPress) return;

        String errorText = null;
        // Every validator runs on the current text; when several report errors, the last one's
        // message is shown.
        for (TextValidator validator : this.document.m_textValidators) {
            Pair result = validator.validate(this.document.m_component.getText());
            if (result.getSecond() != null) errorText = (String) result.getSecond();
        }
        if (errorText != null) {
            // The tooltip anchor is the component's on-screen bounds, taken fresh on each release
            // so it follows the window.
            Point location = this.document.m_component.getLocationOnScreen();
            location.x -= 5;
            Editor.getWindowManager().showToolTip("right|center|" + errorText, this.document.m_component, new Rectangle(location, this.document.m_component.getSize()), 0);
        }
    }
}
