package com.lorromex.editor.gui;

import com.lorromex.editor.GoogleDataLoader;
import com.lorromex.editor.RunnableHandler;

class DispatchGuard
   implements RunnableHandler
{
   DispatchGuard(ActionPanelController editor)
   {
      this.editor = editor;
   }

   /**
    * Returns true when no jars are missing; otherwise r waits for the download (ActionPanelController.waitForGoogleJars) and false is
    * returned.
    */
   public boolean tryRun(Runnable r) {
      if (!GoogleDataLoader.hasMissingJars()) return true;
      editor.waitForGoogleJars(r);

      return false;
   }
   final ActionPanelController editor;
}
