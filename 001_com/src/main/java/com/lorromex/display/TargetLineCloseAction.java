/*
 * Close handler for the player. It marks the player modified, runs each registered close task, and
 * detaches the display state listener. It then stops the microphone recorder, tells the playback
 * listener of the close and releases the microphone line. It always reports the action as handled.
 */
package com.lorromex.display;

import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.Iterator;

import com.lorromex.common.Logger3;

class TargetLineCloseAction implements ControlListener {
    final ScreencastPlayer owner;

    TargetLineCloseAction(ScreencastPlayer player) {
        this.owner = player;
    }

    @Override
	public boolean performAction(@SuppressWarnings("unused") ToolItem item,
                                 @SuppressWarnings("unused") InputEvent e) {
        this.owner.modified = true;
        
        // The tasks run from a copy of closeTasks, so a task that changes that list does not
        // disturb the iteration.
        Iterator<Runnable> trIter = new ArrayList<Runnable>(this.owner.closeTasks).iterator();
        
        while(trIter.hasNext()) {
            Runnable r = trIter.next();
            
            r.run();
        }
        
        this.owner.frameDisplay
            .removeStateListener(this.owner.displayStateListener);

        // The recorder and the line are set to null after stopping and releasing, so a later close
        // skips them.
        if (this.owner.micRecorder != null) {
            this.owner.micRecorder.stop();
            this.owner.micRecorder = null;
        }

        this.owner.playbackListener.onClose();

        Logger3.debug("Checking if target line should be closed.");
        if (this.owner.micLine != null) {
            this.owner.audioLineProvider.releaseLine(this.owner.micLine);
            this.owner.micLine = null;
        }


        return true;
    }
}
