/*
 * Runs a single mod edit on whatever thread calls run, either appending a new selection or
 * reopening an existing one. Start and length come from the selector cut marks for a new mod, or
 * from the stored selection for an edit. A SectionFilter chosen by type is then applied through an
 * EditContext, and the outcome decides whether the new selection is rolled back, caches are
 * refreshed or cut marks are moved. A ModListTask re-list then reports finished or failed to the
 * listener. The package-private fields are read by EditContext and the shifted sources, and
 * onComplete may set the cancel flag from another thread while run is in progress.
 */
package com.lorromex.modify.task;

import com.lorromex.ModType;
import com.lorromex.capture.tasks.TaskCallback;
import com.lorromex.common.Logger;
import com.lorromex.common.MarkPositions;
import com.lorromex.common.TmpDir;
import com.lorromex.display.ResourceRoot;
import com.lorromex.display.ScreencastFrameDisplay;
import com.lorromex.modify.ModSelectedProcessAudioEditor;
import com.lorromex.modify.ExistingMediaCopier;
import com.lorromex.modify.HideWebcamFilter;
import com.lorromex.modify.ModSelectedAudioEditor;
import com.lorromex.modify.ModSelections;
import com.lorromex.modify.ModdedRecording;
import com.lorromex.modify.ModSelectedZoomEditorOld;
import com.lorromex.modify.ModSelectedOverlayImgEditor;
import com.lorromex.modify.RecordMoreModifier;
import com.lorromex.modify.ModRecorder;
import com.lorromex.modify.SectionFilter;
import com.lorromex.modify.SelectionStore;
import com.lorromex.modify.SkipCompleteCutFilter;
import com.lorromex.modify.SpeedChangeModifier;
import com.lorromex.modify.TransitionModifier;
import com.lorromex.modify.TrimModifier;
import com.lorromex.modify.ModSelectedZoomEditor;

import java.awt.Container;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;

// handles editing or creating a brand new mod
public class ModEditTask implements TaskCallback, Runnable
{
   String captureName;
   int editIndex;
   /**
    * A null type marks an edit of an existing mod; run then fills it in from that selection.
    */
   ModSelections.Type type;
   String label;
   Container container;
   ResourceRoot frameDisplay;
   long totalMS;
   int trackIndex;
   SelectionListener listener;

   // calculated fields from captureName, editIndex and type
   long startMS;
   long lengthMS;
   boolean editing;

   /**
    * Set by onComplete and checked only after the filter returns.
    */
   private boolean cancelled;
   /**
    * Recorded at the start of run so onComplete can interrupt the running edit.
    */
   private Thread worker;

   public ModEditTask(String captureName, int editIndex, String label,
                      ResourceRoot frameDisplay, Container container,
                      long totalMS, int trackIndex, SelectionListener listener)
   {
      this.captureName = captureName;
      this.editIndex = editIndex;
      this.label = label;
      this.container = container;
      // A new ResourceRoot is built from the argument, and run pauses this instance when editing.
      this.frameDisplay = new ResourceRoot(frameDisplay);
      this.totalMS = totalMS;
      this.trackIndex = trackIndex;
      this.listener = listener;
   }

   public ModEditTask(String captureName, ModSelections.Type type, String label,
                      ResourceRoot frameDisplay, Container container,
                      long totalMS, int trackIndex, SelectionListener listener)
   {
      this.captureName = captureName;
      this.type = type;
      // -1 marks a new mod; run and EditContext.getFileName both branch on it.
      this.editIndex = -1;
      this.label = label;
      this.container = container;
      this.frameDisplay = new ResourceRoot(frameDisplay);
      this.totalMS = totalMS;
      this.trackIndex = trackIndex;
      this.listener = listener;
   }

   /* (non-Javadoc)
    * @see java.lang.Runnable#run()
    */
   @Override
   public void run()
   {
      worker = Thread.currentThread();

      try
      {
         SelectionStore selectionStore = SelectionStore.getInstance(captureName);
         List modSels = selectionStore.getSelections();

         ModdedRecording moddedRecording = null;
         // An edit or a new zoom builds a recording at the edit index, or at the end of the list
         // for a new mod. The last flag is false only for a new zoom and true when editing.
         if (type == null || type == ModSelections.Type.zoom)
         {
            moddedRecording = new ModdedRecording(captureName, selectionStore,
                                                  editIndex != -1? editIndex : modSels.size(),
                                                  type == null || type != ModSelections.Type.zoom);
         }
         else
         {
            // Every other new mod opens the existing recording of the capture.
            moddedRecording = ModdedRecording.open(captureName);
         }

         ModSelections.Selection newSel = null;
         if (type != null) // new mod
         {
            // calculate startMS and lengthMS by figuring out where in the timeline we currently are from the cut marks
            startMS = 0;
            // The new section starts as the whole recording and is narrowed by the cuts below.
            lengthMS = moddedRecording.getTotalDurationMS();

            MarkPositions cutSelections = ModType.cuts.getMarks(captureName);

            // if we have cut marks at all
            SortedSet cuts = cutSelections.getMarks();
            // With one cut at the start and one at the end, a third mark leaves the section
            // ambiguous, so the edit is refused.
            if (cuts.size() >= 3)
            {
               // at most two cuts can be on the timeline (one from the start and one to the end)
               throw new IllegalStateException("Found cut marks for name with more than 2 cuts so can't figure out section for name: " + captureName);
            }

            // a cut at the start moves the start past it; every cut shortens the length
            for (Iterator cutIter = cuts.iterator(); cutIter.hasNext();)
            {
               // For example, a 60000 ms recording with cuts (0, 2000) and (55000, 5000) gives
               // startMS 2000 and lengthMS 53000.
               MarkPositions.Mark set = (MarkPositions.Mark)cutIter.next();
               if (set.startMS == 0)
               {
                  startMS = set.lenMS;
               }

               lengthMS -= set.lenMS;
            }

            if (startMS < 0 || lengthMS < 0)
            {
               throw new IllegalStateException("Found bad start or length for edit: startMS:" + startMS + " lenMS: " + lengthMS);
            }

            newSel = new ModSelections.Selection(startMS, lengthMS, type);
            // The type may reshape the selection, so start and length are read back from the
            // adjusted result.
            newSel = type.adjustSelection(selectionStore, newSel, label, moddedRecording.getTotalDurationMS());
            startMS = newSel.getStartMS();
            lengthMS = newSel.getLengthMS();

            selectionStore.addSelection(newSel);

            Logger.log((Object)("Adding new mod: " + modSels.get(modSels.size()-1)));
         }
         else
         {
            Logger.log((Object)("Editing mod: " + editIndex));

            editing = true;
            // Too few mods for the requested index aborts through the outer catch, which reports
            // failure.
            if (modSels.size() < editIndex)
            {
               throw new IllegalStateException("Num mods is less than editMod: " + modSels.size() + " < " + editIndex);
            }

            ModSelections.Selection editMod = (ModSelections.Selection)modSels.get(editIndex);
            startMS = editMod.getStartMS();
            lengthMS = editMod.getLengthMS();
            // The type is taken from the stored selection so the switch below picks that mod's
            // filter.
            type = editMod.getType();

            // Playback is paused while an existing mod is edited.
            frameDisplay.setState(ScreencastFrameDisplay.State.pause);
         }

         SectionFilter filter = null;

         // dropsilence shares SpeedChangeModifier. Zoom uses ModSelectedZoomEditor when the store has zoom
         // info and ModSelectedZoomEditorOld otherwise. Any other type leaves filter null.
         switch (type)
         {
            case audio:
               filter = new ModSelectedAudioEditor();
               break;
            case processaudio:
               filter = new ModSelectedProcessAudioEditor();
               break;
            case trim:
               filter = new TrimModifier();
               break;
            case cut:
               filter = new SkipCompleteCutFilter();
               break;
            case hidewebcam:
               filter = new HideWebcamFilter();
               break;
            case insertmore:
               filter = new ExistingMediaCopier();
               break;
            case recmore:
               filter = new RecordMoreModifier();
               break;
            case replacevideo:
               filter = new ModRecorder();
               break;
            case speedchange:
               filter = new SpeedChangeModifier();
               break;
            case dropsilence:
               filter = new SpeedChangeModifier();
               break;
            case overlayimg:
               filter = new ModSelectedOverlayImgEditor();
               break;
            case transition:
               filter = new TransitionModifier();
               break;
            case zoom:
               filter = selectionStore.getZoomInfo() != null?
                     new ModSelectedZoomEditor() : new ModSelectedZoomEditorOld();
               break;
            default:
               break;
         }

         // Run stays true when no filter matches the type, so such a type counts as applied.
         boolean run = true;
         boolean failed = false;
         if (filter != null)
         {
            try
            {
               // A false result means the filter did not apply the edit; an exception is logged
               // and marks the edit as failed.
               run = filter.apply(new EditContext(this, selectionStore, modSels, moddedRecording));
            }
            catch (Exception e)
            {
               Logger.error("Failed to run edit.", e);
               failed = true;
               run = false;
            }
         }

         // if it failed or was cancelled then just delete the newly added selection
         if ((!run || cancelled) && !editing)
         {
            Logger.log((Object)"Removing last mod since the editor was cancelled.");
            selectionStore.removeLast();
         }

         // Cancellation reports finished rather than failed, and skips the cache, cut-mark and
         // re-list steps below.
         if (cancelled)
         {
            listener.finished();
            return;
         }

         // After an edit is applied, the store is touched and cached recordings are dropped so
         // later reads see the change.
         if (run && editing)
         {
            // refresh the capture and clear cached recordings after an edit
            selectionStore.touch();
            ModdedRecording.clearCache();
         }

         // cut and trim remove the selector cuts file
         if (type == ModSelections.Type.cut || type == ModSelections.Type.trim)
         {
            if (!TmpDir.resolveFile(ModType.cuts.getPath(captureName)).delete())
            {
               Logger.log((Object)"Failed to remove selector cuts after cut.");
            }
         }

         // a new mod shifts the last cut mark by its start offset
         else if (run && !editing)
         {
            long shifted = selectionStore.getModFor(newSel.getType()).getStartMS(selectionStore.getLastFileName());
            if (shifted != 0)
            {
               MarkPositions cutMarks = ModType.cuts.getMarks(captureName);
               if (!cutMarks.getMarks().isEmpty())
               {
                  MarkPositions.Mark set = cutMarks.getMarks().last();
                  if (set.startMS != 0) // don't alter the cut at the start of the recording
                  {
                     set.startMS += shifted;
                     cutMarks.save();
                  }
               }
            }
         }

         if (listener == null)
         {
            return;
         }

         // Failure is checked first, so a thrown filter exception is reported as failed even for a
         // new mod.
         if (failed)
         {
            listener.failed();
            return;
         }

         // A new mod that the filter declined has already been rolled back, so this is a normal
         // finish.
         if (!run && !editing)
         {
            listener.finished();
            return;
         }

         // Past the check above, a new mod has always applied, so this branch is taken exactly
         // when run is true.
         if (run || !editing)
         {
            // The re-list runs on this thread, and its success alone picks finished or failed; the
            // listed entries are ignored.
            new ModListTask(captureName, new ModListListener()
            {
               @Override
               public void listed(boolean success)
               {
                  if (success)
                  {
                     listener.finished();
                  }
                  else
                  {
                     listener.failed();
                  }
               }

               @Override
               public void addMod(String modType, long startMS, long lengthMS, String description,
                                  long endMS, boolean persistent)
               {
                  // no op
               }
            }).run();
            return;
         }

         // Only reached when an existing mod's edit was not applied.
         listener.failed();
      }
      catch (Throwable t)
      {
         // Any throwable, including the state checks above, is logged and reported as failure when
         // a listener exists.
         Logger.error(t);
         if (listener != null)
         {
            listener.failed();
         }
      }
   }

   /* (non-Javadoc)
    * @see com.lorromex.capture.tasks.TaskCallback#onComplete()
    */
   @Override
   public void onComplete()
   {
      // The interrupt is sent only if run has already recorded its thread.
      cancelled = true;
      if (worker != null)
      {
         worker.interrupt();
      }
   }
}
