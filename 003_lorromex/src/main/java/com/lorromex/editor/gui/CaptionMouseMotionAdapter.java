/*
 * Mouse-motion adapter holding an AlertPanel; it overrides nothing, so it ignores every motion
 * event.
 */
package com.lorromex.editor.gui;

import java.awt.event.MouseMotionAdapter;

class CaptionMouseMotionAdapter extends MouseMotionAdapter {
    final AlertPanel messageDialog;

    CaptionMouseMotionAdapter(AlertPanel messageDialog) {
        this.messageDialog = messageDialog;
    }
}
