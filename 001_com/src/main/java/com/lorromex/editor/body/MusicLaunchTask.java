package com.lorromex.editor.body;

import com.lorromex.display.EditButton;
import com.lorromex.display.MenuControl;
import com.lorromex.modify.AudioType;
import com.lorromex.music.MusicMenu;

import javax.swing.JPanel;

/**
 * Opens the music menu of the edit screen under its button.
 */
public class MusicLaunchTask implements Runnable {
    final Edit2Body body;
    final EditButton button;
    /** When the menu was last closed; a click that closed it does not reopen it. */
    long lastRun;

    MusicLaunchTask(Edit2Body body, EditButton button) {
        this.body = body;
        this.button = button;
    }

    @Override
    public void run() {
        if (body.addEditMenuOpen || System.currentTimeMillis() - lastRun < 1000L)
            return;
        body.hideAddEditMenu();
        if (body.isPlaying())
            body.stopPlayback();
        MenuControl menu = new MusicMenu(body.properties, button, Edit2PreviewBody.createFormBody((JPanel) null, body.properties, "edit2.music.menu"),
                body.selections, body.audioController, body.editSession.getDuration(), new ApplyChangeConsumer(this))
                .createMenu(new MenuControlChangeListener(this));
        if (menu == null)
            return;
        body.addEditMenuOpen = true;
        menu.addHideListener(new MenuClickTimestampListener(this));
    }

    /**
     * A music submenu opened: the music track is shown in the timeline and sidebar.
     */
    void openMusicPanel() {
        if (body.timeline != null)
            body.timeline.setAudioTypes(AudioType.music);
        body.refreshSidebarAudio();
    }
}
