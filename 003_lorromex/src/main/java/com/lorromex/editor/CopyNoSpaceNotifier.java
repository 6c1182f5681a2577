package com.lorromex.editor;

import com.lorromex.common.TmpDir;

import java.io.File;

/**
 * Tells the user a copy does not fit at the chosen location. Sizes show in MB, rounded.
 */
class CopyNoSpaceNotifier implements Runnable {
    final long size;
    final long freeSpace;
    final TmpDir location;

    CopyNoSpaceNotifier(long size, long freeSpace, TmpDir location) {
        this.size = size;
        this.freeSpace = freeSpace;
        this.location = location;
    }

    String action() {
        return "copy";
    }

    public void run() {
        DialogHost.showMessage(String.format("Can't %s to this location since there isn't enough free space:"
                + "<br><br>Size of %s: %.0f MB<br><br>Free space at location: %.0f MB<br><br>Location path: %s",
                action(), action(), size / 1048576f, freeSpace / 1048576f,
                location.toString().replace("LorroMexLocation" + File.separator, "")));
    }
}
