/*
 * Forwards each key press to every listener registered in Native.keyListeners, in list order,
 * while holding that list's lock.
 */
package com.lorromex;

import java.util.List;

final class KeyEventDispatcher implements Native.KeyListener {
    @Override
    public void onKeyPress(int keyCode, boolean shiftDown, boolean ctrlDown,
                           boolean altDown) {
        // Callbacks run inside the lock on the live list, so a listener that changes the list from
        // another thread waits until the whole dispatch ends.
        synchronized (Native.keyListeners) {
            for (final Native.KeyListener listener : (List<Native.KeyListener>) Native.keyListeners) {
                listener.onKeyPress(keyCode, shiftDown, ctrlDown, altDown);
            }
        }
    }
}
