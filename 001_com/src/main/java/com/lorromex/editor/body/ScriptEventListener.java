/*
 * Frame consumer attached to the script body; its accept method takes each timed value and does
 * nothing with it.
 */
package com.lorromex.editor.body;

import com.lorromex.FrameConsumer;
import com.lorromex.TimedValue;

class ScriptEventListener implements FrameConsumer {
    final Edit2ScriptBody owner;

    ScriptEventListener(Edit2ScriptBody owner) {
        this.owner = owner;
    }

    @Override
    public void accept(TimedValue value) {
    }
}
