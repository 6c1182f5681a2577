/*
 * Swaps the delete pane's HTML between a hover version and a normal version as the pointer enters
 * and leaves a section's components.
 */
package com.lorromex.script;

import com.lorromex.common.HtmlPanes;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DeleteLinkHoverListener extends MouseAdapter
{
   final ScriptSection section;
   final String hoverText;
   final String normalText;

   /**
    * ScriptSection attaches this only when a hover string exists, and attaches it to every
    * component of the section.
    */
   DeleteLinkHoverListener(final ScriptSection section, final String hoverText, final String normalText) {
      super();
      this.section = section;
      this.hoverText = hoverText;
      this.normalText = normalText;
   }

   @Override
   public void mouseEntered(final MouseEvent mouseEvent) {
      HtmlPanes.setHtml(this.section.deletePane, this.hoverText);
   }

   @Override
   public void mouseExited(final MouseEvent mouseEvent) {
      HtmlPanes.setHtml(this.section.deletePane, this.normalText);
   }
}
