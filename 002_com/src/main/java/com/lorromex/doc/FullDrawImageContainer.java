/*
 * Image container whose redraw marks a full draw as needed before running the inherited redraw.
 */
package com.lorromex.doc;

import com.lorromex.PlayImageContainer;

class FullDrawImageContainer extends PlayImageContainer {
  final DocViewTask owner;

  FullDrawImageContainer(DocViewTask _owner) {
    owner = _owner;
  }

  @Override
  protected void redraw() {
    m_needsFullDraw = true;

    super.redraw();
  }
}
