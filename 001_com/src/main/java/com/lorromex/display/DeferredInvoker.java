/*
 * Runnable that, each time it is run, queues a RecordStartRunnable built around itself on the AWT
 * event dispatch thread, whatever thread called run.
 */
package com.lorromex.display;

import java.awt.EventQueue;

class DeferredInvoker implements Runnable {
    final ModControlsV2 owner;
    final ToolItem component;

    DeferredInvoker(final ModControlsV2 owner, final ToolItem component) {
        this.owner = owner;
        this.component = component;
    }

    @Override
    public void run() {
        EventQueue.invokeLater(new RecordStartRunnable(this));
    }
}
