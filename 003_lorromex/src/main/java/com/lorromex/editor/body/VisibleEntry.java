package com.lorromex.editor.body;

import com.lorromex.editor.gui.HtmlView;

/**
 * A script section shown beside the edit timeline, from positionMS on.
 */
class VisibleEntry {
    final long positionMS;
    final HtmlView view;

    VisibleEntry(long positionMS, HtmlView view) {
        this.positionMS = positionMS;
        this.view = view;
    }
}
