/*
 * Runnable that renders the holder's view text as HTML into that view's pane.
 */
package com.lorromex.editor.gui;

import com.lorromex.common.HtmlPanes;

class TextRefresher implements Runnable {
    final TextHolder textHolder;

    TextRefresher(TextHolder textHolder) {
        this.textHolder = textHolder;
    }

    public void run() {
        HtmlPanes.setHtml(textHolder.view.pane, textHolder.view.text);
    }
}
