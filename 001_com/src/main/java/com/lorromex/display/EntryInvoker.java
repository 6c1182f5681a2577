/*
 * Runnable that activates the EditButton stored as the value of a hotkey map entry; MenuKeyAdapter
 * queues it on the event thread.
 */
package com.lorromex.display;

import java.util.Map;

class EntryInvoker implements Runnable {
    final MenuKeyAdapter menuKeyAdapter;
    final Map.Entry entry;

    EntryInvoker(MenuKeyAdapter menuKeyAdapter, Map.Entry entry) {
        this.menuKeyAdapter = menuKeyAdapter;
        this.entry = entry;
    }

    @Override
	public void run() {
        ((EditButton)this.entry.getValue()).activate();
    }
}
