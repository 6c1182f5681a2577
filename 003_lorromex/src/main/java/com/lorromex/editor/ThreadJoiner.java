/*
 * Cleanup check that blocks until its thread finishes, through ThreadUtils.join, and then always
 * allows close.
 */
package com.lorromex.editor;

import com.lorromex.common.ThreadUtils;

class ThreadJoiner implements CleanupCheck {
    final Thread thread;

    ThreadJoiner(Thread toJoin) {
        thread = toJoin;
    }

    public boolean cleanUp() {
        ThreadUtils.join(thread, thread.getName());
        return true;
    }
}
