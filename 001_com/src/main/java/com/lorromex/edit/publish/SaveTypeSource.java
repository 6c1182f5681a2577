/*
 * Lists the other save types the user can switch to as menu entries. Each entry shows the type's
 * display name and carries its enum name as the value.
 */
package com.lorromex.edit.publish;

import com.lorromex.display.DefaultMenuEntry;
import com.lorromex.display.MenuEntrySource;
import com.lorromex.editor.EditorDisplayProperties;

import java.util.ArrayList;
import java.util.List;

class SaveTypeSource implements MenuEntrySource {
    final SaveVideo video;

    SaveTypeSource(SaveVideo saveVideo) {
        video = saveVideo;
    }

    @Override
    public List getEntries() {
        List list = new ArrayList();
        SaveVideo.SaveType types[] = SaveVideo.SaveType.values();
        int i = types.length;
        for (int j = 0; j < i; j++) {
            SaveVideo.SaveType saveType = types[j];
            // The current type is always left out. gif is also left out unless
            // EditorDisplayProperties.scheduleLoadComplete() returns true, so with gif current or
            // hidden it never appears.
            if ((saveType != SaveVideo.SaveType.gif || EditorDisplayProperties.scheduleLoadComplete())&&
                    saveType != video.saveType) {
                list.add(new DefaultMenuEntry(saveType.getDisplayName(), saveType.name()));
            }
        }

        return list;
    }
}
