/*
 * Runnable that moves keyboard focus back to the component recorded by its
 * CloseFocusWindowAdapter.
 */
package com.lorromex.display;

import com.lorromex.common.focus.SOMKeyboardFocusManager;

class CloseFocusRestoreTask implements Runnable {
    CloseFocusRestoreTask(CloseFocusWindowAdapter a) {
        parent = a;
    }

    public void run() {
        SOMKeyboardFocusManager.focusComponent(parent.component);
    }

    CloseFocusWindowAdapter parent;
}
