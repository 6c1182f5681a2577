package com.lorromex.doc;

import com.lorromex.PlayImageContainer;

/**
 * Image container that sets a full-draw flag before every off-screen redraw.
 */
class DocViewTask$4 extends PlayImageContainer
{

  DocViewTask$4(DocViewTask docviewtask)
  {
    super();
    owner = docviewtask;
  }

  @Override
  public void redrawOffScreen()
  {
    m_needsFullDraw = true;
    super.redrawOffScreen();
  }

  final DocViewTask owner;
}
