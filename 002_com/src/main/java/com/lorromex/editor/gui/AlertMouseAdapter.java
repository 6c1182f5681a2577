/*
 * Keeps the alert panel it serves and inherits MouseAdapter's empty handlers unchanged.
 */
package com.lorromex.editor.gui;

import java.awt.event.MouseAdapter;

class AlertMouseAdapter extends MouseAdapter {
    final AlertPanel owner;

    AlertMouseAdapter(AlertPanel owner) {
        this.owner=owner;
    }
}
