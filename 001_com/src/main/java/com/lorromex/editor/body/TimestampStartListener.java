/*
 * When the start timestamp control fires, it records the current wall-clock time in
 * prevSelectionStart, then queues clearing the pro menu and rescheduling visibility on the event
 * thread.
 */
package com.lorromex.editor.body;

import com.lorromex.display.MenuControl;
import com.lorromex.display.MenuControlListener;

import java.awt.EventQueue;

class TimestampStartListener implements MenuControlListener {
    final PreviewEditListener parent;

    TimestampStartListener(PreviewEditListener parent) {
        this.parent = parent;
    }

    @Override
    public void onControl(MenuControl control) {
        parent.body.prevSelectionStart = System.currentTimeMillis();
        EventQueue.invokeLater(new ClearStartRunnable(this));
    }
}
