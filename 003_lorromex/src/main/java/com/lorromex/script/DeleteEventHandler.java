/*
 * Handles hyperlink actions from a section's delete pane; only the "delete" action removes the
 * section, passing false so focus then goes to the section that follows.
 */
package com.lorromex.script;

import com.lorromex.common.ControlListener;

class DeleteEventHandler extends ControlListener
{
   final ScriptSection section;

   DeleteEventHandler(final ScriptSection section) {
      super();
      this.section = section;
   }

   @Override
   public void onAction(final String anObject, final String s) {
      if (anObject.equals("delete")) {
         this.section.callbacks.deleteSection(false);
      }
   }
}
