/*
 * Handles the directory chosen in the folder dialog. The path is moved to the front of SaveVideo's
 * recent folders, the list is trimmed and stored, and the shared item list is rebuilt. The first
 * item is then reported as the new choice.
 */
package com.lorromex.edit.publish;

import com.lorromex.common.ResultCallback;
import com.lorromex.edit.display.ValueChangeListener;

import java.io.File;

class FolderPickCallback implements ResultCallback<File>
{
    final ValueChangeListener chooser;

    final FolderListSource source;

    FolderPickCallback(FolderListSource folderListSource, ValueChangeListener valueChangeListener)
    {
        source = folderListSource;
        chooser = valueChangeListener;
    }

    @Override
    public void onResult(File file)
    {
        // A null file, as when no directory is picked, changes nothing.
        if(file == null)
            return;
        // Removing an existing copy first keeps each path listed only once, now at the front.
        if(source.video.recentFolders.contains(file.getPath()))
        {
        	source.video.recentFolders.remove(file.getPath());
        }
        source.video.recentFolders.add(0, file.getPath());
        // With 10 recent folders, adding a new one makes 11, and saveFolders drops the last to get
        // back to 10.
        source.saveFolders();
        source.folders.clear();
        source.folders.addAll(source.video.listFolderItems());
        // listFolderItems must return at least one item, or get(0) throws.
        chooser.onChanged(source.folders.get(0));
    }
}
