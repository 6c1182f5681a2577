/*
 * Adapts a ModEditTask and the media being edited into the EditorContext that a section editor is
 * given. Most getters read the task's fields at call time, so they see the leadingCutMS and
 * lengthMS that ModEditTask.run sets before it builds the context. The three source getters wrap
 * the media's providers so that an editor's time 0 is the start of its section and its reads stop
 * at the section length. The second group of methods only passes on to the first.
 */
package com.lorromex.modify.modedit;

import com.lorromex.CaptureAreaStore;
import com.lorromex.TimedValueSource;
import com.lorromex.capture.ConfigService;
import com.lorromex.capture.MicLineManager;
import com.lorromex.capture.MicrophoneLineProvider;
import com.lorromex.capture.CaptureConfig;
import com.lorromex.common.TmpDir;
import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.modify.EditorContext;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.ModifiedMedia;
import com.lorromex.modify.ZoomInfo;

import java.awt.Container;
import java.awt.Dimension;
import java.util.List;

class ModEditContext implements EditorContext {
  final ModSelections selections;
  final List mods;
  final ModifiedMedia media;
  /**
   * Shared owner: the context keeps no copies of the task's values and reads them from this
   * reference on each call.
   */
  final ModEditTask task;

  ModEditContext(ModEditTask task, ModSelections selections, List mods, ModifiedMedia media) {
    this.task = task;
    this.selections = selections;
    this.mods = mods;
    this.media = media;
  }

  public TmpDir getTmpDir() {
    return task.tmpDir;
  }

  public String getLabel() {
    return task.label;
  }

  public String getModName() {
    // An index of -1 means a new mod, which run has just appended, so the last index is used; with
    // three selections after the append this is index 2.
    return selections.getModName(task.editMod != -1 ? task.editMod : mods.size() - 1);
  }

  public ScreencastFrameDisplay getDisplay() {
    return task.display;
  }

  public MicLineManager getAudioLineManager() {
    // Each call returns a new provider, and getConfigService below does the same.
    return new MicrophoneLineProvider();
  }

  public ConfigService getConfigService() {
    return new CaptureConfig();
  }

  public Dimension getOriginalSize() {
    return media.getOriginalSize();
  }

  public Dimension getSize() {
    return media.getSize();
  }

  public long getDuration() {
    return task.lengthMS;
  }

  public int getIndex() {
    return task.index;
  }

  public Container getContainer() {
    return task.container;
  }

  public long getTotalDuration() {
    // The whole media's length with this section's length put in place of the media duration; e.g.
    // totalMS 60000, media 20000, lengthMS 5000 gives 45000.
    return task.totalMS - media.getDuration() + task.lengthMS;
  }

  public TimedValueSource getVideoSource() {
    return new ModEditPrimarySource(this);
  }

  public TimedValueSource getOverlaySource() {
    return new ModEditSecondarySource(this);
  }

  public TimedValueSource getAudioSource() {
    // Null when the media has no cursor provider, so callers must accept a null source.
    TimedValueSource cursorTimeline = media.getCursorProvider();
    if (cursorTimeline == null) {
      return null;
    }
    return new ModEditOffsetSource(this, cursorTimeline);
  }

  public long getMediaDuration() {
    return media.getDuration();
  }

  public long getStartMS() {
    return task.leadingCutMS;
  }

  public long getLenMS() {
    return task.lengthMS;
  }

  public CaptureAreaStore getCaptureAreaStore() {
    // Without an audio provider no store is made; otherwise each call builds a new one for the
    // task's directory and name.
    if (media.getAudioProvider() == null) {
      return null;
    }
    return new CaptureAreaStore(task.tmpDir, task.name);
  }

  public void reportProgress(String message, int progress) {
    // Progress is dropped when the task has no listener.
    if (task.listener != null)
      task.listener.onProgress(message, progress);
  }

  public boolean isEdit() {
    return task.isEdit;
  }

  public ZoomInfo getZoom() {
    return selections.getZoom();
  }

  // EditorContext under its own names: each passes on to the method above that gives the value.

  public TmpDir getTempDir() {
    return getTmpDir();
  }

  public String getName() {
    return getModName();
  }

  public ScreencastFrameDisplay getFrameDisplay() {
    return getDisplay();
  }

  public MicLineManager getCaptureSource() {
    return getAudioLineManager();
  }

  public ConfigService getConfig() {
    return getConfigService();
  }

  public Dimension getCanvasSize() {
    return getOriginalSize();
  }

  public Dimension getFrameSize() {
    return getSize();
  }

  public long getCurrentTime() {
    return getDuration();
  }

  public long getDelayMS() {
    return getTotalDuration();
  }

  /** The editors draw the mouse from the cursor source: the media's mouse frames. */
  public TimedValueSource getCursorSource() {
    return getOverlaySource();
  }

  public long getOffsetMS() {
    return getStartMS();
  }

  public long getLengthMS() {
    return getLenMS();
  }

  public String getSectionName() {
    return getLabel();
  }

  public CaptureAreaStore getWebCamSource() {
    return getCaptureAreaStore();
  }

  public void setOption(String name, int val) {
    reportProgress(name, val);
  }

  public boolean isEditing() {
    return isEdit();
  }

  public ZoomInfo getZoomInfo() {
    return getZoom();
  }
}
