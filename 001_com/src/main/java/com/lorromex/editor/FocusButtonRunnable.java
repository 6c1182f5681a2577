/*
 * Task that asks for keyboard focus to move to the given button within its window.
 */
package com.lorromex.editor;

import javax.swing.JButton;

final class FocusButtonRunnable implements Runnable {
    final JButton button;

    FocusButtonRunnable(JButton button) {
        this.button = button;
    }

    @Override
    public void run() {
        this.button.requestFocusInWindow();
    }
}
