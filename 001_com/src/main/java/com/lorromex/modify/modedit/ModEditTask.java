/*
 * Runs one mod edit from start to finish. It loads the selection list for the name, then either
 * reopens a stored mod (type null, with editMod as its index) or appends a new selection bounded
 * by the cut marks. It then picks an editor by type and asks it, through a ModEditContext, whether
 * it applies. Afterwards it removes a new selection that was rejected or cancelled, updates the
 * cut marks, adds an undo point and relists the mods so that the listener gets the result.
 * onComplete, called from another thread, sets the cancelled flag and interrupts the worker.
 */
package com.lorromex.modify.modedit;

import com.lorromex.modify.task.EditListener;

import com.lorromex.ModType;
import com.lorromex.capture.session.CompletionCallback;
import com.lorromex.common.Logger3;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.TmpDir;
import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.modify.CompleteCutFilter;
import com.lorromex.modify.ModSelectedAudioEditor;
import com.lorromex.modify.ModSelectedOverlayImgEditor;
import com.lorromex.modify.ModSelectedProcessAudioEditor;
import com.lorromex.modify.ModSelectedZoomEditor;
import com.lorromex.modify.ModSelectedZoomEditorOld;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.ModifiedMedia;
import com.lorromex.modify.ArgumentsRecorderTask;
import com.lorromex.modify.ModInsertMore;
import com.lorromex.modify.ModRecorder;
import com.lorromex.modify.RecordMoreAction;
import com.lorromex.modify.SectionFilter;
import com.lorromex.modify.SpeedChangeMod;
import com.lorromex.modify.TrimAction;
import com.lorromex.modify.WebCamHideFilter;

import java.awt.Container;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;

public class ModEditTask implements CompletionCallback, Runnable {
  long lengthMS;
  long leadingCutMS;
  ScreencastFrameDisplay display;
  ModSelections.Type type;
  int index;
  EditListener listener;
  String label;
  TmpDir tmpDir;
  /**
   * -1 means a new mod is added; any other value is the index of the stored mod to edit.
   */
  int editMod;
  String name;
  boolean isEdit;
  long totalMS;
  Container container;
  private boolean cancelled;
  private Thread worker;

  public ModEditTask(TmpDir tmpDir, String name, ModSelections.Type type, String label, ScreencastFrameDisplay video, Container container, long totalMS, int index, EditListener listener)
  {
    this.tmpDir = tmpDir;
    this.name = name;
    this.type = type;
    editMod = -1;
    this.label = label;
    this.container = container;
    display = new ScreencastFrameDisplay(video);

    this.totalMS = totalMS;
    this.index = index;
    this.listener = listener;
  }

  public void run() {
    // Kept so that onComplete can interrupt this thread.
    worker = Thread.currentThread();
    try {
      ModSelections selections = ModSelections.getOrCreate(tmpDir, name);
      List mods = selections.getSelections();
      ModifiedMedia m_mediaSrc;
      // An edit or a zoom builds its media from the mods up to the edited index, or from all of
      // them; the last flag is true for an edit and false for zoom. Other new mods open the media
      // as stored.
      if ((type == null) || (type == ModSelections.Type.zoom)) {
        m_mediaSrc = new ModifiedMedia(name, selections, editMod != -1 ? editMod : mods.size(), (type == null) || (type != ModSelections.Type.zoom));
      } else {
        m_mediaSrc = ModifiedMedia.open(tmpDir, name);
      }
      ModSelections.Selection selectionNew = null;
      if (type == null) {
        Logger3.info("Editing mod: " + editMod);
        isEdit = true;
        if (mods.size() < editMod) {
          throw new IllegalStateException("Num mods is less than editMod: " + mods.size() + " < " + editMod);
        }
        selectionNew = (ModSelections.Selection) mods.get(editMod);
        leadingCutMS = selectionNew.getStartMS();
        lengthMS = selectionNew.getLenMS();
        // The stored type replaces null, so the switch below picks the editor for the kind of mod
        // being edited.
        type = selectionNew.getType();
        display.setState(ScreencastFrameDisplay.State.pause);
      } else {
        leadingCutMS = 0L;
        long totalDuration = m_mediaSrc.getDuration();
        long totalLen = totalDuration;
        MarkPositions cuts = ModType.cuts.loadMarks(tmpDir, name);
        SortedSet sss = cuts.getMarks();
        // At most a leading mark at 0 and one trailing mark are allowed; with three or more marks
        // the section cannot be found.
        if (sss.size() >= 3) {
          throw new IllegalStateException("Found cut marks for name with more than 2 cuts so can't figure out section for name: " + name);
        }
        // A mark at 0 gives the leading cut, and every mark's length comes off the total. With a
        // duration of 60000 and marks (0, 2000) and (50000, 10000), leadingCutMS is 2000 and
        // totalLen is 48000.
        for (Iterator iter = sss.iterator(); iter.hasNext(); ) {
          MarkPositions.Mark cut = (MarkPositions.Mark) iter.next();
          if (cut.startMS == 0L) {
            leadingCutMS = cut.lenMS;
          }
          totalLen -= cut.lenMS;
        }
        if ((leadingCutMS < 0L) || (totalLen < 0L)) {
          throw new IllegalStateException("Found bad start or length for edit: startMS:" + leadingCutMS + " lenMS: " + totalLen);
        }

        ModSelections.Selection simpleSelectionNew = new ModSelections.Selection(leadingCutMS, totalLen, type);
        // The type may change the plain selection, so start and length are read back from what it
        // returns.
        selectionNew = type.prepareSelection(selections, simpleSelectionNew, label, m_mediaSrc.getDuration());
        leadingCutMS = selectionNew.getStartMS();
        lengthMS = selectionNew.getLenMS();
        selections.addSelection(selectionNew);
        Logger3.info("Adding new mod: " + mods.get(mods.size() - 1));
      }
      Object filter = null;
      // dropsilence and speedchange share one editor. A type with no case leaves filter null, so
      // isApplicable stays true.
      switch (type) {
      case replacevideo:
        filter = new ModRecorder();
        break;
      case overlayimg:
        filter = new ModSelectedOverlayImgEditor();
        break;
      case insertmore:
        filter = new ModInsertMore();
        break;
      case recmore:
        filter = new RecordMoreAction();
        break;
      case processaudio:
        filter = new ModSelectedProcessAudioEditor();
        break;
      case audio:
        filter = new ModSelectedAudioEditor();
        break;
      case zoom:
        if (selections.getZoom() != null)
          filter = new ModSelectedZoomEditor();
        else
          filter = new ModSelectedZoomEditorOld();
        break;
      case cut:
        filter = new CompleteCutFilter();
        break;
      case trim:
        filter = new TrimAction();
        break;
      case hidewebcam:
        filter = new WebCamHideFilter();
        break;
      case dropsilence:
        filter = new SpeedChangeMod();
        break;
      case speedchange:
        filter = new SpeedChangeMod();
        break;
      case transition:
        filter = new ArgumentsRecorderTask();
      }
      boolean isApplicable = true;
      boolean hadException = false;
      if (filter != null) {
        try {
          // Any exception from the editor counts as not applicable and is later reported as a
          // failure, not as a cancel.
          isApplicable = ((SectionFilter) filter).isApplicable(new ModEditContext(this, selections, mods, m_mediaSrc));
        } catch (Exception e) {
          Logger3.error("Failed to run edit.", e);
          isApplicable = false;
          hadException = true;
        }

      }

      // Only a new selection is removed; an edited mod keeps its stored selection even when
      // rejected.
      if ((!isApplicable) || (cancelled)) {
        if (!isEdit) {
          Logger3.info("Removing last mod since the editor was cancelled.");
          selections.removeLastSelection();
        }
      }

      if (cancelled) {
        if (listener != null)
          listener.onCancelled();
        return;
      }
      if ((isEdit) && (isApplicable)) {
        // A successful edit marks the list changed and clears ModifiedMedia's shared cache.
        selections.touch();
        ModifiedMedia.clearCache();
      }
      if ((type == ModSelections.Type.cut) || (type == ModSelections.Type.trim)) {
        // A cut or trim uses up the section marks, so they are deleted; a failed delete is only
        // logged.
        if (!tmpDir.getPartFile(ModType.cuts.fileName(name)).delete()) {
          Logger3.info("Failed to remove selector cuts after cut.");
        }
      }
      else if ((isApplicable) && (!isEdit)) {
        // Shift the trailing cut by the length the new mod added.
        long lastDuration = selections.handlerFor(selectionNew.getType()).getDuration(selections.getLastModName());
        // Only a trailing mark, one not at 0, moves: a mark at 50000 with a new mod adding 3000
        // ends up at 53000.
        if (lastDuration != 0L) {
          MarkPositions cuts = ModType.cuts.loadMarks(tmpDir, name);
          if (!cuts.getMarks().isEmpty()) {
            MarkPositions.Mark cut = cuts.getMarks().last();
            if (cut.startMS != 0L) {
              cut.startMS += lastDuration;
              cuts.save();
            }
          }
        }
      }
      if (listener == null) {
        return;
      }
      if (hadException) {
        listener.onFailed();
        return;
      }

      // A rejected new mod reports onCancelled and a rejected edit reports onFailed; only
      // applicable results go on to the listing.
      if ((isApplicable) || (isEdit)) {
        if (!isApplicable) {
          if (isEdit) {
            listener.onFailed();
            return;
          }
        }
      } else {
        listener.onCancelled();
        return;
      }
      // A new mod is kept with an undo point, which writes the list to disk before it is listed.
      if (!isEdit)
        selections.addUndoPoint(new ModSelections.UndoPoint(type.name(), leadingCutMS));
      ModSelections currentSelections = ModSelections.getOrCreate(tmpDir, name);
      // If another instance has been cached for this name since run began, the cached entry is
      // evicted before the listing.
      if (currentSelections != selections) {
        Logger3.info("The cached ModSelections doesn't match ours so we'll reset it.");
        ModSelections.evict(tmpDir, name);
      }
      // The listing runs on this thread, and its handler ends the run with onSelection or
      // onFailed.
      new ModListTask(tmpDir, name, new ModEditResultHandler(this)).run();
    } catch (Throwable t) {
      // Any Throwable, including an out-of-range edit index, ends with onFailed when a listener is
      // set.
      Logger3.error(t);
      if (listener != null)
        listener.onFailed();
    }
  }

  public void onComplete() {
    // The flag is only checked once the editor has returned; the interrupt is how a running editor
    // can be stopped early.
    cancelled = true;
    Thread w = worker;
    if (w != null)
      w.interrupt();
  }
}
