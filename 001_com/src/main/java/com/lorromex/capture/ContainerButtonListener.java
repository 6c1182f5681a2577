/*
 * Opens the container's help whenever the button this is registered on is activated; which button
 * fired is not checked.
 */
package com.lorromex.capture;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

class ContainerButtonListener implements ActivationListener {
    final AnnotationPlayImageContainer container;

ContainerButtonListener(AnnotationPlayImageContainer container)
{
    this.container = container;
  }

  @Override
  public void onActivate(EditButton button)
  {
    container.showHelp();
  }
}
