/*
 * Text callback that hands each title string it receives to the publish panel's title validation.
 */
package com.lorromex.editor.gui;

import com.lorromex.display.TextCallback;

class PublishTitleListener implements TextCallback {

    final PublishPanel panel;

    PublishTitleListener(PublishPanel publishPanel) {
        panel = publishPanel;
    }

    @Override
    public void accept(String title) {
        panel.validateTitle(title);
    }
}
