/*
 * Takes a chosen font name as a callback result, sets it on the container, then hides the
 * container's current menu; a non-String result fails the cast.
 */
package com.lorromex.capture;

import com.lorromex.common.ResultCallback;

class FontPanelAction implements ResultCallback {
  final AnnotationPlayImageContainer container;

  FontPanelAction(AnnotationPlayImageContainer container) {this.container=container;
  }

  public void applyFont(String fontName) {
    container.setFontName(fontName);
    container.m_menuControl.hideMenu();
  }

  @Override
  public void onResult(Object o) {
    applyFont((String) o);
  }
}
