/*
 * On a menu control event, stores the current time in the launch task's lastRun. It then posts
 * ResetMenuRunnable to the event queue to close the add-edit menu afterwards.
 */
package com.lorromex.editor.body;

import com.lorromex.display.MenuControl;
import com.lorromex.display.MenuControlListener;

import java.awt.EventQueue;

class MenuClickTimestampListener implements MenuControlListener {
    final MusicLaunchTask owner;

    @Override
    public void onControl(final MenuControl menuControl) {
        this.owner.lastRun = System.currentTimeMillis();
        EventQueue.invokeLater(new ResetMenuRunnable(this));
    }
    
    MenuClickTimestampListener(final MusicLaunchTask musicLaunchTask) {
        this.owner = musicLaunchTask;
    }
}
