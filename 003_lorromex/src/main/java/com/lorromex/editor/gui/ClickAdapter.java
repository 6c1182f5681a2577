/*
 * Mouse adapter holding an AlertPanel; it overrides nothing, so it ignores every event.
 */
package com.lorromex.editor.gui;

import java.awt.event.MouseAdapter;

class ClickAdapter extends MouseAdapter {
    final AlertPanel messageDialog;

    ClickAdapter(AlertPanel messageDialog) {
        this.messageDialog = messageDialog;
    }
}
