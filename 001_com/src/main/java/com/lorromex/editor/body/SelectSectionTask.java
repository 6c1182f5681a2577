/*
 * Posts ScrollToSectionTask one more turn later on the event queue, so it runs after events
 * already queued.
 */
package com.lorromex.editor.body;

import java.awt.EventQueue;

class SelectSectionTask implements Runnable {

    final SectionControl control;

    SelectSectionTask(SectionControl control) {
        super();
        this.control = control;
	}

    @Override
    public void run() {
        EventQueue.invokeLater(new ScrollToSectionTask(this));
    }
}
