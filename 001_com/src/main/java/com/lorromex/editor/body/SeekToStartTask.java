/*
 * Runnable that seeks to the owner's rangeStart, read when it runs, and passes false as the second
 * seekTo argument.
 */
package com.lorromex.editor.body;

class SeekToStartTask implements Runnable {
    final Edit2Body owner;

    SeekToStartTask(Edit2Body edit2Body) {
        this.owner = edit2Body;
    }

    @Override
    public void run() {
        owner.seekTo(owner.rangeStart, false);
    }
}
