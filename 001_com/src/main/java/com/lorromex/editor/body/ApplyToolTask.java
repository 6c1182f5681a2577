/*
 * First step of a three-task chain that shows a tool. It pauses playback and sets toolOpening,
 * then ApplyToolDelayStep and ApplyToolFinalTask each defer once before showTool runs.
 */
package com.lorromex.editor.body;

import com.lorromex.edit.ModEditTool;

import java.awt.EventQueue;

class ApplyToolTask implements Runnable {
    final ModEditTool tool;
    final boolean showWindow;
    final boolean keepEditing;
    final Edit2Body owner;

    ApplyToolTask(Edit2Body edit2Body, ModEditTool editTool, boolean showWindow, boolean keepEditing) {
        this.owner = edit2Body;
        this.tool = editTool;
        this.showWindow = showWindow;
        this.keepEditing = keepEditing;
    }

    @Override
    public void run() {
        // The pause and the toolOpening flag take effect now, two event-queue turns before
        // showTool is called.
        owner.timeline.pause();
        owner.toolOpening = true;
        EventQueue.invokeLater(new ApplyToolDelayStep(this));
    }
}
