/*
 * Last step of the apply-tool chain: reaches back through the delay step to the first
 * ApplyToolTask and calls showTool with that task's stored tool and flags.
 */
package com.lorromex.editor.body;

class ApplyToolFinalTask implements Runnable {
    final ApplyToolDelayStep previous;

    ApplyToolFinalTask(ApplyToolDelayStep step) {
        this.previous = step;
    }

    @Override
    public void run() {
        previous.previous.owner.showTool(previous.previous.tool, previous.previous.showWindow, previous.previous.keepEditing);
    }
}
