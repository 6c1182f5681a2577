package com.lorromex.capture.tasks;

import com.lorromex.TimedData;
import com.lorromex.DemoSections;
import com.lorromex.FrameWriter;
import com.lorromex.ImageFrame;
import com.lorromex.TransitionEntry;
import com.lorromex.common.Logger;
import com.lorromex.common.TmpDir;
import com.lorromex.display.ActionHandler;
import com.lorromex.display.MediaItem;
import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.modify.SelectionStore;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

/**
 * Starts script-section recording: seeds the base frames file from the first recorded section, or
 * clears old files, then restarts rendering.
 */
class ScriptSectionStartHandler implements ActionHandler
{
  ScriptSectionStartHandler(DemoCaptureTask owner)
  {
    this.owner = owner;
  }

  final DemoCaptureTask owner;

  @Override
  public void onAction(MediaItem item)
  {
    // leave capture mode if still capturing
    if (owner.preferences.getState() == ScreencastFrameDisplay.State.capture)
    {
      owner.removeDisplayListener();
      owner.recorder.close();
    }

    owner.frame.dispose();

    // Move the section name into place.
    owner.screencastName = owner.screencastName2;
    // durationMs stays 0 unless a recorded section is found below, where it becomes 1.
    owner.durationMs = 0;

    // find the first script section that has recorded frames.
    TransitionEntry entry = null;

    // Sections are scanned in index order, so the lowest-indexed section with frames is used.
    for (int i = 0; i < owner.script.size(); i++)
    {
      if (TransitionEntry.hasFrames(SelectionStore.indexedName(owner.screencastName2, i)))
      {
        Logger.info("Found first frames from script section: " + i);
        entry = new TransitionEntry(SelectionStore.indexedName(owner.screencastName2, i), 0);
        break;
      }
    }

    if (entry != null)
    {
      // set up the base frames file from the first recorded section
      DemoSections.copyScript(owner.scriptPath, owner.screencastName2);
      owner.durationMs = 1;
      TimedData entryFrame = entry.getFrame();
      entry.close();

      // The base frames size comes from the first section's image, which must be a BufferedImage
      // or the cast throws.
      Dimension dimension = new Dimension(((BufferedImage)entryFrame.getImage()).getWidth(),
           ((BufferedImage)entryFrame.getImage()).getHeight());
      Logger.info("Setting up base frames file for script recording with size: " + dimension);

      FrameWriter frameDestination = new FrameWriter(owner.screencastName2, dimension, true);
      // Only the first frame is written, seeding the base file.
      frameDestination.onEvent(new ImageFrame((BufferedImage) entryFrame.getImage(), 0L));
      frameDestination.close();
    }
    else
    {
      //remove the old files - we are recording anew
      Logger.info("Removing all recording files since we don't have any script sections recorded: " + owner.screencastName2);
      // With no section recorded, every file under this name is deleted so recording starts from
      // scratch.
      TmpDir.deleteFiles(owner.screencastName2);
    }

    // end the recorder's capture, as its done button does.
    owner.recorder.close();
  }
}
