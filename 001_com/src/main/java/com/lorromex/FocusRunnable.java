/*
 * A Runnable that, when run, makes the HTML pane of the given side panel's inner panel focusable.
 */
package com.lorromex;

class FocusRunnable implements Runnable {
    final HtmlSidePanel panel;

    FocusRunnable(final HtmlSidePanel panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        this.panel.panel.getHtmlPane().setFocusable(true);
    }
}
