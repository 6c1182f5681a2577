/*
 * Image container that sets the inherited full-draw flag before every off-screen redraw, and keeps
 * its owning DocViewTask.
 */
package com.lorromex.doc;

import com.lorromex.PlayImageContainer;

class FullDrawImageContainer extends PlayImageContainer
{

  FullDrawImageContainer(DocViewTask task)
  {
    super();
    owner = task;
  }

  @Override
  public void redrawOffScreen()
  {
    m_needsFullDraw = true;
    super.redrawOffScreen();
  }

  final DocViewTask owner;
}
