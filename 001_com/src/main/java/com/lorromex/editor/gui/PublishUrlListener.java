/*
 * Text callback that hands each string it receives, unchanged, to the publish panel's password
 * validation.
 */
package com.lorromex.editor.gui;

import com.lorromex.display.TextCallback;

class PublishUrlListener implements TextCallback {

    final PublishPanel panel;

    PublishUrlListener(PublishPanel publishPanel) {
        panel = publishPanel;
    }

    @Override
    public void accept(String password) {
        panel.validatePassword(password);
    }
}
