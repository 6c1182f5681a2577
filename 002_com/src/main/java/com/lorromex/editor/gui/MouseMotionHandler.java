/*
 * Motion adapter that holds its AlertPanel but overrides no handler, so motion events do nothing
 * here.
 */
package com.lorromex.editor.gui;

import java.awt.event.MouseMotionAdapter;

class MouseMotionHandler extends MouseMotionAdapter {
    final AlertPanel owner;

    MouseMotionHandler(AlertPanel alertPanel) {
        this.owner = alertPanel;
    }
}
