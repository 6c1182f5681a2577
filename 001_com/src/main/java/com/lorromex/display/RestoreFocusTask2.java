package com.lorromex.display;

import com.lorromex.common.focus.SOMKeyboardFocusManager;

class RestoreFocusTask2 implements Runnable {
    RestoreFocusTask2(CloseFocusWindowAdapter a) {
        parent = a;
    }

    public void run() {
        // Focuses the component saved when the adapter was built.
        SOMKeyboardFocusManager.focusComponent(parent.component);
    }

    CloseFocusWindowAdapter parent;
}
