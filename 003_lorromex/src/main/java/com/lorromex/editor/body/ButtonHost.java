package com.lorromex.editor.body;

import javax.swing.JButton;

/**
 * A screen part with an action button that a task can get ready, show and press.
 */
interface ButtonHost {

    /** Gets the panel ready for its action. */
    void preparePanel();

    JButton getActionButton();
}
