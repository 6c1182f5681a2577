/*
 * Carries a pane and HTML text so FormUtils.setHtml can run later as a Runnable.
 */
package com.lorromex.capture;

import com.lorromex.common.FormUtils;

import javax.swing.JTextPane;

class TextPaneUpdateRunnable implements Runnable {
    final MicSetup setup;
    final JTextPane pane;
    final String text;

    TextPaneUpdateRunnable(MicSetup setup, JTextPane pane, String text) {
        this.setup  = setup;
        this.pane   = pane;
        this.text   = text;
    }

    @Override
    public void run() {
        FormUtils.setHtml(pane, text);
    }
}
