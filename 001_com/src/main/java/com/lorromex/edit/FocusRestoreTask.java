/*
 * Requests keyboard focus for the component that produced the key event. SeekKeyListener queues
 * this after every key press it handles, however handleKey ends.
 */
package com.lorromex.edit;

import com.lorromex.common.focus.SOMKeyboardFocusManager;

import java.awt.event.KeyEvent;

class FocusRestoreTask implements Runnable {

    final SeekKeyListener seekKeyListener;
    final KeyEvent keyEvent;

    FocusRestoreTask(SeekKeyListener seekKeyListener, KeyEvent keyEvent) {
        this.seekKeyListener = seekKeyListener;
        this.keyEvent = keyEvent;
    }

    @Override
    public void run() {
        SOMKeyboardFocusManager.requestFocus(keyEvent.getComponent());
    }

}
