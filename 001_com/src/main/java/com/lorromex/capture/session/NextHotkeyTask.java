/*
 * Runs on the AWT event queue and sets the session's hotkey handler title to "next-hotkey".
 */
package com.lorromex.capture.session;

class NextHotkeyTask implements Runnable {
    final HotkeyCallback hotkeyCallback;

    NextHotkeyTask(HotkeyCallback owner){
        this.hotkeyCallback = owner;
    }

    @Override
    public void run() {
        hotkeyCallback.owner.hotkeyHandler.setTitle("next-hotkey");
    }
}
