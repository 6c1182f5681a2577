/*
 * When the end timestamp control fires, it records the current wall-clock time in
 * prevSelectionEnd, then queues clearing the publish menu and rescheduling visibility on the event
 * thread.
 */
package com.lorromex.editor.body;

import com.lorromex.display.MenuControl;
import com.lorromex.display.MenuControlListener;

import java.awt.EventQueue;

class TimestampEndListener implements MenuControlListener {
    final PreviewEditListener parent;

    TimestampEndListener(PreviewEditListener parent) {
        this.parent = parent;
    }

    @Override
    public void onControl(MenuControl control) {
        parent.body.prevSelectionEnd = System.currentTimeMillis();
        EventQueue.invokeLater(new ClearEndRunnable(this));
    }
}
