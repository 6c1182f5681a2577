/*
 * Keeps the alert panel it serves and inherits MouseMotionAdapter's empty handlers unchanged.
 */
package com.lorromex.editor.gui;

import java.awt.event.MouseMotionAdapter;

class PanelMouseMotionAdapter extends MouseMotionAdapter {
    final AlertPanel owner;

    PanelMouseMotionAdapter(AlertPanel owner) {
        this.owner=owner;
    }
}
