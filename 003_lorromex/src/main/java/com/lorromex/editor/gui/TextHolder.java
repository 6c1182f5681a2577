package com.lorromex.editor.gui;

import java.awt.EventQueue;

import javax.swing.JTextPane;

/**
 * Holds a pane and the HTML text it should show; the pane is updated on the event thread.
 */
class TextHolder {
    final View view;

    TextHolder(JTextPane pane) {
        this.view = new View(pane);
    }

    /** Keeps the text and has the pane show it on the event thread. */
    void setText(String text) {
        view.text = text;
        EventQueue.invokeLater(new TextRefresher(this));
    }

    /** The pane and the text it shows. */
    static class View {
        final JTextPane pane;
        volatile String text;

        View(JTextPane pane) {
            this.pane = pane;
        }
    }
}
