/*
 * Marks the webcam options UI model as out of date on any property change, whatever the property
 * or its values.
 */
package com.lorromex.display;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class WebCamOptionsChangeListener implements PropertyChangeListener {
  
  private final AbstractWebCamOptionsUI ui;
  
  WebCamOptionsChangeListener(final AbstractWebCamOptionsUI ui) {
    this.ui = ui;
  }
  
  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    ui.getModel().setUpToDate(false);
  }
}
