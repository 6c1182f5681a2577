/*
 * Runnable that focuses a section's index field and can also scroll the editor so that section is
 * in view.
 */
package com.lorromex.script;

import java.awt.Point;
import java.util.List;

class ScrollToSectionTask implements Runnable
{
   final ScriptEditor editor;
   final List sections;
   final int sectionIndex;
   final boolean scrollToSection;

   ScrollToSectionTask(final ScriptEditor editor, final List sections, final int sectionIndex, final boolean scrollToSection) {
      this.editor = editor;
      this.sections = sections;
      this.sectionIndex = sectionIndex;
      this.scrollToSection = scrollToSection;
   }

   /**
    * sectionIndex must be a valid position in sections.
    */
   public void run() {
      ((ScriptSection)this.sections.get(this.sectionIndex)).focusIndexField();
      if (this.scrollToSection) {
         // The view's top goes 120 pixels below the panel's y, so a panel at y=400 gives a view
         // position of 520.
         this.editor.m_scrollPane.getViewport().setViewPosition(new Point(0, ((ScriptSection)this.sections.get(this.sectionIndex)).getPanel().getLocation().y + 120));
      }
   }
}
