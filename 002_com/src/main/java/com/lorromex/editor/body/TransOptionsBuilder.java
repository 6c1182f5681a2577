package com.lorromex.editor.body;

import java.awt.EventQueue;

/**
 * Builds the transition options off the event thread; the transition view shows them after.
 */
class TransOptionsBuilder implements Runnable {
    final EditBody body;

    TransOptionsBuilder(EditBody body) {
        this.body = body;
    }

    @Override
    public void run() {
        String html = body.buildTransitionsHtml();
        EventQueue.invokeLater(new TransOptionsUpdater(this, html));
    }
}
