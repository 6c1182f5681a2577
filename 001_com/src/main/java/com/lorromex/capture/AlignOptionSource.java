/*
 * Supplies one menu entry per Align constant, in declaration order, labelled by the container's
 * alignLabel text and carrying the constant's name as its action value.
 */
package com.lorromex.capture;

import com.lorromex.AnnotationTextStyle.Align;
import com.lorromex.display.DefaultMenuEntry;
import com.lorromex.display.MenuEntrySource;

import java.util.ArrayList;
import java.util.List;

class AlignOptionSource implements MenuEntrySource {
  final MenuPanelFactory factory;

  AlignOptionSource(MenuPanelFactory factory) {this.factory=factory;
  }

  @Override
  public List getEntries() {
    List l = new ArrayList();
    for (Align align : Align.values()) {
      l.add(new DefaultMenuEntry(factory.container.alignLabel(align),align.name()));
    }
    return l;
  }
}
