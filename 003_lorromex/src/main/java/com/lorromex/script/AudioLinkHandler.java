package com.lorromex.script;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * A click on the section's audio link records the section.
 */
class AudioLinkHandler implements HyperlinkListener
{
   final ScriptSection section;

   AudioLinkHandler(final ScriptSection section) {
      this.section = section;
   }

   public void hyperlinkUpdate(final HyperlinkEvent e) {
      if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
         this.section.callbacks.recordSection();
      }
   }
}
