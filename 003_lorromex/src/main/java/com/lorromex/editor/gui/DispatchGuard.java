package com.lorromex.editor.gui;

import com.lorromex.editor.GoogleDataLoader;
import com.lorromex.editor.RunnableHandler;

class DispatchGuard
   implements RunnableHandler
{
   DispatchGuard(ActionPanelController paramPublishPanel)
   {
      editor = paramPublishPanel;
   }

   /**
    * Returns true when no jars are missing; otherwise r goes to ActionPanelController.dispatch and false is
    * returned.
    */
   public boolean tryRun(Runnable r) {
      if (!GoogleDataLoader.hasMissingJars()) return true;
      ActionPanelController.dispatch(editor, r);

      return false;
   }
   final ActionPanelController editor;
}
