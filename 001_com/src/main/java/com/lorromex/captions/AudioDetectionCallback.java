package com.lorromex.captions;

import com.lorromex.common.Logger3;
import com.lorromex.common.ResultCallback;
import com.lorromex.common.SpanHolder;
import com.lorromex.editor.Alerts;
import com.lorromex.modify.ModCaptionSection;
import com.lorromex.modify.ModCaptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Turns detected spans into blank caption sections that cover the gaps between them, then opens
 * the captions editor on the result.
 */
class AudioDetectionCallback implements ResultCallback<Collection>
{
   final CaptionsActionHandler handler;
   final String name;
   final String description;
   final CaptionsMenu.StartWithType type;

   AudioDetectionCallback(CaptionsActionHandler handler, String captionsName, String detectedLanguage, CaptionsMenu.StartWithType pendingStartType)
   {
      this.handler = handler;
      name = captionsName;
      description = detectedLanguage;
      type = pendingStartType;
   }

   @Override
   public void onResult(Collection result)
   {
      // After a cancelled wait the result is discarded entirely and no editor opens.
      if (handler.audioDetectionCancelled)
      {
         Logger3.info("Ignoring result of audio detection since they cancelled.");
         return;
      }
      else if (handler.audioDetectionPending)
      {
         // The user was waiting for us so hide the message
         Logger3.info("Got result of audio detection so ready to go!");
         Alerts.hidePanel();
      }
      // Build the sections into a list
      List<ModCaptionSection> sections = new ArrayList<ModCaptionSection>();
      String blankText = "";
      // Initialize the end with the start position
      long end = 0;
      // Every section uses the audio selection that is current when the result arrives.
      int selectedAudioIndex = handler.menu.selections.selectionCount();
      // Each span ends the current section at its start, and the next section begins at its end.
      // Example: duration 10000 with spans 0-1200 and 4000-5000 gives sections 1200-4000 and
      // 5000-10000.
      for (Object aResult : result)
      {
         SpanHolder span = (SpanHolder) aResult;
         boolean isStartOfRecording = false;
         if (span.getStart() == 0)
         {
            // A span at the very start only moves the start of the next section
            if (!isStartOfRecording)
            {
               end = span.getEnd2();
            }
            continue;
         }
         long sectionEnd = isStartOfRecording ? span.getEnd2() : span.getStart();
         sections.add(new ModCaptionSection(blankText, end, (int) (sectionEnd - end), selectedAudioIndex));
         end = span.getEnd2();
      }
      // No trailing section is added when the last span reaches the duration.
      if (end < handler.duration)
      {
         // Always add one at the end that is blank
         sections.add(new ModCaptionSection(blankText, end, (int) (handler.duration - end), selectedAudioIndex));
      }
      // Create the ModCaptions object that holds the basic information about these new captions
      ModCaptions newCaptions = new ModCaptions(name, description, sections.toArray(new ModCaptionSection[sections.size()]));

      // No index and immediately leave the menu screen to edit it
      handler.openCaptionsEditor(-1, newCaptions, type);
   }
}
