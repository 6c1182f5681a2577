/*
 * Adapts a Runnable to a Swing action listener. Each action event runs the given runnable on the
 * thread that delivered the event.
 */
package com.lorromex.editor.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RunnableActionListener implements ActionListener {

    private final AlertPanel holder;
    private final Runnable action;

    RunnableActionListener(final AlertPanel holder, Runnable runnable) {
        this.holder = holder;
        this.action = runnable;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        action.run();
    }

}
