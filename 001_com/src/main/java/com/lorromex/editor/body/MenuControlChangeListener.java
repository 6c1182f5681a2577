/*
 * When a submenu opens, records it as the body's active submenu and then opens the music panel
 * through the launch task. ResetMenuRunnable clears the active submenu again.
 */
package com.lorromex.editor.body;

import com.lorromex.display.MenuControl;
import com.lorromex.display.SubmenuListener;

class MenuControlChangeListener implements SubmenuListener {
    final MusicLaunchTask owner;

    MenuControlChangeListener(final MusicLaunchTask musicLaunchTask) {
        this.owner = musicLaunchTask;
    }
    
    @Override
    public void onSubmenuOpened(final MenuControl menuControl, final MenuControl submenu) {
        this.owner.body.activeSubmenu = submenu;
        this.owner.openMusicPanel();
    }
}
