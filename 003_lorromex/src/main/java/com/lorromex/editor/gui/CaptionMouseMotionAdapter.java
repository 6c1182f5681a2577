package com.lorromex.editor.gui;

import java.awt.event.MouseMotionAdapter;

/**
 * Overrides no methods, so every motion event is ignored.
 */
class CaptionMouseMotionAdapter extends MouseMotionAdapter {
    final MessageDialog messageDialog;

    CaptionMouseMotionAdapter(MessageDialog messageDialog) {
        this.messageDialog = messageDialog;
    }
}
