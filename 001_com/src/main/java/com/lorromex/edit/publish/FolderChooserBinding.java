/*
 * Presents SaveVideo's folder field as a value model. The selected menu entry is read as a folder
 * name through SaveVideo.getFolderName, and listeners are registered on the underlying field.
 */
package com.lorromex.edit.publish;

import com.lorromex.display.MenuEntry;
import com.lorromex.edit.display.ValueModel;

class FolderChooserBinding implements ValueModel
{
    final SaveVideo video;

    FolderChooserBinding(SaveVideo saveVideo)
    {
        video = saveVideo;
    }

    public String getCurrentFolder()
    {
    	// The field's value must be a MenuEntry, or this cast throws ClassCastException.
    	MenuEntry menuEntry = (MenuEntry)video.folderField.getDragFrame();
        return video.getFolderName(menuEntry);
    }

    @Override
    public void addListener(Runnable runnable)
    {
        video.folderField.addListener(runnable);
    }

    @Override
    public Object getDragFrame()
    {
        return getCurrentFolder();
    }
}
