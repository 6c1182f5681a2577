/*
 * Keeps a reference to an AlertPanel and inherits MouseAdapter's empty handlers unchanged.
 */
package com.lorromex.editor.gui;

import java.awt.event.MouseAdapter;

class ClickableMouseAdapter extends MouseAdapter {
    final AlertPanel owner;

    ClickableMouseAdapter(AlertPanel owner) {
        super();
        this.owner = owner;
    }
}
