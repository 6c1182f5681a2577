/*
 * Deferred task that moves keyboard focus to the text field, which it reaches through
 * ShowComponentRunnable and then ShowComponentAction. It is queued after the panel has been
 * rebuilt.
 */
package com.lorromex.edit.display;

import com.lorromex.common.focus.SOMKeyboardFocusManager;

import java.awt.Component;

class FocusFieldRunnable implements Runnable {
    final ShowComponentRunnable parent;

    FocusFieldRunnable(ShowComponentRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        SOMKeyboardFocusManager.focusComponent((Component) this.parent.parent.field);
    }
}
