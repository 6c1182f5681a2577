package com.lorromex.capture;

import com.lorromex.display.ActivationListener;
import com.lorromex.display.EditButton;

/**
 * Activating the attached button shows the container's help.
 */
class ContainerButtonListener implements ActivationListener {
    final AnnotationPlayImageContainer container;

ContainerButtonListener(AnnotationPlayImageContainer paramAnnotationPlayImageContainer)
{
    container = paramAnnotationPlayImageContainer;
  }

  @Override
  public void onActivate(EditButton paramEditButton)
  {
    container.showHelp();
  }
}
