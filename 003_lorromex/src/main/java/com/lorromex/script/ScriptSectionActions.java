/*
 * Applies one section's actions to the editor's shared DemoSections model, then rebuilds the
 * editor's section views. sectionIndex is this section's zero-based position in the model and in
 * the sections list, which are indexed alike. Each change refreshes the model and then calls
 * refreshSections, and it also sets the editor field that decides which section gets focus
 * afterwards.
 */
package com.lorromex.script;

import com.lorromex.DemoSections;

import java.awt.Rectangle;
import java.util.List;

import javax.swing.JOptionPane;

class ScriptSectionActions implements SectionCallbacks
{
   final ScriptEditor editor;
   final List sections;
   int sectionIndex;
   final int initialIndex;

   ScriptSectionActions(final ScriptEditor editor, final int sectionIndex, final List sections)
   {
      this.editor = editor;
      this.initialIndex = sectionIndex;
      this.sections = sections;
      this.sectionIndex = this.initialIndex;
   }

   /**
    * The argument comes from the one-based index field. If it equals the current position nothing
    * happens; otherwise it is clamped to the model's range. For example, at index 0 of 3 sections,
    * typing 5 gives 4, which is clamped to 2, so the section moves from 0 to 2.
    */
   public void selectSection(final int sectionIndex) {
      int newIndex = sectionIndex;
      newIndex--;
      if (newIndex == this.sectionIndex) {
         return;
      }
      if (newIndex > this.editor.m_demoSections.size() - 1) {
         newIndex = this.editor.m_demoSections.size() - 1;
      }
      if (newIndex < 0) {
         newIndex = 0;
      }
      final DemoSections m_demoSections = this.editor.m_demoSections;
      // sectionIndex is updated to the new position before the move, so later callbacks from this
      // section act on where it now sits.
      final int oldIndex = this.sectionIndex;
      this.sectionIndex = newIndex;
      m_demoSections.move(oldIndex, newIndex);
      this.editor.m_demoSections.refresh();
      this.editor.m_sectionFocusNum = newIndex;
      this.editor.refreshSections();
   }

   public void updateText(final String text) {
      this.editor.m_demoSections.setText(this.sectionIndex, text);
      this.editor.m_demoSections.refresh();
   }

   /**
    * Opens a recorder on the shared model at this section, centred on the editor's current bounds.
    * RefreshEditorTask is passed in to rebuild this editor's views.
    */
   public void recordSection() {
      new com.lorromex.script.ScriptRecorder(this.editor.m_demoSections, this.sectionIndex, this.editor.m_dp).showRecorder(new Rectangle(this.editor.getLocation(), this.editor.getSize()), new RefreshEditorTask(this));
   }

   /**
    * forward is true for Backspace or Delete in an empty text area, and false for the delete link.
    */
   public void deleteSection(final boolean forward) {
      // Only a section that holds audio or text asks first. Anything but Yes (0) keeps it.
      if (this.editor.m_demoSections.hasAudio(this.sectionIndex) || this.editor.m_demoSections.getText(this.sectionIndex).length() > 0) {
         final int confirm = JOptionPane.showConfirmDialog(this.editor, "Are you sure you want to delete this sections text and audio?", "Delete Section?", JOptionPane.YES_NO_OPTION);
         if (confirm != 0) {
            return;
         }
      }
      this.editor.m_demoSections.remove(this.sectionIndex);
      this.editor.m_demoSections.refresh();
      // Going forward moves focus to the previous section, if there is one. Otherwise focus stays
      // at the same index, which now holds the following section: deleting index 2 of 4 leaves 3
      // sections with focus on index 2.
      if (forward && this.sectionIndex > 0) {
         this.editor.m_sectionFocusIndex = this.sectionIndex - 1;
      }
      else if (!forward && this.sectionIndex < this.editor.m_demoSections.size()) {
         this.editor.m_sectionFocusIndex = this.sectionIndex;
      }
      this.editor.refreshSections();
   }

   /**
    * Inserts lines[start] to lines[start+count-1] directly after this section, in order. Lines that are
    * blank after trimming are skipped. A NEW-EMPTY-SECTION line (any case) becomes an empty
    * section. From index 2, three lines land at 3, 4 and 5, and focus ends on 5.
    */
   public void pasteSections(final String[] lines, final int start, final int count) {
      int inserted = 0;
      // The caller must keep start+count within lines.length, or lines[i] goes out of bounds.
      for (int i = start; i < start + count; ++i) {
         String trim = lines[i].trim();
         if (trim.length() != 0) {
            if (trim.equalsIgnoreCase("NEW-EMPTY-SECTION")) {
               trim = "";
            }
            this.editor.m_demoSections.insert(this.editor.m_sectionFocusIndex = this.sectionIndex + inserted + 1, trim);
            ++inserted;
         }
      }
      this.editor.m_demoSections.refresh();
      this.editor.refreshSections();
   }

   /**
    * With true, focus goes to the next section with the caret at its start. With false it goes to
    * the previous section with the caret at its end. Nothing happens at either end of the list.
    */
   public void moveFocus(final boolean b) {
      if (!b) {
         if (this.sectionIndex > 0) {
            ((ScriptSection)this.sections.get(this.sectionIndex - 1)).focusText(true);
         }
      }
      else if (this.sectionIndex < this.editor.m_demoSections.size() - 1) {
         ((ScriptSection)this.sections.get(this.sectionIndex + 1)).focusText(false);
      }
   }
}
