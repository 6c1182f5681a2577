/*
 * Callbacks for one caption section's editor row, each bound to the section, its index among the
 * body's rows and its time span. They keep the body's selectedIndex and timeline selection in step
 * with the active row and move the caret between neighbouring rows. They track text edits through
 * the body's loaded and edited flags, and start playback or seeking over the section's span.
 * Removing a section rebuilds the body's section list, merging it into the previous section when
 * the two spans touch. Key presses choose between splitting, confirming a split and playing.
 */
package com.lorromex.editor.body;

import com.lorromex.captions.CaptionEditor;
import com.lorromex.captions.CaptionSectionCallbacks;
import com.lorromex.common.Logger3;
import com.lorromex.common.SpanHolder;
import com.lorromex.common.TimeSpan;
import com.lorromex.modify.ModCaptionSection;

import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

class CaptionSectionHandler implements CaptionSectionCallbacks {
   final ModCaptionSection section;
   /**
    * getEnd is used as a length, not an end time; playOrSeek computes the section end as
    * getStart() + getEnd().
    */
   final TimeSpan range;
   /**
    * Text at construction or at the last commit; commitText compares against it to detect a
    * change.
    */
   String lastText;
   final int index;
   final Edit2CaptionsBody captionsBody;

   CaptionSectionHandler(Edit2CaptionsBody edit2CaptionsBody, ModCaptionSection captionSection, int sectionIndex, TimeSpan timeSpan) {
      captionsBody = edit2CaptionsBody;
      section = captionSection;
      index = sectionIndex;
      range = timeSpan;
      lastText = section.getText();
   }

   @Override
   public void setAllowEdit(boolean allowEdit) {
      // Allowing edit on a placeholder scrolls it into view first, even when the row is already selected.
      if (allowEdit && ((CaptionEditor) captionsBody.captionRows.get(index)).isPlaceholder()) {
         captionsBody.scheduleRowSelect((CaptionEditor) captionsBody.captionRows.get(index));
      }
      // The row that is already selected returns here, so repeated calls do not reset the timeline
      // or restart playback.
      if (captionsBody.selectedIndex == index) {
         return;
      }
      captionsBody.closeSplitWindow();
      captionsBody.selectedIndex = index;
      captionsBody.timeline.setSelectedSpanAndAudioTypes(range, captionsBody.audioTypes);
      // Only placeholder rows move playback to the section; a normal row just changes the
      // selection.
      if (!((CaptionEditor) captionsBody.captionRows.get(index)).isPlaceholder()) {
         return;
      }
      Logger3.debug((Object) ("Selecting section: " + index));
      // While playing, playback restarts over the section's span; otherwise the position seeks to
      // the section start.
      if (isPlaying()) {
         captionsBody.playFrom(range.getStart(), range.getEnd());
      } else {
         captionsBody.seekTo(range.getStart(), false);
      }
   }

   @Override
   public void commitText() {
      // loaded is cleared only when the text actually differs from lastText; setTitleText sets it
      // again.
      if (captionsBody.loaded && !section.getText().equals(lastText)) {
         lastText = section.getText();
         captionsBody.loaded = false;
      }
   }

   @Override
   public void setTitleText(String text, boolean playAfterEdit) {
      captionsBody.loaded = true;
      section.setText(text);
      captionsBody.edited = true;
      // Queued, so the preview captions refresh on a later event-queue pass after the edit.
      EventQueue.invokeLater(new CaptionSectionPlayRunner(this, playAfterEdit));
   }

   @Override
   public void setAllowRemove(boolean allowRemove) {
      // With allowRemove false the caret moves into the previous row, which the first row does not
      // have. With true it moves into the next row, which the last row does not have.
      if (!allowRemove) {
         if (index > 0) {
             ((CaptionEditor) captionsBody.captionRows.get(index - 1)).placeCaret(true);
         }
      } else if (index < captionsBody.captions.getSectionCount() - 1) {
          ((CaptionEditor) captionsBody.captionRows.get(index + 1)).placeCaret(false);
      }
   }

   @Override
   public void editSection() {
      if (captionsBody.selectedIndex != index) {
         captionsBody.selectedIndex = index;
         captionsBody.timeline.setSelectedSpanAndAudioTypes(range, captionsBody.audioTypes);
      }
      // An unfocused row has its caret reset and is scrolled into view before the whole section plays.
      if (!((CaptionEditor) captionsBody.captionRows.get(index)).isFocused()) {
         ((CaptionEditor) captionsBody.captionRows.get(index)).resetCaret();
         captionsBody.scheduleRowSelect((CaptionEditor) captionsBody.captionRows.get(index));
      }
      Logger3.debug((Object) ("Playing from section start: " + index + " (start: " + range.getStart() + " lenMS: " + range.getEnd() + ")"));
      captionsBody.playFrom(range.getStart(), range.getEnd());
   }

   @Override
   public void removeSection() {
      // Copies the sections into a new list so the merge and the removal can be applied together
      // in one applySections call.
      List<ModCaptionSection> sections = new ArrayList<>(captionsBody.captions.getSectionCount());
      for (ModCaptionSection current : (Iterable<ModCaptionSection>) captionsBody.captions.getSections()) {
         sections.add(current);
      }
      // The first section has no predecessor, so it is dropped without merging.
      if (index > 0) {
         ModCaptionSection target = sections.get(index);
         SpanHolder targetSpan = new SpanHolder(target.getTimeRange(captionsBody.selections)).materialize();
         ModCaptionSection previous = sections.get(index - 1);
         SpanHolder previousSpan = new SpanHolder(previous.getTimeRange(captionsBody.selections)).materialize();
         // A merge happens only when the previous span ends exactly where the removed one starts.
         // Example: previous 0–2000 and target 2000–3500 (length 1500) become one section starting
         // at 0 with length 3500.
         if (previousSpan.getEnd2() == targetSpan.getStart()) {
            previous.update(previousSpan.getStart(), previousSpan.getLength() + targetSpan.getLength(), captionsBody.selections.selectionCount());
            // Non-empty text is trimmed and joined with a single space; for example, "Hello " and
            // " world" become "Hello world".
            if (target.getText().length() > 0) {
                previous.setText(previous.getText().trim() + " " + target.getText().trim());
            }
            // The merged section counts as silence only if both parts were silence.
            previous.setSilence(previous.isSilence() && target.isSilence());
         }
      }
      // The removed index is dropped whether or not a merge took place.
      sections.remove(index);
      captionsBody.applySections(sections);
   }

   @Override
   public void focusTitle() {
      captionsBody.closeSplitWindow();
   }

   @Override
   public void handleKeyPress(KeyEvent keyEvent) {
      // Shift held while not playing splits the section. Otherwise, with no split window open it
      // plays or seeks, and with one open it confirms the split. A null event skips the split
      // branch.
      if (keyEvent != null && keyEvent.isShiftDown() && !isPlaying()) {
         captionsBody.splitSection();
      } else if (captionsBody.splitTextWindow == null) {
         playOrSeek();
      } else {
         captionsBody.confirmSplit();
      }
   }

   @Override
   public void handleKeyEventFlag(KeyEvent keyEvent, boolean isKeyDown) {
      if (isKeyDown) {
          captionsBody.timeline.getKeyListener().keyPressed(keyEvent);
      } else {
          captionsBody.timeline.getKeyListener().keyReleased(keyEvent);
      }
   }

   @Override
   public void resetFocus() {
      captionsBody.splitButton.activate();
   }

   public boolean isPlaying() {
      return captionsBody.isPlaying();
   }

   public void playOrSeek() {
      if (!isPlaying()) {
         // When the position is outside the span, the whole section plays from its start.
         if (!SpanHolder.containsPoint(range, captionsBody.position)) {
            captionsBody.playFrom(range.getStart(), range.getEnd());
         } else {
            // Inside the span, remaining is the time left to the section end. Example: start 1000,
            // length 3000 and position 2500 give 1500 ms, played from the current position (-1).
            long remaining = range.getStart() + range.getEnd() - captionsBody.position;
            // With 500 ms or less left, nothing plays. Instead the next non-silent section's row
            // commits its edit; if every later section is silence, no row does.
            if (remaining > 500L) {
               captionsBody.playFrom(-1L, remaining);
            } else {
               for (int i = index + 1; i < captionsBody.captions.getSectionCount(); i++) {
                  if (!captionsBody.captions.getSection(i).isSilence()) {
                      ((CaptionEditor) captionsBody.captionRows.get(i)).commitEdit();
                     break;
                  }
               }
            }
         }
      } else {
         // Pressing while playing only hides the tooltip.
         captionsBody.hideTooltip();
      }
   }
}
