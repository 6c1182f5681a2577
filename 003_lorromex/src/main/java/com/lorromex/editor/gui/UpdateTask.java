/*
 * Runnable that calls submit on the panel of the ZoomResizeSeHandler it was given, looking up that
 * panel when it runs.
 */
package com.lorromex.editor.gui;

class UpdateTask implements Runnable { final ZoomResizeSeHandler seHandler; UpdateTask(ZoomResizeSeHandler seHandler) { this.seHandler = seHandler;
   }

   public void run() {
      seHandler.panel.submit();
   }
}
