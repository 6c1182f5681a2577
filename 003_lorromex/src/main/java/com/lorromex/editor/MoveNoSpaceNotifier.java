package com.lorromex.editor;

import com.lorromex.common.TmpDir;

/**
 * Tells the user a move does not fit at the chosen location.
 */
class MoveNoSpaceNotifier extends CopyNoSpaceNotifier {
    MoveNoSpaceNotifier(long size, long freeSpace, TmpDir location) {
        super(size, freeSpace, location);
    }

    String action() {
        return "move";
    }
}
