package com.lorromex.capture.tasks;

import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.DemoSections;
import com.lorromex.MediaFrame;
import com.lorromex.FrameFileReader;
import com.lorromex.FrameFileWriter;
import com.lorromex.common.CaptureTmpDir;
import com.lorromex.common.Log;
import com.lorromex.display.Action;
import com.lorromex.display.ButtonItem;
import com.lorromex.display.ScreencastFrameDisplay.State;
import com.lorromex.modify.SelectionStore;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

/**
 * Script-done button: stops an active capture, closes the navigation window, then builds the base
 * frames file from the first recorded section, or deletes all files when none was recorded.
 */
class ScriptDoneAction implements Action {

    final ScriptCaptureTask owner;

    ScriptDoneAction(ScriptCaptureTask owner) {
        this.owner = owner;
    }

    @Override
    public void invoke(ButtonItem context) {
        // Only a running capture needs the simulated done click, and the panel listener is removed
        // before it.
        if (this.owner.settings.getState() == ScreencastFrameDisplay.State.capture) {
            owner.removeListener();
            this.owner.recorder.simulateDoneClick();
        }
        this.owner.mainFrame.dispose();

        // The base capture takes the script name; durationMs stays 0 only when no section has
        // frames.
        this.owner.captureName = this.owner.scriptBase;
        this.owner.durationMs = 0;

        FrameFileReader firstAudio = null;
        int i = 0;
        // Sections without a frames file are skipped, and the first one found is used.
        while (i < this.owner.scriptFiles.getSectionCount()) {
            if (!FrameFileReader.exists2(SelectionStore.indexedName(this.owner.scriptBase, i))) {
                i++;
                continue;
            }
            Log.info((Object)("Found first frames from script section: " + i));
            String captureName = SelectionStore.indexedName(this.owner.scriptBase, i);
            firstAudio = new FrameFileReader(captureName, 0L);
            break;
        }
        if (firstAudio != null) {
            DemoSections.setTitle(this.owner.sourceName, this.owner.scriptBase);

            // A nonzero duration marks the base capture as having content; CaptureTask.onStopped
            // saves metadata only when durationMs is not 0, so 1 ms is enough.
            this.owner.durationMs = 1;

            MediaFrame initialSize = firstAudio.nextFrame();
            firstAudio.close();

            Dimension size = new Dimension(((BufferedImage) initialSize.getImage()).getWidth(), ((BufferedImage) initialSize.getImage()).getHeight());
            Log.info((Object)("Setting up base frames file for script recording with size: " + size));

            // The base file holds a single frame at time 0, sized from the first section's first
            // frame.
            FrameFileWriter baseWriter = new FrameFileWriter(this.owner.scriptBase, size, true);
            baseWriter.writeFrame(initialSize.withTime(0L));
            baseWriter.stop();
        } else {
            Log.info((Object)("Removing all recording files since we don't have any script sections recorded: " + this.owner.scriptBase));
            CaptureTmpDir.deleteFiles(this.owner.scriptBase);
        }
        this.owner.recorder.getRecorder().finish();
    }
}
