package com.lorromex.edit.tools;

import com.lorromex.common.AppContext;
import com.lorromex.common.FileChoosing;
import com.lorromex.common.ImageUtils;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.StateStore;
import com.lorromex.edit.display.RecentListDir;
import com.lorromex.editor.Alerts;
import com.lorromex.editor.Editor;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Gets the picture of a new image overlay from a file: handed the add's next step, it lets the
 * user pick the file (the dialog opens in the folder of the last pick), lists the picture in the
 * recent list and runs that step; a cancelled pick leaves the picture null.
 */
class ImageFileCallback implements ResultCallback {
    final OverlayAdd owner;
    final AtomicBoolean done;

    ImageFileCallback(OverlayAdd owner, AtomicBoolean done) {
        this.owner = owner;
        this.done = done;
    }

    @Override
    public void onResult(Object next) {
        done.set(true);
        StateStore prefs = Editor.getPrefs();
        File file = FileChoosing.chooseFile(AppContext.getActiveWindow(), owner.properties.getText("editor.insert.image", "title", "Choose image..."),
                owner.properties.getText("editor.insert.image", "filter.desc", "Image Files"), owner.properties.formatText("editor.insert.image", "types").split(","),
                null, (File) prefs.get("OverlayImageDir"));
        Alerts.hidePanel();
        if (file != null) {
            prefs.put("OverlayImageDir", file);
            prefs.save();
            owner.image = ImageUtils.normalizeImage(ImageUtils.readImageFile(file));
            RecentListDir.Type.overlayadd.getDir().addImageEntry(RecentListDir.Entry.Type.files, file.getPath(), owner.image);
        }
        ((Runnable) next).run();
    }
}
