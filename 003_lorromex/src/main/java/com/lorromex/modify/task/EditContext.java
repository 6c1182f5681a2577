/*
 * Presents a ModEditTask and the recording it edits as a ModEditEnvironment. Most getters read the
 * task's fields at call time, so they reflect the start, length, type and editing flag that
 * ModEditTask.run sets before it builds this context. Sizes and durations come from the
 * ModdedRecording. The frame, mouse and audio getters wrap the recording's sources so that time 0
 * is the section start and playback stops at the section length.
 */
package com.lorromex.modify.task;

import com.lorromex.FrameSource;
import com.lorromex.SelectionSet;
import com.lorromex.capture.MicService;
import com.lorromex.capture.MicSetupSettings;
import com.lorromex.capture.VideoService;
import com.lorromex.capture.VideoServiceImpl;
import com.lorromex.display.ResourceRoot;
import com.lorromex.modify.ModEditEnvironment;
import com.lorromex.modify.ModdedRecording;
import com.lorromex.modify.SelectionStore;
import com.lorromex.modify.ZoomInfo;

import java.awt.Container;
import java.awt.Dimension;
import java.util.List;

class EditContext implements ModEditEnvironment
{
   final SelectionStore capture;
   final List mods;
   final ModdedRecording timeline;
   final ModEditTask task;

   EditContext(ModEditTask task, SelectionStore capture, List mods, 
         ModdedRecording timeline)
   {
      this.task = task;
      this.capture = capture;
      this.mods = mods;
      this.timeline = timeline;
   }

   public String getLabel()
   {
      return task.label;
   }

   public String getFileName()
   {
      // An edit uses its own index; a new mod (editIndex -1) uses the last index of mods, for
      // example fileNameAt(3) when mods holds 4 entries.
      return capture.fileNameAt(task.editIndex != -1 ? task.editIndex : mods.size() - 1);
   }

   public ResourceRoot getFrameDisplay()
   {
      return task.frameDisplay;
   }

   public MicService getMicService()
   {
      // Each call builds a new settings object rather than sharing one.
      return new MicSetupSettings();
   }

   public VideoService getVideoService()
   {
      return new VideoServiceImpl();
   }

   public Dimension getOriginalSize()
   {
      return timeline.getOriginalSize();
   }

   public Dimension getOutputSize()
   {
      return timeline.getOutputSize();
   }

   public long getEditLengthMS()
   {
      return task.lengthMS;
   }

   public int getTrackIndex()
   {
      return task.trackIndex;
   }

   public Container getContainer()
   {
      return task.container;
   }

   public long getRemainingMS()
   {
      // The section's own length is counted inside the total duration, so it is added back as
      // available time; for example 60000 - 45000 + 5000 gives 20000.
      return task.totalMS - timeline.getTotalDurationMS() + task.lengthMS;
   }

   public FrameSource getFrameSource()
   {
      // Each call returns a new wrapper that reads the timeline's frame source shifted by the task
      // start.
      return new ShiftedFrameSource(this);
   }

   public FrameSource getMouseSource()
   {
      return new ShiftedAltSource(this);
   }

   public FrameSource getAudioSource()
   {
      // A recording without audio yields null instead of a wrapper around nothing.
      FrameSource forward = timeline.getAudioSource();
      if (forward == null)
      {
         return null;
      }

      return new ReversedSource(this, forward);
   }

   public long getTotalDurationMS()
   {
      return timeline.getTotalDurationMS();
   }

   public long getStartMS()
   {
      return task.startMS;
   }

   public long getLengthMS()
   {
      return task.lengthMS;
   }

   public SelectionSet getSelectionSet()
   {
      // Without a webcam source there is no selection set; otherwise one is built from the capture
      // name.
      if (timeline.getWebcamSource() == null)
      {
         return null;
      }

      return new SelectionSet(task.captureName);
   }
   
   public void update(String variant, int numFiles)
   {
      // The listener is optional, so updates are dropped when none was given.
      if (task.listener != null)
      {
         task.listener.update(variant, numFiles);
      }
   }

   @Override
   public boolean isEditing()
   {
      return task.editing;
   }

   @Override
   public ZoomInfo getZoomInfo()
   {
      return capture.getZoomInfo();
   }
}
