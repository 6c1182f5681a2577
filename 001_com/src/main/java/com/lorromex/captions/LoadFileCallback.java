package com.lorromex.captions;

import com.lorromex.common.Logger3;
import com.lorromex.common.ResultCallback;
import com.lorromex.editor.Editor;
import com.lorromex.editor.EditorDisplayProperties;
import com.lorromex.modify.ModCaptionSection;
import com.lorromex.modify.ModCaptions;
import com.lorromex.modify.ModSelections;
import com.lorromex.userdata.Recording;

import java.util.List;

/**
 * Takes the sections from a caption file import and either stores them at once as a new track or
 * hands them to the captions editor.
 */
class LoadFileCallback implements ResultCallback<List>
{
   final CaptionsActionHandler handler;
   final String name;
   final String description;
   final CaptionsMenu.StartWithType type;

   LoadFileCallback(CaptionsActionHandler handler, String captionsName, String detectedLanguage, CaptionsMenu.StartWithType pendingStartType)
   {
      this.handler = handler;
      name = captionsName;
      description = detectedLanguage;
      type = pendingStartType;
   }

   @Override
   public void onResult(List result)
   {
      // A null result means the import was cancelled. The menu is closed only if it is still open.
      if (result == null)
      {
         // Loading from a file was cancelled, so we close the menu
         if (handler.menu.menuControl != null)
         {
            handler.menu.menuControl.hideMenu();
         }
      }
      else
      {
         // Create a new set of captions with the sections returned from the import operation
         ModCaptions newCaptions = new ModCaptions(name, description, (ModCaptionSection[]) result.toArray(new ModCaptionSection[result.size()]));
         // Outside editing, the track is added, made undoable and preview reopens. While editing,
         // it goes to the editor as pending captions with index -1, meaning no existing track.
         if (!handler.menu.isEditing())
         {
            // Immediately save the new captions and keep on moving
            Logger3.info("==== Captions loading and using right away since no editing.");
            handler.menu.selections.getCaptions().add(newCaptions);
            handler.menu.selections.addUndoPoint(new ModSelections.UndoPoint("captions.captions_addnew", 0));
            String newName = newCaptions.getId();
            ((Recording) handler.location).generateId().setShowCaptionsInPreviewId(newName);
            Editor.openRecordingInState(EditorDisplayProperties.State.preview, handler.location);
         }
         else
         {
            // In the editing case we send a pending set of captions which the editor will select and open the editor UI for
            handler.openCaptionsEditor(-1, newCaptions, type);
         }
      }
   }
}
