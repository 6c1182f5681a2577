/*
 * Listens to webcam option property changes and queues one shared refresh task on the event thread
 * for the relevant ones.
 */
package com.lorromex.display;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;

class WebCamOptionsPropertyListener implements PropertyChangeListener {
   boolean flipChanged;
   boolean eyedropperChanged;
   Runnable refreshTask;
   final AbstractWebCamOptionsUI optionsUi;

   WebCamOptionsPropertyListener(AbstractWebCamOptionsUI optionsUi) {
      this.optionsUi = optionsUi;
      this.flipChanged = false;
      this.eyedropperChanged = false;
      this.refreshTask = new DeferredWebCamOptionsTask(this);
   }

   @Override
   public void propertyChange(PropertyChangeEvent event) {
      // Flip and the three chroma key properties set both flags; the eyedropper property sets only
      // eyedropperChanged; any other property is ignored. Neither flag is cleared here, and each
      // relevant event queues the same task again.
      if (!"flipHorizontal".equals(event.getPropertyName()) && !"chromaKeyActive".equals(event.getPropertyName()) && !"chromaKeyTolerance".equals(event.getPropertyName()) && !"chromaKeyColor".equals(event.getPropertyName())) {
         if ("chromaKeyEyedropperActive".equals(event.getPropertyName())) {
            this.eyedropperChanged = true;
            SwingUtilities.invokeLater(this.refreshTask);
         }
      } else {
         this.eyedropperChanged = true;
         this.flipChanged = true;
         SwingUtilities.invokeLater(this.refreshTask);
      }

   }
}
