/*
 * Supplies the folder choices for saving a video. Its items are the list passed in, which
 * FolderPickCallback clears and refills. addItem takes the entry's folder out of SaveVideo's
 * recent folders. addListener opens a directory chooser instead of registering anything.
 * saveFolders trims the recent list and stores it in SaveVideo's state.
 */
package com.lorromex.edit.publish;

import com.lorromex.display.MenuEntry;
import com.lorromex.edit.display.OptionListModel;
import com.lorromex.edit.display.ValueChangeListener;
import com.lorromex.editor.Editor;

import java.util.List;

/** A list of folders that can be chosen */
class FolderListSource implements OptionListModel<MenuEntry>
{
    final List folders;
    final SaveVideo video;

    FolderListSource(SaveVideo saveVideo, List list)
    {
        video = saveVideo;
        folders = list;
    }

    @Override
    public List getItems()
    {
        return folders;
    }

    @Override
    public boolean contains(MenuEntry menuEntry)
    {
        // Every entry is reported as not contained, whatever the list holds.
        return false;
    }

    @Override
    public void addItem(MenuEntry menuEntry)
    {
    	// An entry with no folder name leaves the recent list and the stored state unchanged.
    	String folder = video.getFolderName(menuEntry);
        if (folder != null)
        {
        	video.recentFolders.remove(folder);
            saveFolders();
        }
    }

    @Override
    public void addListener(ValueChangeListener valueChangeListener) {
        // Each call opens a new chooser, and the chosen directory reaches the listener through
        // FolderPickCallback.
        Editor.chooseDirectory("Choose Folder", "publishSaveVideo",
                new FolderPickCallback(this, valueChangeListener));
    }

    final void saveFolders() {
        // Only one entry is dropped per call, the last one in the list. FolderPickCallback adds at
        // index 0, so 11 entries become 10 and the oldest goes.
        if (video.recentFolders.size() > 10) {
        	video.recentFolders.remove(video.recentFolders.size()-1);
        }

        // Stores the recent folders as state so the list survives beyond this screen.
        video.setState(SaveVideo.SaveVideoStateName.folders, video.recentFolders);
    }
}
