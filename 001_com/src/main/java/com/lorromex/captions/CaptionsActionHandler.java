package com.lorromex.captions;

import com.lorromex.common.Logger3;
import com.lorromex.editor.Alerts;
import com.lorromex.editor.Editor;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.editor.body.Edit2CaptionsBody;
import com.lorromex.modify.ModCaptionSection;
import com.lorromex.modify.ModCaptions;
import com.lorromex.modify.ModSelections;
import com.lorromex.userdata.LocationObject;

/**
 * Carries out the captions list actions. position is the playback position handed to the captions
 * editor so it can be restored on return.
 */
class CaptionsActionHandler implements CaptionsActions
{
   CaptionsActionHandler(CaptionsMenu menu, CaptionsSource source, LocationObject location, long duration, long startPosition)
   {
      this.menu = menu;
      this.source = source;
      this.location = location;
      this.duration = duration;
      position = startPosition;
      // Pending means the user is waiting on the detection alert. Cancelled is set by
      // CancelDetectionRunnable and makes AudioDetectionCallback drop its result.
      audioDetectionPending = false;
      audioDetectionCancelled = false;
   }

   final CaptionsMenu menu;
   final CaptionsSource source;
   final LocationObject location;
   final long duration;
   final long position;
   boolean audioDetectionPending;
   boolean audioDetectionCancelled;

   @Override
   public void onSelect(int selectedIndex)
   {
      // User clicked the selection of the given index
      source.setSelectedIndex(selectedIndex);
   }

   @Override
   public void onDelete(int indexToDelete)
   {
      // Outside editing, the removal is applied and made undoable at once and preview reopens.
      // While editing, the deletion happens in the captions editor instead.
      if (!menu.isEditing())
      {
         // Immediately delete the track
         Logger3.info("==== Captions deleting since no editing.");
         menu.selections.getCaptions().remove(indexToDelete);
         menu.selections.addUndoPoint(new ModSelections.UndoPoint("captions.captions_remove", 0));
         Editor.openRecordingInState(EditorDisplayProperties.State.preview, location);
      }
      else
      {
         // Otherwise if we're editing we'll open the captions editor for this track for deletion
         openCaptionsEditor(indexToDelete, null, null);
      }
   }

   /**
    * pendingStartType picks the path: a file import, a blank track, or otherwise audio detection.
    */
   @Override
   public void onAddCaptions(String captionsName, String detectedLanguage, CaptionsMenu.StartWithType pendingStartType)
   {
      if (pendingStartType == CaptionsMenu.StartWithType.loadfile)
      {
         // Create the new set of captions from an existing file
         Edit2CaptionsBody.importCaptions(menu.displayProperties, duration, menu.selections, new LoadFileCallback(this, captionsName, detectedLanguage, pendingStartType));
      }
      else if (pendingStartType == CaptionsMenu.StartWithType.empty)
      {
         // Create a blank set of captions so they can just type into here!
         openCaptionsEditor(-1, // Didn't edit an existing track.
            new ModCaptions( // Create the ModCaptions object that holds the basic information about these new captions
            captionsName,
            detectedLanguage,
            new ModCaptionSection("", // create a new track with a single section of the given length
                                  0, // position always zero
                                  (int) duration,
                                  menu.selections.selectionCount()) // current selection index
         ), pendingStartType);
      }
      else
      {
         // The source sends its detection result to this callback when it's finished.
         audioDetectionPending = !source.startAudioDetection(new AudioDetectionCallback(this, captionsName, detectedLanguage, pendingStartType));
         // This is assigned only after startAudioDetection returns. A callback that runs inside
         // that call sees false and hides no alert.
         if (audioDetectionPending)
         {
            // Detection is still running so show the waiting message
            Logger3.info("Showing alert and waiting for audio detection to finish...");
            Alerts.showAlert(menu.displayProperties.getString("edit2.captions.menu", "alert.waitingfordetection.html"), new CancelDetectionRunnable(this));
         }
         // Otherwise we're getting a callback.
      }
   }

   /**
    * Every pending value is set before the state change opens the captions state. An index of -1
    * means a new track. Deletion passes null captions and a null start type.
    */
   void openCaptionsEditor(int indexThatWasEdited, ModCaptions captions, CaptionsMenu.StartWithType startWithType)
   {
      // Pass along whether audio detection is still running
      Edit2CaptionsBody.setReturnToEdit(source.isDetecting());
      // Record the current position so when we come back we can restore it
      Edit2CaptionsBody.setPendingPosition(position);
      // If we're editing an existing set of captions, this is the index of it
      Edit2CaptionsBody.setPendingIndex(indexThatWasEdited);
      // Inject the new captions to work with, if provided
      Edit2CaptionsBody.setPendingCaptions(captions);
      // Keep track of how we started this captions (file vs. speech)
      Edit2CaptionsBody.setPendingStartType(startWithType);
      // Change to the captions state
      Editor.openRecordingInState(EditorDisplayProperties.State.captions, location);
   }
}
