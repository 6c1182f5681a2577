/*
 * Packages a pane and an HTML string so that HtmlUtils.setHtml can run later, from whatever runs
 * this Runnable.
 */
package com.lorromex.capture;

import com.lorromex.common.HtmlUtils;

import javax.swing.JTextPane;

class HtmlSetter implements Runnable {
    final MicSetup setup;
    final JTextPane pane;
    final String html;

    HtmlSetter(MicSetup setup, JTextPane pane, String html) {
        this.setup = setup;
        this.pane = pane;
        this.html = html;
    }

    public void run() {
        HtmlUtils.setHtml(pane, html);
    }
}
